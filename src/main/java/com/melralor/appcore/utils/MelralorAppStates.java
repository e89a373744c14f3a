/*
 * Callback contract with one no-argument method, onAppUpdated, for implementers.
 */
package com.melralor.appcore.utils;

public interface MelralorAppStates {
	public void onAppUpdated();
}
