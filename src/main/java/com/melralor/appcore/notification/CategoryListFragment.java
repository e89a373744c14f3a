/*
 * Shows the notification categories for the user's role in a list styled with the notification
 * colors from the host activity's colors map. Tapping a row replaces the main container with a
 * NotificationListFragment for that category and adds it to the back stack. The host must be a
 * NotificationActivity, which is also an ActivityMelralor, because the fragment casts it to both.
 */
package com.melralor.appcore.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melralor.appcore.R;
import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.model.CategoryVO;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.utils.StyleMelralor;

import java.util.List;

/**
 * Displays notification category list.
 */
public class CategoryListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener {

    /**
     * Assigned to the inherited screenName field in onCreateView.
     */
    private static final String SCREEN_NAME = "NOTIFICATION CATEGORIES";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int[] colors;

        //Load layout references
        View rootView = inflater.inflate(R.layout.notification_category_list_view_normal_p_style1, container, false);

        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));

        screenName = SCREEN_NAME;

        ((NotificationActivity) getActivity()).setTitle(getString(R.string.notif_cat_title_text_view));

        // This is the same preferences file as MelralorApplication.user, and "roleId" falls back
        // to "" when it is not stored.
        SharedPreferences user = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        String roleId = user.getString("roleId", "");

        List<CategoryVO> categories = NotificationCoreModel.getInstance().getGroupedCategories(user.getString("roleId", ""));

        // The colors come back in key order: 0 background_color1, 1 text_color1_over_bg1, 2
        // text_color2, 3 text_color1. The adapter's textColor1 therefore gets text_color2 and its
        // textColor2 gets text_color1.
        colors = StyleMelralor.getColors("notification", new String[]{"background_color1", "text_color1_over_bg1", "text_color2", "text_color1"}, ((ActivityMelralor) getActivity()).colorsMap);

        CategoryAdapter adapter = new CategoryAdapter(getActivity(), categories, roleId, colors[0], colors[1], colors[2], colors[3]);

        ListView categoryList = (ListView) rootView.findViewById(R.id.notif_category_list);
        categoryList.setAdapter(adapter);

        categoryList.setOnItemClickListener(this);

        // The empty-list view stays visible unless at least one entry, header or category, is
        // returned.
        if (categories.size() > 0) {
            rootView.findViewById(R.id.notif_category_empty_list).setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        //Display Fragment List
        FragmentTransaction ft = fm.beginTransaction();

        CategoryVO category = (CategoryVO) parent.getItemAtPosition(position);

        Bundle bundle = new Bundle();
        // The whole CategoryVO is passed under the key "notification", so it must be Serializable.
        bundle.putSerializable("notification", category);


        NotificationListFragment lstFrgNotif = new NotificationListFragment();
        lstFrgNotif.setArguments(bundle);
        ft.replace(R.id.main_container, lstFrgNotif);
        // Adding to the back stack lets Back return to the category list.
        ft.addToBackStack("NOTIFICATIONS");

        ft.commit();
        // Runs the committed replacement at once instead of on a later main-thread pass.
        fm.executePendingTransactions();
    }
}
