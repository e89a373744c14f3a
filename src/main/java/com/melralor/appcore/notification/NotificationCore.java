package com.melralor.appcore.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.DeviceConfig;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.notification.model.NotificationCoreModel;
import com.melralor.appcore.utils.ObservableObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static com.melralor.appcore.notification.NotificationConstants.ACTION_MARK_READ;
import static com.melralor.appcore.notification.NotificationConstants.ACTION_SYNC_CATEGORIES;
import static com.melralor.appcore.notification.NotificationConstants.CAT_ID;
import static com.melralor.appcore.notification.NotificationConstants.CRS;
import static com.melralor.appcore.notification.NotificationConstants.KEY_MODULE;
import static com.melralor.appcore.notification.NotificationConstants.REFERENCE;
import static com.melralor.appcore.notification.NotificationConstants.SUBREFERENCE;
import static com.melralor.appcore.notification.NotificationConstants.TIME_STAMP_LAST_VIEW;

public class NotificationCore {
	private static Context mContext = Constants.CONTEXT;
	private static SharedPreferences user = mContext.getSharedPreferences(mContext.getPackageName(), 0);
	private static ObservableObject objectObservable ;
	
	public static ObservableObject getObservableObject() {
		if(objectObservable==null){
			objectObservable = new ObservableObject() ;
		}
		return objectObservable ;
	}
	
	public static void syncNotifications(boolean force, Context context) {
		boolean login = user.getBoolean("login", false);
		String role = user.getString("roleId", "");
		if (login && !role.equals("multiprofile")) {
			long diff = (new Date()).getTime() - user.getLong("dateSyncNotifications", 0);
			long interval = user.getLong("secondsToSyncNotifications", Constants.DEFAULT_SECONDS_TO_SYNC_NOTIFICATIONS);
			if (diff > interval || force) {
                NotificationTask notificationTask = new NotificationTask(context);
                notificationTask.setProfile(role);
				notificationTask.setKey(role);
				if (NotificationCoreModel.getInstance().hasCategories(role)) {
					//Save sync date
					SharedPreferences.Editor editor = user.edit();
					editor.putLong("dateSyncNotifications", new Date().getTime());
					editor.commit();

					HashMap<String, Object> parameters = new HashMap<String, Object>();
					parameters.put("roleId", role);
					parameters.put("userNC", user.getString("userNC", null));
					parameters.put(TIME_STAMP_LAST_VIEW, NotificationCoreModel.getInstance().getLastTimeView(role));
					notificationTask.executeTask(ACTION_SYNC_CATEGORIES, ModulesModel.getInstance().getMashupName(KEY_MODULE, "sync_categories"), parameters);
				}else{
					DeviceConfig deviceConfig = new DeviceConfig();
					deviceConfig.syncDeviceConfig(true, mContext);
				}
			}
		}
	}

	@Deprecated
	public static void syncNotifications(boolean force) {
		syncNotifications(force, mContext);
	}

    public static void syncNotifications(FCMMessagingService fcmMessagingService){
        String role=user.getString("roleId","");
        SharedPreferences.Editor editor = user.edit();
        editor.putLong("dateSyncNotifications", new Date().getTime());
        editor.commit();
        NotificationTask notificationTask=new NotificationTask(mContext);
        notificationTask.setProfile(role);
		notificationTask.setKey(role);
        notificationTask.setFcmMessagingService(fcmMessagingService);
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("roleId", user.getString("roleId", null));
        parameters.put("userNC", user.getString("userNC", null));
		parameters.put(TIME_STAMP_LAST_VIEW, NotificationCoreModel.getInstance().getLastTimeView(role));
		notificationTask.executeTask(ACTION_SYNC_CATEGORIES, ModulesModel.getInstance().getMashupName(KEY_MODULE, "sync_categories"), parameters);
    }
	
	public static void highlightingIcon(HashMap<String, TextView> lstTxtViewImageDy) {
		String key = user.getString("roleId", "");
		int countUnread = 0;
		for (Map.Entry<String, TextView> entry : lstTxtViewImageDy.entrySet()) {
			TextView txtView = entry.getValue();

			if (entry.getKey().equals(CRS)) {
				countUnread += NotificationCoreModel.getInstance().getUnreadByCourse(key);
			} else {
				countUnread += NotificationCoreModel.getInstance().getUnreadByCategory(key, entry.getKey());
			}
			
			if (countUnread > 0) {
				txtView.setVisibility(View.VISIBLE);
				txtView.setText(Integer.toString(countUnread));
			} else {
				txtView.setVisibility(View.GONE);
			}
		}
	}
	
	public static void highlightingIcon(HashMap<String, TextView> lstTxtViewImageDy, String courseId) {
		String key = user.getString("roleId", "");
		int numUnread = -1;
		for (Map.Entry<String, TextView> entry : lstTxtViewImageDy.entrySet()) {
			TextView txtView = entry.getValue();

			numUnread = NotificationCoreModel.getInstance().getUnreadByCategory(key, entry.getKey(), courseId);
			if (numUnread > 0) {
				txtView.setVisibility(View.VISIBLE);
				txtView.setText(Integer.toString(numUnread));
			} else {
				txtView.setVisibility(View.GONE);
			}
		}
	}
	
	public static void notifyUpdateCategories(){
		if(objectObservable!=null){
			objectObservable.modelNotificationUpdated("com.melralor.notification");
		}
	}
	
	@Deprecated
	public static void markRead(String categoryId,String subreference,String reference){
			markRead(categoryId, subreference, reference, mContext);
	}

	public static void markRead(String categoryId,String subreference,String reference, Context context){
		String key = user.getString("roleId", "");
		if(NotificationCoreModel.getInstance()!=null){
			if(NotificationCoreModel.getInstance().isNotificationUnread(categoryId, reference, subreference)){
				HashMap<String, Object> parameters = new HashMap<>();
				parameters.put("userNC", user.getString("userNC", ""));
				parameters.put("roleId", user.getString("roleId", ""));
				parameters.put(SUBREFERENCE, subreference);
				parameters.put(REFERENCE, reference);
				parameters.put(CAT_ID, categoryId);
				NotificationTask task = new NotificationTask(context);
				if(task.executeTask(ACTION_MARK_READ, ModulesModel.getInstance().getMashupName(KEY_MODULE, "check_read_by_reference"), parameters)){
					NotificationCoreModel.getInstance().setReadNotification(key,categoryId, reference, subreference);
					notifyUpdateCategories();
				}
			}
		}
	}

	@Deprecated
	public static void markAllRead(String categoryId) {
		markAllRead(categoryId, mContext);
	}

	public static void markAllRead(String categoryId, Context context) {
		String key = user.getString("roleId", "");
		if (NotificationCoreModel.getInstance() != null) {
			HashMap<String, Object> parameters = new HashMap<>();
			parameters.put("userNC", user.getString("userNC", ""));
			parameters.put("roleId", user.getString("roleId", ""));
			parameters.put(SUBREFERENCE, "");
			parameters.put(REFERENCE, "");
			parameters.put(CAT_ID, categoryId);
			NotificationTask task = new NotificationTask(context);
			if (task.executeTask(ACTION_MARK_READ, ModulesModel.getInstance().getMashupName(KEY_MODULE, "check_read_by_reference"), parameters)) {
				NotificationCoreModel.getInstance().setReadAllNotification(key, categoryId);
				notifyUpdateCategories();
			}
		}
	}

}
