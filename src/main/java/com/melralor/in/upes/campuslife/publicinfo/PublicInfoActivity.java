/*
 * Hosts the public information screens in one container. On creation it reads an optional
 * "KEY_WELCOME_BUTTON" extra and shows LoginFragment when it equals "LOGIN" (case-insensitive),
 * otherwise MiniDashFragment. It also sets "firstTime" in the package-named private preferences
 * and, when "showAlertDaily" is set, shows a non-cancelable daily message once and clears that
 * flag. A static reference to the latest instance lets finishActivity close the screen from other
 * classes.
 */
package com.melralor.in.upes.campuslife.publicinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;

public class PublicInfoActivity extends ActivityMelralor {

	private static Context context;
	@Override
	public void setKeyModule() {
	}

	@Override
	public void removeModel() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		getSupportActionBar().hide();
		// Stores the newest instance so finishActivity can cast it back and finish it.
		context = this;
		
		SharedPreferences prefs = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);

		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("firstTime", true);
		Bundle extras = getIntent().getExtras();
		// Starts as an empty string so the comparison below still has a value when there are no
		// extras or no such key.
		String comingFrom = "";
		if (extras != null) {
			if (extras.containsKey("KEY_WELCOME_BUTTON"))
				comingFrom = extras.getString("KEY_WELCOME_BUTTON");
		}
		boolean showAlertDaily = prefs.getBoolean("showAlertDaily", false);
		if (showAlertDaily) {
			// create an alert dialog and show it to user daily
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton(getString(com.melralor.in.campuslife.R.string.ok), null);
			builder.setCancelable(false);
			builder.setMessage(getString(R.string.daily_login_message));
			builder.show();
			ed.putBoolean("showAlertDaily", false);
		}
		// One commit writes both the "firstTime" flag and, if it was shown, the cleared
		// "showAlertDaily" flag.
		ed.commit();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fTrans = manager.beginTransaction();
		if (comingFrom.equalsIgnoreCase("LOGIN"))
			fTrans.replace(com.melralor.in.campuslife.R.id.main_container, new LoginFragment());
		else
			fTrans.replace(com.melralor.in.campuslife.R.id.main_container, new MiniDashFragment());
		fTrans.commit();
		// Runs the queued replace right away instead of waiting for the next pass of the main
		// thread.
		manager.executePendingTransactions();

	}
	/**
	 * Only works after onCreate has stored an instance in context.
	 */
	public static void finishActivity()
	{
		((PublicInfoActivity)context).finish();
	}

}
