package com.melralor.appcore.notification;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melralor.appcore.R;
import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.model.CategoryVO;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.notification.model.NotificationVO;
import com.melralor.appcore.utils.StyleMelralor;

import java.io.Serializable;
import java.util.List;

public class NotificationListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener {
	private static final String SCREEN_NAME = "NOTIFICATION LIST";

	private CategoryVO categoryVO;
	private List<NotificationVO> mItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.notification_list_view_normal_p_style1, container, false);
		v.setBackgroundColor(getResources().getColor(android.R.color.white));
		screenName=SCREEN_NAME;
		categoryVO = (CategoryVO) getArguments().get(NotificationConstants.KEY_NOTIFICATION);
		((NotificationActivity)getActivity()).setTitle(categoryVO.getName().toUpperCase());

		v.findViewById(R.id.notification_edit_footer).setVisibility(View.GONE);

		final String roleId = getActivity().getSharedPreferences(getActivity().getPackageName(), 0).getString("roleId", "");
		mItems = NotificationCoreModel.getInstance().getNotificationList(roleId, categoryVO.getId());

		int[] colors= StyleMelralor.getColors("notification",new String[]{"text_color2","text_color1"},((ActivityMelralor)getActivity()).colorsMap);

		NotificationAdapter adapter = new NotificationAdapter(getActivity(), R.layout.notification_list_cell_item_normal_p_style1, mItems,colors[0],colors[1]);

		ListView listView = (ListView) v.findViewById(R.id.notif_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		if(mItems.size()>0){
			setHasOptionsMenu(true);
			v.findViewById(R.id.notif_list_empty).setVisibility(View.GONE);//without information
		}

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_notifications, menu);
		menu.findItem(R.id.menu_notifications_edit).setIcon(StyleMelralor.getImage(getContext(),"head_edit_btn"));

		menu.removeItem(R.id.menu_notifications_link);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_notifications_edit) {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Bundle args = new Bundle();
			args.putSerializable(NotificationConstants.KEY_NOTIFICATION, (Serializable) mItems);
			args.putSerializable(NotificationConstants.KEY_NOTIFICATION_SELECTED, categoryVO);
			NotificationSelectListFragment selectFragment = new NotificationSelectListFragment();
			selectFragment.setArguments(args);
			fragmentTransaction.replace(R.id.main_container, selectFragment);
			fragmentTransaction.addToBackStack("NOTIFICATIONS");
			fragmentTransaction.commit();
			fragmentManager.executePendingTransactions();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		NotificationVO notificationVO = mItems.get(position);
		Bundle args = new Bundle();
		args.putSerializable(NotificationConstants.KEY_NOTIFICATION, notificationVO);
		NotificationDetailFragment detailFragment = new NotificationDetailFragment();
		detailFragment.setArguments(args);
		fragmentTransaction.replace(R.id.main_container, detailFragment);
		fragmentTransaction.addToBackStack("DETAIL");
		fragmentTransaction.commit();
		fragmentManager.executePendingTransactions();
	}

}
