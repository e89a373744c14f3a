/*
 * Lets the user edit a list-size number stored in the app's shared preferences under numMaxList.
 * The field starts with the stored value, or 40 if none is stored. An input filter refuses typed
 * text that would leave the range 1 to 99, and the back key is consumed while the field is empty
 * or out of range. onDestroy writes the field's text back.
 */
package com.melralor.in.upes.campuslife.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;

public class SettingPerformanceFragment extends FragmentMelralor implements View.OnKeyListener {

    private static final String SCREEN_NAME = "PERFORMANCE";
    private SharedPreferences sharedPreferences;
    private EditText listSizeEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewMain = inflater.inflate(R.layout.settings_performance_view_normal_p_style1, container, false);
        ActivityMelralor activityMelralor = (ActivityMelralor) getActivity();
        activityMelralor.getSupportActionBar().setTitle(R.string.settings_performance_title_text_view);
        sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        String numMaxList = sharedPreferences.getString("numMaxList", "40");
        listSizeEdit = viewMain.findViewById(R.id.settings_performance_edit_text);
        listSizeEdit.setText(numMaxList);
        listSizeEdit.setFilters(new InputFilter[]{new InputFilterMinMax("1", "99")});
        listSizeEdit.setOnKeyListener(this);
        // The root view takes focus so it receives key events, including back, even when the text
        // field is not focused.
        viewMain.setFocusableInTouchMode(true);
        viewMain.setOnKeyListener(this);
        viewMain.requestFocus();

        return viewMain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences.Editor ed = sharedPreferences.edit();
        // Stores the text exactly as it stands, as a string. commit writes it synchronously.
        ed.putString("numMaxList", listSizeEdit.getText().toString());
        ed.commit();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Block leaving the screen until the value is within 1..99
            if (listSizeEdit.getText().toString().length() > 0) {
                int currentInt = Integer.parseInt(listSizeEdit.getText().toString());
                if (currentInt < 1 || currentInt > 99) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }

        }
        return false;
    }

    public class InputFilterMinMax implements InputFilter {

        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length()));
                if (isInRange(min, max, input)) {
                    return null;
                }
            } catch (NumberFormatException nfe) {
            }
            return "";
        }

        /**
         * Accepts the bounds in either order, so isInRange(99, 1, 45) and isInRange(1, 99, 45) are
         * both true.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }
}
