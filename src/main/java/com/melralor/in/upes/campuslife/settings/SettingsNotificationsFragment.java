/*
 * Lets the user choose which notification categories to receive. onCreateView creates an empty
 * adapter and a progress dialog in static fields, then starts a SettingsTask that fetches the
 * categories. That task later fills the same static adapter and shows and dismisses that dialog,
 * so both fields must be assigned before callMashup runs. The save menu item collects the checked
 * categories and sends them back through another SettingsTask, together with the stored userNC and
 * roleId.
 */
package com.melralor.in.upes.campuslife.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.settings.model.SettingsNotificationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the fragment that manages the settings for notifications
 */
public class SettingsNotificationsFragment extends ListFragment {

    /**
     * adapter to save the notifications list
     */
    public static SettingsNotificationsAdapter mAdapter;

    /**
     * progress bar
     */
    public static ProgressDialog mProgressDialog;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle bundle) {
        final SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(getContext().getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        prefs.getString("profile", "public");

        View container = inflater.inflate(R.layout.settings_notifications_list_view_normal_p_style1, parent, false);
        ((ActivityMelralor) getActivity()).getSupportActionBar().setTitle(com.melralor.event.R.string.notif_list_title_text_view);

        // The list starts empty; rows appear only when SettingsTask adds the categories parsed
        // from the server response.
        List<SettingsNotificationVO> data = new ArrayList<>();

        // load the notifications categories list
        mAdapter = new SettingsNotificationsAdapter(getActivity(),
                R.layout.settings_notifications_list_cell_item_normal_p_style1, data);

        // load progress task
        String message = getString(com.melralor.event.R.string.loading);
        // The dialog is created before callMashup because SettingsTask.showProgressBar calls show
        // on this field as soon as the request starts.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);

        // set list adapter
        setListAdapter(mAdapter);

        // calling mashup
        callMashup();

        // Without this call onCreateOptionsMenu would not run and the save item would not appear.
        setHasOptionsMenu(true);
        return container;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_settings, menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_settings_select) {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

            HashMap<String, Object> values = new HashMap<>();

            JSONObject itemsTotal = null;
            JSONArray array = new JSONArray();

            // getItems adds every checked row to the adapter's position-keyed map, so categories
            // the server marked as checked are included even if their rows were never drawn.
            HashMap<Integer, Object> items = mAdapter.getItems();
            itemsTotal = new JSONObject();

            // Builds {"categories":[{"id":...},...]} in the map's iteration order. For example,
            // checked ids 5 and 9 give {"categories":[{"id":"5"},{"id":"9"}]}.
            for (Map.Entry<Integer, Object> entry : items.entrySet()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("id", entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(json);
            }

            try {
                itemsTotal.put("categories", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            values.put("userNC", prefs.getString("userNC", ""));
            values.put("roleId", prefs.getString("roleId", ""));
            values.put("itemsSel", itemsTotal);

            new SettingsTask(getActivity()).executeTask("SAVE_NOTIFICATION_PREFERENCES",
                    "notifSaveUserPreference",
                    values);

        }

        // Every selected item, the save item included, is still passed to the superclass handler,
        // whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method call to mashup
     */
    public void callMashup() {
        // retrieving user preferences
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // The request carries the stored user and role, with the language fixed to en; a missing
        // key gives an empty string.
        HashMap<String, Object> values = new HashMap<>();

        values.put("userNC", prefs.getString("userNC", ""));
        values.put("roleId", prefs.getString("roleId", ""));
        values.put("lang", "en");

        // progress dialog
        final ProgressDialog progressBar = new ProgressDialog(getActivity());
        progressBar.setCancelable(false);
        progressBar.setIndeterminate(true);
        progressBar.setMessage(getString(com.melralor.event.R.string.loading));

        // launch task
        new SettingsTask(getActivity()).executeTask("GET_NOTIFICATION_PREFERENCES",
                ModulesModel.getInstance().getMashupName("notification",
                        "get_categories"),
                values);
    }
}
