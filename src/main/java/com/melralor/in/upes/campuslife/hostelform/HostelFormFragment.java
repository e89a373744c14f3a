/*
 * Shows a read-only hostel form for one student, taken from the HostelFormModel singleton by the
 * key in the fragment's arguments, and submits it. onCreateView fills the student fields and four
 * disabled checkboxes from the stored form, then enables or disables the submit button by the
 * form's status. Pressing submit either shows the form's message or asks for confirmation;
 * confirming builds a parameter map from the form and hands it to HostelFormTask with the send
 * action and client from HostelFormConstants. The static activity and key fields are rewritten on
 * each view creation and read by the submit handlers.
 */
package com.melralor.in.upes.campuslife.hostelform;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.campuslife.databinding.FragmentHostelFormBinding;
import com.melralor.in.upes.campuslife.hostelform.model.HostelFormModel;
import com.melralor.in.upes.campuslife.hostelform.model.HostelFormVO;
import com.melralor.in.upes.campuslife.profile.ProfileFragmentEdit;

import java.util.HashMap;
import java.util.List;

public class HostelFormFragment extends FragmentMelralor {

    private static final String SCREEN_NAME = "HOSTEL FORM";
    /**
     * Static, so shared by every instance; the NOK dialog on submit finishes this activity.
     */
    public static HostelFormActivity activity;
    /**
     * Keeps its previous value if the fragment is created without arguments, since it is only
     * assigned when a Bundle is present.
     */
    public static String key;
    HostelFormVO hostelFormVO;
    FragmentHostelFormBinding fragmentHostelFormBinding;
    /**
     * Built in onCreateView, indeterminate and not cancelable, and handed to HostelFormTask on
     * submit.
     */
    private ProgressDialog mProgressDialog;

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentHostelFormBinding = FragmentHostelFormBinding.inflate(inflater, container, false);
        fragmentHostelFormBinding.getRoot().setBackgroundColor(getResources().getColor(android.R.color.white));
        this.screenName = SCREEN_NAME;

        activity = (HostelFormActivity) getActivity();
        Bundle b = getArguments();
        if (b != null) {
            key = b.getString("com.melralor.key");
        }

        activity.setTitle(getString(R.string.dash_hostel_form));

        String loadingMessage = getString(com.melralor.event.R.string.loading);
        this.mProgressDialog = new ProgressDialog(getActivity());
        this.mProgressDialog.setMessage(loadingMessage);
        this.mProgressDialog.setIndeterminate(true);
        this.mProgressDialog.setCancelable(false);

        // hostelFormVO is dereferenced right below, so the model must hold a form for this key
        // before the view is created.
        hostelFormVO = HostelFormModel.getInstance().getHostelForm(key);
        // Set student data
        fragmentHostelFormBinding.studentNumber.setText(hostelFormVO.getStudentId());
        fragmentHostelFormBinding.studentName.setText(hostelFormVO.getStudentName());
        fragmentHostelFormBinding.program.setText(hostelFormVO.getCourse());
        fragmentHostelFormBinding.yearSem.setText(hostelFormVO.getAcadamecYearAndSemester());

        fragmentHostelFormBinding.checkbox2.setText(getActivity().getResources().getString(R.string.checkbox_hostel_2) + " " + hostelFormVO.getSgpa()); //setear el Sgpa constestado para el formulario.

        // Up to four entries map to the checkboxes by position; extra entries are ignored and
        // missing ones leave a checkbox with its layout defaults. A second entry also replaces the
        // SGPA text set above.
        if (hostelFormVO.getCheckStatusList() != null) {
            List<HostelFormVO.CheckStatus> checkStatusList = hostelFormVO.getCheckStatusList();
            if(!checkStatusList.isEmpty()){
                fragmentHostelFormBinding.checkbox1.setChecked(checkStatusList.get(0).isChecked());
                fragmentHostelFormBinding.checkbox1.setText(checkStatusList.get(0).getTitle());
            }
            if(checkStatusList.size() > 1){
                fragmentHostelFormBinding.checkbox2.setChecked(checkStatusList.get(1).isChecked());
                fragmentHostelFormBinding.checkbox2.setText(checkStatusList.get(1).getTitle());
            }
            if(checkStatusList.size() > 2){
                fragmentHostelFormBinding.checkbox3.setChecked(checkStatusList.get(2).isChecked());
                fragmentHostelFormBinding.checkbox3.setText(checkStatusList.get(2).getTitle());
            }
            if(checkStatusList.size() > 3){
                fragmentHostelFormBinding.checkbox4.setChecked(checkStatusList.get(3).isChecked());
                fragmentHostelFormBinding.checkbox4.setText(checkStatusList.get(3).getTitle());
            }
        }

        // The checkboxes are display only, so their states come solely from the stored list and
        // the all-checked test on confirmation depends on that data.
        fragmentHostelFormBinding.checkbox1.setEnabled(false);
        fragmentHostelFormBinding.checkbox2.setEnabled(false);
        fragmentHostelFormBinding.checkbox3.setEnabled(false);
        fragmentHostelFormBinding.checkbox4.setEnabled(false);

        // The comparison ignores case, so "nok" and "NOK" both lock the form: submit is disabled,
        // the warning label shown and the form's message displayed in a non-cancelable dialog.
        if (hostelFormVO.getStatus().equalsIgnoreCase("nok")) {
            disableSubmit();
            fragmentHostelFormBinding.hostelWarnLabel.setVisibility(View.VISIBLE);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(hostelFormVO.getMsg());
            alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        } else {
            enableSubmit();
            fragmentHostelFormBinding.hostelWarnLabel.setVisibility(View.GONE);
        }

        fragmentHostelFormBinding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same case-insensitive check as above; here OK on the message dialog finishes the
                // hosting activity.
                if (hostelFormVO.getStatus().equalsIgnoreCase("NOK")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage(hostelFormVO.getMsg());
                    alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();
                } else {
                    showConfirmationMessageAlert(getContext().getString(R.string.confirmation_message_hostel_form));
                }
            }
        });
        return fragmentHostelFormBinding.getRoot();
    }

    /**
     * Yes runs the submit checks: all four boxes must be checked, else a mandatory-fields toast;
     * then a non-null student id is required, else a default-error toast. Only then are the form's
     * values copied into params and sent. No just dismisses the dialog.
     */
    private void showConfirmationMessageAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setNegativeButton(getString(com.melralor.event.R.string.btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(com.melralor.event.R.string.btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Submit only when all four conditions are checked
                if (fragmentHostelFormBinding.checkbox1.isChecked() &&
                        fragmentHostelFormBinding.checkbox2.isChecked() &&
                        fragmentHostelFormBinding.checkbox3.isChecked() &&
                        fragmentHostelFormBinding.checkbox4.isChecked()) {
                    if (hostelFormVO.getStudentId() != null) {
                        HostelFormTask hostelFormTask = new HostelFormTask(getActivity());
                        hostelFormTask.setmProgressDialog(mProgressDialog);
                        // The task gets the "hostelform" key and the shared progress dialog before
                        // it executes.
                        hostelFormTask.setKey("hostelform");
                        // Keys are the parameter names sent with the request; each value is read
                        // unchanged from the stored form.
                        HashMap<String, Object> params = new HashMap<>();

                        params.put("studentId", hostelFormVO.getStudentId());
                        params.put("year", hostelFormVO.getYear());
                        params.put("session", hostelFormVO.getSession());
                        params.put("studentName", hostelFormVO.getStudentName());
                        params.put("gender", hostelFormVO.getGender());
                        params.put("course", hostelFormVO.getCourse());
                        params.put("sgpaLastSem", hostelFormVO.getSgpaLastSem());
                        params.put("sgpa", hostelFormVO.getSgpa());
                        params.put("cgpa", hostelFormVO.getCgpa());
                        params.put("disciplinaryCase", hostelFormVO.getDisciplinaryCase());
                        params.put("paidMount", hostelFormVO.getPaidMount());
                        params.put("campus", hostelFormVO.getCampus());
                        params.put("date", hostelFormVO.getDate());
                        params.put("timeStamp", hostelFormVO.getTimeStamp());
                        hostelFormTask.executeTask(HostelFormConstants.ACTION_SEND_HOSTEL_DATA, HostelFormConstants.HOSTEL_SEND_CLIENT, params);
                    } else {
                        android.widget.Toast.makeText(getActivity(), R.string.defaultError, android.widget.Toast.LENGTH_SHORT).show();
                    }

                } else {
                    android.widget.Toast.makeText(getActivity(), R.string.mandatory_fields, android.widget.Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.show();
    }

    /**
     * Enables submit only when all four checkboxes are checked; for example, with checkbox 3
     * unchecked isAnyUnchecked returns true and the button is disabled.
     */
    private void updateSubmitButtonState() {
        if (isAnyUnchecked()) {
            disableSubmit();
        } else {
            enableSubmit();
        }
    }

    /**
     * Applies the same all-checked rule to the submit button as updateSubmitButtonState.
     */
    private void updateWarnTextVisibility() {
        if (isAnyUnchecked()) {
            disableSubmit();
        } else {
            enableSubmit();
        }
    }

    private void enableSubmit() {
        fragmentHostelFormBinding.btnSubmit.setEnabled(true);
    }

    private void disableSubmit() {
        fragmentHostelFormBinding.btnSubmit.setEnabled(false);
    }

    /**
     * True when at least one of the four checkboxes is unchecked; evaluation stops at the first
     * unchecked box.
     */
    private boolean isAnyUnchecked() {
        return !fragmentHostelFormBinding.checkbox1.isChecked()
                || !fragmentHostelFormBinding.checkbox2.isChecked()
                || !fragmentHostelFormBinding.checkbox3.isChecked()
                || !fragmentHostelFormBinding.checkbox4.isChecked();
    }
}
