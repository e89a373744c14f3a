/*
 * Shows the notifications of one category as a checkable list; the category and the notifications
 * are both passed in the fragment arguments. A footer tap marks the checked unread notifications
 * as read. The marks are applied to NotificationCoreModel and saved first, then sent to the server
 * through a NotificationTask, followed by a call to NotificationCore.notifyUpdateCategories. The
 * fragment then leaves by popping the back stack.
 */
package com.melralor.appcore.notification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melralor.appcore.R;
import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.notification.model.CategoryVO;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.notification.model.NotificationVO;
import com.melralor.appcore.utils.StyleMelralor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Notifications of a category with check boxes; the footer marks the checked ones as read.
 */
public class NotificationSelectListFragment extends FragmentMelralor implements View.OnClickListener {
	private static final String SCREEN_NAME = "NOTIFICATION SELECT LIST";

	/**
	 * Read from the arguments under KEY_NOTIFICATION_SELECTED; used without a null check, so it
	 * must be present.
	 */
	private CategoryVO categoryVO;
	/**
	 * Read from the arguments under KEY_NOTIFICATION; the same list is walked by onClick to find
	 * the checked items.
	 */
	private List<NotificationVO> mItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.notification_list_view_normal_p_style1, container, false);
		v.setBackgroundColor(getResources().getColor(android.R.color.white));
		screenName = SCREEN_NAME;
		categoryVO = (CategoryVO) getArguments().get(NotificationConstants.KEY_NOTIFICATION_SELECTED);
		mItems = (List<NotificationVO>) getArguments().get(NotificationConstants.KEY_NOTIFICATION);
		((NotificationActivity) getActivity()).setTitle(categoryVO.getName().toUpperCase());

		// Both colors come from the notification module's style via the activity's color map. The
		// adapter receives text_color2 first and text_color1 second.
		int[] colors = StyleMelralor.getColors("notification", new String[]{"text_color2", "text_color1"}, ((ActivityMelralor) getActivity()).colorsMap);
		NotificationAdapter adapter = new NotificationAdapter(getActivity(), R.layout.notification_list_cell_item_sel_normal_p_style1, mItems, colors[0], colors[1]);
		((ListView) v.findViewById(R.id.notif_list)).setAdapter(adapter);
		// The empty-list text is hidden here whatever the list size.
		v.findViewById(R.id.notif_list_empty).setVisibility(View.GONE);
		v.findViewById(R.id.notification_edit_footer).setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		// Preferences named after the package with mode 0 (private), the same store used
		// elsewhere.
		String roleId = getActivity().getSharedPreferences(getActivity().getPackageName(), 0).getString("roleId", "");
		List<String> ids = new ArrayList<>();
		for (NotificationVO item : mItems) {
			// Checked items whose status is anything other than "unread" are skipped, so
			// already-read ones are not sent again.
			if (item.isChecked() && item.getStatus().equals("unread")) {
				ids.add(item.getId());
				// The local model is updated before the server call, so the read mark stays even
				// if the request fails.
				NotificationCoreModel.getInstance().setReadNotification(roleId, categoryVO.getId(), item.getId());
			}
		}
		if (!ids.isEmpty()) {
			NotificationCoreModel.getInstance().persistData();
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("userNC", getActivity().getSharedPreferences(getActivity().getPackageName(), 0).getString("userNC", ""));
			parameters.put("roleId", roleId);
			parameters.put("categoryId", categoryVO.getId());
			// The ids are joined with commas; for example, ids "12" and "15" give "12,15".
			parameters.put("notifications", TextUtils.join(",", ids));
			// NotificationTask acts only on the sync action's response, so the answer to this
			// request is not processed further.
			new NotificationTask(getActivity()).executeTask(NotificationConstants.ACTION_MARK_NOTIF_READ, ModulesModel.getInstance().getMashupName(NotificationConstants.KEY_MODULE, "check_read"), parameters);
			NotificationCore.notifyUpdateCategories();
		}
		// Runs whether or not anything was marked, so the footer also works as a way back.
		getActivity().getSupportFragmentManager().popBackStack();
	}
}
