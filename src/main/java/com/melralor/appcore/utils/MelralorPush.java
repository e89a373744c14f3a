/*
 * Callback contract receiving a category id string through onPushReceived.
 */
package com.melralor.appcore.utils;

public interface MelralorPush {
	public void onPushReceived(String categoryId);
}
