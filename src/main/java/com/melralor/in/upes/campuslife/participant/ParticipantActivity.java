/*
 * Hosts one participant fragment chosen by a type string passed in the launching intent. onCreate
 * reads that type from a serializable map in the extras, places the matching list, select-list or
 * selected-list fragment in the main container with the same extras as its arguments, and commits
 * at once.
 */
package com.melralor.in.upes.campuslife.participant;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.participant.model.ParticipantModel;

import java.util.HashMap;

public class ParticipantActivity extends ActivityMelralor {

    /**
     * Set to the newest instance in onCreate, so it refers to whichever participant screen was
     * created last.
     */
    public static Context context;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            HashMap<String, Object> content = (HashMap<String, Object>) extras
                    .getSerializable("com.melralor.content");
            // When this key is absent, type stays null and matches no branch below.
            if (content.containsKey("com.melralor.type")) {
                type = content.get("com.melralor.type").toString();
            }
        }

        //Fragments fragments that are managed in the container
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // If the type matches none of the three constants, an empty transaction is committed and
        // the container shows nothing.
        if (ParticipantConstants.TYPE_LIST.equals(type)) {
            ParticipantListFragment fragment = new ParticipantListFragment();
            fragment.setArguments(extras);
            ft.replace(com.melralor.in.campuslife.R.id.main_container, fragment);


        } else if (ParticipantConstants.TYPE_SELECT_LIST.equals(type)) {
            ParticipantSelectListFragment fragment = new ParticipantSelectListFragment();
            fragment.setArguments(extras);
            ft.replace(com.melralor.in.campuslife.R.id.main_container, fragment);

        } else if (ParticipantConstants.TYPE_SELECTED_LIST.equals(type)) {
            ParticipantSelectedListFragment fragment = new ParticipantSelectedListFragment();
            fragment.setArguments(extras);
            ft.replace(com.melralor.in.campuslife.R.id.main_container, fragment);
        }

        ft.commit();
        // Runs the commit synchronously so the fragment is attached before onCreate returns.
        fm.executePendingTransactions();

    }

    @Override
    public void removeModel() {
        // Drops the data held by the participant model singleton.
        ParticipantModel.getInstance().removeModel();
    }

    @Override
    public void setKeyModule() {

    }
}
