/*
 * Lets a user who holds several roles choose which one to sign in as, reading the available roles
 * from the "moreData" JSON saved in the app's private SharedPreferences. onCreateView hides the
 * action bar and main separator, reads an optional CHANGE_PROFILE flag, binds four icon slots and
 * calls buildIcons, which shows one slot per known role found under "roles". A click on a slot
 * calls doLoginMultiprofile, which copies that profile's user id, email and image into
 * preferences, after which loadDashboard either returns to the caller or opens HomeActivity. The
 * roles and moreData fields are filled by buildIcons and read again at click time.
 */
package com.melralor.in.upes.campuslife.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.Role;
import com.melralor.in.campuslife.R;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMultiprofileFragment extends FragmentMelralor {

    private static final String SCREEN_NAME = "MULTIPROFILE";
    private ImageView profileImg1;
    private ImageView profileImg2;
    private ImageView profileImg3;
    private ImageView profileImg4;

    private TextView profileTxt1;
    private TextView profileTxt2;
    private TextView profileTxt3;
    private TextView profileTxt4;

    private RelativeLayout container1;
    private RelativeLayout container2;
    private RelativeLayout container3;
    private RelativeLayout container4;

    /**
     * JSON object stored under "roles" in moreData; each key is a profile name whose value holds
     * that profile's userId, userEmail and userImage.
     */
    private JSONObject roles;

    private JSONObject moreData;

    /**
     * When true, loadDashboard returns a result to the calling activity instead of starting
     * HomeActivity; it is set only from the CHANGE_PROFILE argument.
     */
    private boolean changeProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_multiprofile_view_normal_p_style1, container, false);

        this.screenName = SCREEN_NAME;

        ((ActivityMelralor) getActivity()).getSupportActionBar().hide();
        // Hide the main separator
        getActivity().getWindow().getDecorView()
                .findViewById(com.melralor.message.R.id.main_separator).setVisibility(View.GONE);

        // Stays false when the fragment has no arguments or no "com.melralor.content" map.
        this.changeProfile = false;
        Bundle b = getArguments();
        if (b != null) {
            HashMap<String, Object> params = (HashMap<String, Object>) b.get("com.melralor.content");
            if (params != null) {
                this.changeProfile = (Boolean) params.get("CHANGE_PROFILE");
            }
        }

        profileImg1 = (ImageView) rootView.findViewById(R.id.multiprofile_btn1);
        profileImg2 = (ImageView) rootView.findViewById(R.id.multiprofile_btn2);
        profileImg3 = (ImageView) rootView.findViewById(R.id.multiprofile_btn3);
        profileImg4 = (ImageView) rootView.findViewById(R.id.multiprofile_btn4);

        profileTxt1 = (TextView) rootView.findViewById(R.id.multiprofile_txt1);
        profileTxt2 = (TextView) rootView.findViewById(R.id.multiprofile_txt2);
        profileTxt3 = (TextView) rootView.findViewById(R.id.multiprofile_txt3);
        profileTxt4 = (TextView) rootView.findViewById(R.id.multiprofile_txt4);

        container1 = (RelativeLayout) rootView.findViewById(R.id.multiprofile_container1);
        container2 = (RelativeLayout) rootView.findViewById(R.id.multiprofile_container2);
        container3 = (RelativeLayout) rootView.findViewById(R.id.multiprofile_container3);
        container4 = (RelativeLayout) rootView.findViewById(R.id.multiprofile_container4);

        // The touch listener calls View.setAlpha and is marked for Honeycomb, so the press
        // feedback is attached only when Constants.API is above 10.
        if (Constants.API > 10) {
            profileImg1.setOnTouchListener(onTouch);
            profileImg2.setOnTouchListener(onTouch);
            profileImg3.setOnTouchListener(onTouch);
            profileImg4.setOnTouchListener(onTouch);
        }

        // Must run after the views above are bound, because buildIcons gathers them into arrays by
        // slot.
        buildIcons();
        return rootView;
    }

    /**
     * Fills icon slots in the fixed order student, professor, alumni, skipping roles absent from
     * the stored JSON so the visible slots stay packed from the first. For example, if roles holds
     * only professor and alumni keys, slot 1 gets the professor listener and label and slot 2 the
     * alumni ones. With three candidate profiles at most three slots are filled here; containers
     * not reached keep whatever visibility the layout gives them.
     */
    private void buildIcons() {
        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        moreData = JsonParser.createJSONObject(prefs.getString("moreData", ""));
        roles = JsonParser.getJSONObject(moreData.toString(), "roles");
        ImageView[] images = {profileImg1, profileImg2, profileImg3, profileImg4};
        TextView[] texts = {profileTxt1, profileTxt2, profileTxt3, profileTxt4};
        RelativeLayout[] containers = {container1, container2, container3, container4};
        String[] profiles = {Role.PROFILE_STUDENT.getRole(), Role.PROFILE_PROFESSOR.getRole(), Role.PROFILE_ALUMNI.getRole()};
        // listeners and names are indexed in step with profiles, so all three arrays must keep the
        // same order.
        View.OnClickListener[] listeners = {onClickStudent, onClickProfessor, onClickAlumni};
        int[] names = {R.string.multiprofile_student, R.string.multiprofile_professor, R.string.multiprofile_alumni};
        int slot = 0;
        for (int i = 0; i < profiles.length; i++) {
            if (roles.has(profiles[i])) {
                images[slot].setOnClickListener(listeners[i]);
                texts[slot].setText(names[i]);
                // slot advances only when a role matches, which is what keeps the shown entries
                // packed.
                containers[slot++].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each click handler passes the role id and the profile key for one role; the profile key also
     * selects that role's entry in roles.
     */
    private View.OnClickListener onClickStudent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doLoginMultiprofile(Role.STUDENT.getRole(), Role.PROFILE_STUDENT.getRole());
        }
    };

    private View.OnClickListener onClickProfessor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doLoginMultiprofile(Role.PROFESSOR.getRole(), Role.PROFILE_PROFESSOR.getRole());
        }
    };

    private View.OnClickListener onClickAlumni = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doLoginMultiprofile(Role.ALUMNI.getRole(), Role.PROFILE_ALUMNI.getRole());
        }
    };

    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5F);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha(1.0F);
            }
            // Returning false leaves the event unconsumed, so the click listener on the same view
            // still fires.
            return false;
        }
    };

    /**
     * Looks up the profile's object by re-parsing roles from its string form and reads userId with
     * an empty-string fallback; getUserEmail and getUserImage do the same for their keys.
     */
    private String getUserId(String profile) {
        JSONObject userIdsJson = JsonParser.getJSONObject(roles.toString(), profile);
        String userId = JsonParser.getString(userIdsJson, "userId", "");
        return userId;
    }

    private String getUserEmail(String profile) {
        JSONObject userIdsJson = JsonParser.getJSONObject(roles.toString(), profile);
        String userEmail = JsonParser.getString(userIdsJson, "userEmail", "");
        return userEmail;
    }

    private String getUserImage(String profile) {
        JSONObject userIdsJson = JsonParser.getJSONObject(roles.toString(), profile);
        String userImage = JsonParser.getString(userIdsJson, "userImage", "");
        return userImage;
    }

    /**
     * Switches the saved session to the chosen profile: role id, profile key, user id and email
     * are written, the notification sync date is set to 0 (the epoch), and userImg inside moreData
     * is replaced before moreData is saved back.
     */
    private void doLoginMultiprofile(String role, String profile) {
        SharedPreferences prefs = getContext().getSharedPreferences(
                getContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String userIdForProfile = getUserId(profile);
        String userEmailForProfile = getUserEmail(profile);
        String userImageForProfile = getUserImage(profile);
        editor.putString("roleId", role);
        editor.putString("profile", profile);
        editor.putString("userId", userIdForProfile);
        editor.putString("email", userEmailForProfile);
        editor.putLong("dateSyncNotifications", new Date(0).getTime());
        try {
            moreData.put("userImg", userImageForProfile);
            editor.putString("moreData", moreData.toString());
        } catch (JSONException e) {
            // If put throws, moreData is not rewritten but the other edits are still committed
            // below.
            e.printStackTrace();
        }
        // commit writes synchronously, so the new profile is stored before the next screen reads
        // it.
        editor.commit();

        loadDashboard();
    }

    /**
     * In change-profile mode returns result code 200 with an empty intent to the caller; otherwise
     * starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP. Either way the hosting activity is
     * finished.
     */
    public void loadDashboard() {
        if (changeProfile) {
            Intent returnIntent = new Intent();
            getActivity().setResult(200, returnIntent);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

}
