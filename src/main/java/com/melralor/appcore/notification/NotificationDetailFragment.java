package com.melralor.appcore.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melralor.appcore.R;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.notification.model.NotificationVO;
import com.melralor.appcore.utils.MelralorWebView;
import com.melralor.appcore.utils.StyleMelralor;

import java.util.Date;
import java.util.HashMap;

public class NotificationDetailFragment extends FragmentMelralor {

	private static final String SCREEN_NAME = "NOTIFICATION DETAIL";

	private SharedPreferences user;
	WebView mNotifDetail;
	private NotificationVO notificationVO;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.notification_detail_view_normal_p_style1, container, false);

		v.setBackgroundColor(getResources().getColor(android.R.color.white));
		screenName=SCREEN_NAME;

		int layoutBackgroundColor= ModulesModel.getInstance().getCustomColor("notification", "background_color1");
		int textColor1= ModulesModel.getInstance().getCustomColor("notification", "text_color1_over_bg1");
		int textColor2= ModulesModel.getInstance().getCustomColor("notification", "text_color2_over_bg1");

		((NotificationActivity)getActivity()).setTitle(getString(R.string.notif_detail_title_text_view));
		((NotificationActivity)getActivity()).setSubtitle(null);

		user = getActivity().getSharedPreferences(getActivity().getPackageName(), 0);
		notificationVO = (NotificationVO) getArguments().get(NotificationConstants.KEY_NOTIFICATION);

		TextView titleView = (TextView) v.findViewById(R.id.notif_detail_title);
		TextView dateView = (TextView) v.findViewById(R.id.notif_detail_date);
		mNotifDetail = (WebView) v.findViewById(R.id.notif_detail_text);

		titleView.setText(notificationVO.getTitle());
		DateFormat df = new DateFormat();
		dateView.setText(df.format("dd/MM/yy, HH:mm", new Date(notificationVO.getTimeSent())));

			String html = notificationVO.getText();

			mNotifDetail.getSettings().setDefaultTextEncodingName("utf-8");

			mNotifDetail.loadDataWithBaseURL(
					"",
					html,
					"text/html",
					"utf-8",
					"");

		if (notificationVO.getStatus().equals("unread")) {
			markReadNotificationMashup();
		}


		if(!(notificationVO.getSourceURL().isEmpty()) || notificationVO.getSourceURL().length()>0){
			setHasOptionsMenu(true);
		}


		v.findViewById(R.id.notif_detail_layout).setBackgroundColor(layoutBackgroundColor);
		titleView.setTextColor(textColor1);
		dateView.setTextColor(textColor2);

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.menu_notifications, menu);
		menu.findItem(R.id.menu_notifications_link).setIcon(StyleMelralor.getImage(getContext(),"head_linkbrowser_btn"));

		menu.removeItem(R.id.menu_notifications_edit);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId()==R.id.menu_notifications_link){
			String url=notificationVO.getSourceURL();
			if (!(url.startsWith("https://")||url.startsWith("http://"))){
				url="http://"+url;
			}
			Intent melralorWebview=new Intent(getActivity(), MelralorWebView.class);
			melralorWebview.putExtra(MelralorWebView.KEY_TITLE,getString(R.string.notif_detail_title_text_view));
			melralorWebview.putExtra(MelralorWebView.KEY_URL,url);
			melralorWebview.putExtra(MelralorWebView.KEY_MORE,true);
			HashMap<String,String> colorsMap=((NotificationActivity)getActivity()).colorsMap;
			if (colorsMap==null) {
				colorsMap=ModulesModel.getInstance().getAppearance(NotificationConstants.KEY_MODULE);
			}
			melralorWebview.putExtra("appearance", colorsMap);
			startActivity(melralorWebview);
		}
		return super.onOptionsItemSelected(item);
	}

	private void markReadNotificationMashup(){
		markReadNotificationLocal();
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userNC", user.getString("userNC", ""));
		parameters.put("roleId", user.getString("roleId", ""));
		parameters.put("categoryId", notificationVO.getCategoryId());
		parameters.put("notifications", notificationVO.getId());
		NotificationTask task = new NotificationTask(getActivity());
		task.setFragment(this);
		task.executeTask(NotificationConstants.ACTION_MARK_NOTIF_READ, ModulesModel.getInstance().getMashupName(NotificationConstants.KEY_MODULE, "check_read"), parameters);
	}

	public void markReadNotificationLocal(){
		String roleId = user.getString("roleId", "");
		NotificationCoreModel.getInstance().setReadNotification(roleId,notificationVO.getCategoryId(), notificationVO.getId());
		NotificationCoreModel.getInstance().persistData();
	}

	@Override
	public void onPause() {
		super.onPause();
		mNotifDetail.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mNotifDetail.onResume();
	}
}
