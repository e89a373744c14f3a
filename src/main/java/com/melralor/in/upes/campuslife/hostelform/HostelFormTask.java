/*
 * Fetches a student's hostel form from a remote mashup or from the cached model, opens
 * HostelFormActivity to show it, and submits filled-in form data. The caller sets key and the
 * progress dialog, then calls executeTask with an action string. That action is stored and selects
 * the branch taken by the later callbacks mashupFinishedWithResponse, mashupFinishedWithError and
 * mashupNetworkError. A reply to the get action is parsed into a HostelFormVO, stored under key in
 * the shared HostelFormModel instance and written to storage before the activity starts.
 */
package com.melralor.in.upes.campuslife.hostelform;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.hostelform.model.HostelFormModel;
import com.melralor.in.upes.campuslife.hostelform.model.HostelFormVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostelFormTask extends MelralorTask{


    /**
     * Entry key in HostelFormModel under which the form is cached, read back and passed to the
     * activity; set it before executeTask.
     */
    private String key;
    /**
     * Must be set through setmProgressDialog before executeTask, because both actions and all
     * three callbacks use it without a null check.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Action of the latest executeTask call; the callbacks switch on it, so any other value makes
     * them do nothing beyond the superclass call.
     */
    private String action;
    /**
     * When true, the get action calls the mashup even if the cached entry is still recent enough.
     */
    private boolean forceToRefresh = false;
    private Fragment fragment;
    private HostelFormVO hostelFormVO;

    public HostelFormTask(Context context) {
        super(context);
    }

    /**
     * Starts the action named by type and returns false in every case. For ACTION_GET_HOSTEL the
     * cached form is shown unless isTimeToRefresh accepts the stored date or forceToRefresh is
     * set; a key never stored gets the epoch date from HostelFormModel. If callMashup returns
     * false, the dialog is dismissed and the cached form is still shown when one exists.
     */
    @Override
    public boolean executeTask(String type, String mashupName, HashMap<String, Object> params) {
        action = type;
        showError = true;
        switch (action) {

            case "ACTION_GET_HOSTEL":
                if (!isTimeToRefresh(HostelFormModel.getInstance().getLastUpdate(key)) && !forceToRefresh) {
                    loadHostelFormFragment();

                } else {
                    if (!callMashup(mashupName, params)) {
                        mProgressDialog.dismiss();
                        if (HostelFormModel.getInstance().getHostelForm(key) != null) {
                            loadHostelFormFragment();
                        }
                    } else {
                        mProgressDialog.show();
                    }
                }
                break;

            case "ACTION_SEND_HOSTEL_DATA":
                showError = true;
                if (callMashup(mashupName, params))
                    mProgressDialog.show();
                break;

            default:
                break;

        }
        return false;
    }

    /**
     * Passes the form currently cached under key, which is null for a key never stored, and the
     * key itself as extras. It reads the model, so persistData must run first whenever fresh data
     * has arrived.
     */
    private void loadHostelFormFragment() {
        Intent intent = new Intent(getContext(), HostelFormActivity.class);
        intent.putExtra("com.melralor.content", HostelFormModel.getInstance().getHostelForm(key));
        intent.putExtra("com.melralor.key", key);
        getContext().startActivity(intent);

    }


    /**
     * Handles a mashup reply held in the inherited response field. A null response does nothing
     * here, not even dismiss the progress dialog.
     */
    @Override
    public void mashupFinishedWithResponse(Object arg0) throws MelralorException {
        super.mashupFinishedWithResponse(arg0);
        if (response != null) {
            switch (action) {
                case "ACTION_GET_HOSTEL":
                    mProgressDialog.dismiss();
                    // Writes the model as it stands before the new form is stored; persistData
                    // below writes it again afterwards.
                    HostelFormModel.getInstance().persistData();
                    String status = "ERR";
                    try {
                        JSONObject respObj = response.getJSONObject("hostelGetDataResponse");
                        if (respObj != null) {
                            status = respObj.getString("status");
                        }
                        // OK and NOK both carry a form, so each is cached and shown; any other
                        // status, including the ERR default, only shows the generic error toast.
                        switch (status) {
                            case "OK":
                                persistData(getHostelForm(respObj));
                                loadHostelFormFragment();
                                break;
                            case "NOK":
                                persistData(getHostelForm(respObj));
                                loadHostelFormFragment();
                                break;
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case "ACTION_SEND_HOSTEL_DATA":
                    mProgressDialog.dismiss();
                    String sendStatus = "ERR";
                    try {
                        JSONObject respObj = response.getJSONObject("hostelSendResponse");
                        if (respObj != null) {
                            sendStatus = respObj.getString("status");
                        }
                        switch (sendStatus) {
                            case "OK":
                                // The dialog can't be closed by back or by an outside tap, and its
                                // OK button finishes the activity held in HostelFormFragment's
                                // static field.
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                builder.setMessage(respObj.getString("msg"));
                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        HostelFormFragment.activity.finish();
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();
                                break;

                            case "NOK":
                                // Prefers the message field, falls back to msg, and then to the
                                // generic error text.
                                showToast(JsonParser.getString(respObj, "message", JsonParser.getString(respObj, "msg", getContext().getString(R.string.defaultError))));
                                break;
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getContext().getString(R.string.defaultError));
                    }
                    break;

            }

        }
    }

    /**
     * Only closes the progress dialog; the send branch checks isShowing first, while the get
     * branch dismisses it unconditionally.
     */
    @Override
    public void mashupFinishedWithError(Object arg0) throws MelralorException {
        super.mashupFinishedWithError(arg0);

        if ("ACTION_GET_HOSTEL".equals(action)) {
            mProgressDialog.dismiss();
        } else if ("ACTION_SEND_HOSTEL_DATA".equals(action)) {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }

    }

    /**
     * Same dialog handling as mashupFinishedWithError, applied to a network failure.
     */
    @Override
    public void mashupNetworkError(Object arg0) throws MelralorException {
        super.mashupNetworkError(arg0);

        if ("ACTION_GET_HOSTEL".equals(action)) {
            mProgressDialog.dismiss();
        } else if ("ACTION_SEND_HOSTEL_DATA".equals(action)) {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }

    }

    /**
     * Builds a HostelFormVO from the reply; each text field missing from the JSON becomes an empty
     * string, and a null input returns a VO with nothing set. For a list item
     * {"checked":"TRUE","title":"A"}, checked becomes true because Boolean.parseBoolean ignores
     * case, while "yes" or a missing value gives false.
     */
    private HostelFormVO getHostelForm(JSONObject jsonObject) {
        HostelFormVO hostelFormVO = new HostelFormVO();
        if (jsonObject != null) {
            hostelFormVO.setMsg(JsonParser.getString(jsonObject, "msg", ""));
            hostelFormVO.setDate(JsonParser.getString(jsonObject, "date", ""));
            hostelFormVO.setGender(JsonParser.getString(jsonObject, "gender", ""));
            hostelFormVO.setYear(JsonParser.getString(jsonObject, "year", ""));
            hostelFormVO.setCampus(JsonParser.getString(jsonObject, "campus", ""));
            hostelFormVO.setSession(JsonParser.getString(jsonObject, "session", ""));
            hostelFormVO.setPaidMount(JsonParser.getString(jsonObject, "paidMount", ""));
            hostelFormVO.setDisciplinaryCase(JsonParser.getString(jsonObject, "disciplinaryCase", ""));
            hostelFormVO.setStudentId(JsonParser.getString(jsonObject, "studentId", ""));
            hostelFormVO.setSgpa(JsonParser.getString(jsonObject, "sgpa", ""));
            hostelFormVO.setTimeStamp(JsonParser.getString(jsonObject, "timeStamp", ""));
            hostelFormVO.setStudentObjectID(JsonParser.getString(jsonObject, "studentObjectID", ""));
            hostelFormVO.setSgpaLastSem(JsonParser.getString(jsonObject, "sgpaLastSem", ""));
            hostelFormVO.setStudentName(JsonParser.getString(jsonObject, "studentName", ""));
            hostelFormVO.setCourse(JsonParser.getString(jsonObject, "course", ""));
            hostelFormVO.setCgpa(JsonParser.getString(jsonObject, "cgpa", ""));
            hostelFormVO.setStatus(JsonParser.getString(jsonObject, "status", ""));
            hostelFormVO.setAcadamecYearAndSemester(JsonParser.getString(jsonObject, "acadamecYearAndSemester", ""));

            JSONArray jsonArray = null;
            try {
                // If list is missing or any element isn't an object, the exception skips
                // setCheckStatusList, so the text fields stay set and the list stays as the VO was
                // constructed.
                jsonArray = jsonObject.getJSONArray("list");
                List<HostelFormVO.CheckStatus> checkStatusList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HostelFormVO.CheckStatus checkStatus = new HostelFormVO.CheckStatus();
                    checkStatus.setChecked(Boolean.parseBoolean(JsonParser.getString(object,"checked","false")));
                    checkStatus.setTitle(JsonParser.getString(object,"title",""));
                    checkStatusList.add(checkStatus);
                }
                hostelFormVO.setCheckStatusList(checkStatusList);
            } catch (JSONException e) {
                System.out.println(e.getMessage());
            }
        }
        return hostelFormVO;
    }

    /**
     * setHostelForm replaces the whole entry, stamping the current date and isRefresh false, so a
     * later get inside the refresh window reuses this form; the whole model is then written to
     * storage.
     */
    private void persistData(HostelFormVO hostelFormVO) {
        HostelFormModel.getInstance().setHostelForm(key, hostelFormVO);
        HostelFormModel.getInstance().persistData();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setmProgressDialog(ProgressDialog mProgressDialog) {
        this.mProgressDialog = mProgressDialog;
    }

    public void setForceToRefresh(boolean forceToRefresh) {
        this.forceToRefresh = forceToRefresh;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public HostelFormVO getHostelFormVO() {
        return hostelFormVO;
    }

    public void setHostelFormVO(HostelFormVO hostelFormVO) {
        this.hostelFormVO = hostelFormVO;
    }
}
