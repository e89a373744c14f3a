/*
 * Drives the finance screen's two server calls: fetching the receipt list for a key and sending
 * finance data. Callers set the key, force-refresh flag, popup flag and progress dialog through
 * the setters before executeTask, which records the action so the response, error and network
 * callbacks can branch on it. Fetched receipts are mapped into FinanceVO objects. They are pushed
 * into the fragment's static adapter when that fragment shows the same key, and stored through the
 * FinanceModel singleton. The singleton also holds the per-key in-progress flag and last-update
 * time shared between runs.
 */
package com.melralor.in.upes.campuslife.finance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.finance.model.FinanceModel;
import com.melralor.in.upes.campuslife.finance.model.FinanceVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceTask extends MelralorTask {

    /**
     * Set by executeTask and read by every callback, so the callbacks branch on the last action
     * started on this instance.
     */
    private String action;

    private boolean showPopup;

    /**
     * When true, a fetch runs even if isTimeToRefresh reports the cached data as fresh; it is also
     * copied into showError for fetches.
     */
    private boolean forceRefresh;

    /**
     * Must be set before a send action: it is shown when the call starts and dismissed in the
     * response, error and network callbacks for any action other than the fetch.
     */
    private ProgressDialog mProgressDialog;

    private FinanceFragment financeFragment;

    /**
     * Selects the FinanceModel entry and is compared with the fragment's static key; it must be
     * set before executeTask, since every model lookup uses it.
     */
    private String key;

    public FinanceTask(Context context) {
        super(context);
    }

    @Override
    public boolean executeTask(String action, String url, HashMap<String, Object> params) {
        this.action = action;
        // Fetch errors are surfaced only for forced refreshes; the send branch sets this to true.
        this.showError = forceRefresh;
        this.forceToResponse = true;

        switch (action) {

            case "ACTION_GET_FINANCE":
                // For a key never stored, the model creates an entry with lastUpdate at the epoch
                // and isRefresh false, so the first call goes on to the time check.
                Date dateTime = FinanceModel.getInstance().getLastUpdate(key);
                boolean isRefresh = FinanceModel.getInstance().getLastRefresh(key);
                // A fetch for this key is already flagged as running, so only the spinner is
                // restored and no second call is made.
                if (isRefresh) {
                    showSwipeRefresh(true);
                } else if (isTimeToRefresh(dateTime) || forceRefresh) {
                    // The spinner and the in-progress flag are set only when the call was actually
                    // started; the flag is cleared again in every completion callback.
                    if (callMashup(url, params)) {
                        showSwipeRefresh(true);
                        updateIsRefresh(true);
                    } else {
                        showSwipeRefresh(false);
                    }
                }
                break;

            case "ACTION_SEND_FINANCE_DATA":
                this.showError = true;
                if (callMashup(url, params)) {
                    this.showError = true;
                    mProgressDialog.show();
                }
                break;
        }

        // Returns false whichever branch ran.
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object o) throws MelralorException {
        super.mashupFinishedWithResponse(o);

        // response is the superclass field read after the super call; when it is null nothing
        // below runs, including the spinner and flag cleanup.
        if (response != null) {
            JSONObject feedObject = null;
            JSONArray jsonArray = null;
            // Defaults to ERR so a missing response object or status falls through to the generic
            // error toast.
            String status = "ERR";
            switch (action) {
                case "ACTION_GET_FINANCE":
                    try {
                        feedObject = response.getJSONObject("receiptGetDataResponse");
                        if (null != feedObject) {
                            if (feedObject.has("receiptList")) {
                                jsonArray = feedObject.getJSONArray("receiptList");
                            }
                            status = feedObject.getString("status");
                        }
                        switch (status) {
                            case "OK":
                                List<FinanceVO> listFinance = getListFinance(jsonArray);
                                // show in list
                                if (FinanceFragment.key.equals(key) && FinanceFragment.isVisible) {
                                    FinanceFragment.mAdapter.clear();
                                    for (FinanceVO vo : listFinance) {
                                        FinanceFragment.mAdapter.addItem(listFinance.indexOf(vo), vo);
                                    }

                                    FinanceFragment.mAdapter.notifyDataSetChanged();
                                }
                                // Stores the list with a fresh lastUpdate, which updateLastUpdate
                                // then reads for the label.
                                persistData(listFinance);
                                break;
                            case "NOK":
                                showToast(JsonParser.getString(feedObject, "message", getContext().getString(R.string.defaultError)));
                                break;
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after every parsed outcome, including a JSONException, so the spinner
                    // stops and the key is no longer marked as refreshing in memory or on disk.
                    showSwipeRefresh(false);
                    FinanceModel.getInstance().setLastRefresh(key, false);
                    FinanceModel.getInstance().persistData();
                    updateLastUpdate();
                    break;
                case "ACTION_SEND_FINANCE_DATA":
                    // Dismissed before parsing, so a malformed reply does not leave the dialog
                    // open.
                    mProgressDialog.dismiss();
                    try {
                        feedObject = response.getJSONObject("financeSendEmailResponse");
                        if (null != feedObject) {
                            status = feedObject.getString("status");
                        }
                        switch (status) {
                            case "OK":
                                // OK and NOK are handled alike: both show the server's msg, and
                                // only when the popup flag is set; otherwise the reply produces no
                                // message.
                                if (showPopup)
                                    showAlert(feedObject.getString("msg"));
                                break;
                            case "NOK":
                                if (showPopup)
                                    showAlert(feedObject.getString("msg"));
                                break;
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message);

        // The alert cannot be cancelled, so the only way out is this button, which closes the
        // fragment's host activity.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FinanceFragment.activity.finish();
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

    @Override
    public void mashupFinishedWithError(Object o) throws MelralorException {
        super.mashupFinishedWithError(o);
        // Any action other than the fetch is treated as a send and only dismisses the progress
        // dialog.
        if ("ACTION_GET_FINANCE".equals(action)) {
            showSwipeRefresh(false);
            FinanceModel.getInstance().setLastRefresh(key, false);
            FinanceModel.getInstance().persistData();
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void mashupNetworkError(Object o) throws MelralorException {
        // Same cleanup as the error callback; lastUpdate is not touched here, so the next time
        // check still sees the old value.
        super.mashupNetworkError(o);
        if ("ACTION_GET_FINANCE".equals(action)) {
            showSwipeRefresh(false);
            FinanceModel.getInstance().setLastRefresh(key, false);
            FinanceModel.getInstance().persistData();
        } else {
            mProgressDialog.dismiss();
        }
    }

    private List<FinanceVO> getListFinance(JSONArray jsonArray) {
        List<FinanceVO> lFinance = new ArrayList<FinanceVO>();

        // A null or empty array gives an empty list, which still reaches updateVisibilityList with
        // size 0 so the empty-state view can be shown.
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                FinanceVO finance = new FinanceVO();
                JSONObject feedObj = null;

                try {
                    // If an element cannot be read as an object, feedObj stays null and is still
                    // passed to the parser, and an entry is still added for that position.
                    feedObj = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every field is read as a string with an empty-string default, amount included.
                finance.setPaymentCode(JsonParser.getString(feedObj, "paymentCode", ""));
                finance.setPaymentReceiptDate(JsonParser.getString(feedObj, "paymentReceiptDate", ""));
                finance.setPaymentReceiptTime(JsonParser.getString(feedObj, "paymentReceiptTime", ""));
                finance.setPostingDate(JsonParser.getString(feedObj, "postingDate", ""));
                finance.setPaymentKey(JsonParser.getString(feedObj, "paymentKey", ""));
                finance.setType(JsonParser.getString(feedObj, "type", ""));
                finance.setPaymentDocument(JsonParser.getString(feedObj, "paymentDocument", ""));
                finance.setText(JsonParser.getString(feedObj, "text", ""));
                finance.setTitle(JsonParser.getString(feedObj, "title", ""));
                finance.setAmount(JsonParser.getString(feedObj, "amount", ""));
                lFinance.add(finance);
            }
        }
        updateVisibilityList(lFinance.size());
        return lFinance;
    }

    // Update model

    private void persistData(List<FinanceVO> listFinance) {
        // setFinanceList also resets isRefresh and stamps lastUpdate, and persistData then writes
        // the whole model to storage.
        FinanceModel.getInstance().setFinanceList(key, listFinance);
        FinanceModel.getInstance().persistData();
    }

    private void updateLastUpdate() {
        if (FinanceFragment.key.equals(key) && FinanceFragment.isVisible) {
            FragmentMelralor.updateLastUpdate(FinanceModel.getInstance().getLastUpdate(key), FinanceFragment.activity);
        }
    }

    private void updateVisibilityList(int size) {
        if (FinanceFragment.key.equals(key) && FinanceFragment.isVisible) {
            FragmentMelralor.setVisibilityEmptyList(FinanceFragment.fragmentFinanceBinding.socialListEmpty, size);
        }
    }

    private void updateIsRefresh(boolean enabled) {
        FinanceModel.getInstance().setLastRefresh(key, enabled);
    }

    /**
     * Unlike the list and label updates, this has no visible-and-same-key guard and uses the
     * fragment's static binding directly.
     */
    private void showSwipeRefresh(boolean enabled) {
        FinanceFragment.fragmentFinanceBinding.mSwipeRefreshLayout.setRefreshing(enabled);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setmProgressDialog(ProgressDialog mProgressDialog) {
        this.mProgressDialog = mProgressDialog;
    }


    public FinanceFragment getFinanceFragment() {
        return financeFragment;
    }

    public void setFinanceFragment(FinanceFragment financeFragment) {
        this.financeFragment = financeFragment;
    }
}
