/*
 * Shows the how-to-log-in help text held in the app-wide object from MelralorApp.getHowtologinvo()
 * and keeps it current as an Observer. The text is set when the view is built, refreshed in update
 * on each change, and observing stops when the view is destroyed.
 */
package com.melralor.in.upes.campuslife.publicinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.app.MelralorApp;

import java.util.Observable;
import java.util.Observer;

public class HowToLoginFragment extends FragmentMelralor implements Observer {

    private static final String SCREEN_NAME = "HOW TO LOGIN";
    private TextView information;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.how_to_login_view_normal_p_style1, container, false);
        information = (TextView) view.findViewById(R.id.howtologin_information);
        information.setText(MelralorApp.getHowtologinvo().getInformation());
        // This is registered here and removed in onDestroyView so the shared Observable stops
        // calling update once the TextView is gone. Keep the two calls paired.
        MelralorApp.getHowtologinvo().addObserver(this);
        return view;
    }

    @Override
    public void update(Observable observable, Object data) {
        information.setText(MelralorApp.getHowtologinvo().getInformation());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MelralorApp.getHowtologinvo().deleteObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }
}
