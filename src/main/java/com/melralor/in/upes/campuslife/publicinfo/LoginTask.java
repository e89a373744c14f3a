/*
 * Runs the network calls behind the public login screens and acts on their replies. executeTask
 * records the action name, sets the inherited forceToResponse and showError flags, and dispatches
 * the call. Login goes through doLogin, which keeps the credentials and calls callLogin; the other
 * three actions go through callMashup. When a reply arrives, mashupFinishedWithResponse maps the
 * same action string to a branch that reads a named JSON object from this.response. A successful
 * login saves the profile to app-private preferences and opens HomeActivity, help stores its text,
 * and register or restore show a message. Errors show a generic toast and close any loading
 * dialog.
 */
package com.melralor.in.upes.campuslife.publicinfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.app.MelralorApp;
import com.melralor.in.upes.campuslife.home.HomeActivity;
import com.melralor.zubron.exception.MelralorException;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends MelralorTask {

	/**
	 * Held from doLogin until the reply arrives, so the credentials can be saved along with the
	 * profile.
	 */
	private String password;
	private String username;
	/**
	 * Set by executeTask and read again in mashupFinishedWithResponse; a later executeTask on the
	 * same instance replaces it.
	 */
	private String action;

	/**
	 * Used only by the register and restore dialogs to pop the back stack; it is set through
	 * setFragment.
	 */
	private Fragment fragment;

	/**
	 * When hasLoadingDialog is false, the inherited dialog field is not assigned here.
	 */
	public LoginTask(final Context context, final boolean hasLoadingDialog) {
		super(context);

		if (hasLoadingDialog) {
			this.dialog = new ProgressDialog(context);
			this.dialog.setMessage(this.getContext().getString(R.string.loading));
			this.dialog.setCancelable(false);
		}
	}

	/**
	 * Login action to validate the user
	 */
	public boolean doLogin(final String service, final HashMap<String, Object> data) {
		// The casts assume both map values are Strings; a missing key yields null.
		this.username = (String) data.get("username");
		this.password = (String) data.get("password");

		// When callLogin returns false, the loading dialog is dismissed here straight away and
		// false is passed back.
		if (callLogin(service, data)) {
			return true;
		} else {
			this.dialog.dismiss();
			return false;
		}
	}

	/**
	 * Shared by help, register and restore: each goes through callMashup with the resource and
	 * parameters it was given.
	 */
	public boolean doHowToLogin(final String service, final HashMap<String, Object> data) {
		return callMashup(service, data);
	}

	@Override
	public void mashupFinishedWithResponse(final Object response) throws MelralorException {
		super.mashupFinishedWithResponse(response);

		// Stays -1 for any action string not listed below, in which case no branch runs and the
		// reply is ignored.
		int idAction = -1;

		// A switch on a null String throws NullPointerException, so executeTask has to set action
		// before any reply arrives.
		switch (this.action) {
		case "ACTION_LOGIN":
			idAction = 0;
			break;
		case "ACTION_HOW_TO_LOGIN":
			idAction = 1;
			break;
		case "ACTION_REGISTER":
			idAction = 2;
			break;
		case "ACTION_RESTORE_PASSWORD":
			idAction = 3;
			break;
		}

		switch (idAction) {
		case 0: {
			try {
				// getJSONObject throws JSONException when the key is absent, which goes to the
				// catch below and shows nothing to the user.
				final JSONObject res = this.response.getJSONObject("loginResponse");

				if (res != null) {
					final String status = res.getString("status");

					switch (status) {
					case "OK": {
						// Each profile field falls back to a default when missing: "-" for the
						// display fields, "0" for userId, "NOMOODLE" for userToken, and empty for
						// roleId, userNC and the names.
						String city = JsonParser.getString(res, "city", "-");
						String photo = JsonParser.getString(res, "photo", "-");
						String barcode = JsonParser.getString(res, "barcode", "-");
						String country = JsonParser.getString(res, "country", "-");
						String postalCode = JsonParser.getString(res, "postalCode", "-");
						String street = JsonParser.getString(res, "street", "-");
						String phoneNumber = JsonParser.getString(res, "phoneNumber", "-");
						String session = JsonParser.getString(res, "session", "-");
						String year = JsonParser.getString(res, "year", "-");
						String enrollmentNumber = JsonParser.getString(res, "enrollmentNumber", "-");
						String program = JsonParser.getString(res, "program", "-");
						String userId = JsonParser.getString(res, "userId", "0");
						final String roleId = JsonParser.getString(res, "roleId", "");
						String userNC = JsonParser.getString(res, "userNC", "");
						String userToken = JsonParser.getString(res, "userToken", "NOMOODLE");
						String name = JsonParser.getString(res, "name", "");
						String shortname = JsonParser.getString(res, "shortname", "");
						// profile falls back to the role id when the reply has no "profile" value.
						String profile = JsonParser.getString(res, "profile", roleId);
						// The nested userData and moreData objects are taken again from the
						// reply's text and stored as JSON strings.
						String userData = JsonParser.getJSONObject(res.toString(), "userData").toString();
						String email = JsonParser.getString(res, "email", "-");
						String moreData = JsonParser.getJSONObject(res.toString(), "moreData").toString();
						// Multi-profile when no role id came back or profile is "multiprofile";
						// for example, roleId "" gives true whatever profile holds.
						boolean isMultiprofile = roleId.equals("") || profile.equals("multiprofile");

						final SharedPreferences.Editor e = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).edit();
						e.putBoolean("login", true);
						e.putString("city", city);
						e.putString("photo", photo);
						e.putString("barcode", barcode);
						e.putString("country", country);
						e.putString("postalCode", postalCode);
						e.putString("street", street);
						e.putString("phoneNumber", phoneNumber);
						e.putString("session", session);
						e.putString("year", year);
						e.putString("enrollmentNumber", enrollmentNumber);
						e.putString("program", program);
						e.putString("userId", userId);
						e.putString("roleId", roleId);
						e.putString("userNC", userNC);
						e.putString("userToken", userToken);
						e.putString("name", name);
						e.putString("shortname", shortname);
						e.putString("profile", profile);
						e.putString("userData", userData);
						e.putString("email", email);
						e.putString("moreData", moreData);
						e.putString("username", this.username);
						e.putString("password", this.password);
						e.putBoolean("isMultiprofile", isMultiprofile);
						// dailyLogin records the time of this login in milliseconds;
						// dateSyncNotifications is reset to 0, the epoch.
						e.putLong("dailyLogin", new Date().getTime());
						e.putLong("dateSyncNotifications", new Date(0).getTime());
						// commit() writes synchronously, so every value is stored before
						// HomeActivity is started below.
						e.commit();

						final Context c = this.getContext();
						final Intent i = new Intent(c, HomeActivity.class);
						// NEW_TASK allows starting from a plain Context; CLEAR_TOP removes
						// activities above any existing HomeActivity in the task.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						c.startActivity(i);
						break;
					}

					case "NOK": {
						// A rejected login shows the server's message, or the default error text
						// when there is none.
						final String msg = JsonParser.getString(res, "message", this.getContext().getString(com.melralor.in.campuslife.R.string.defaultError));
						showToast(msg);
						break;
					}

					// Any other status, such as one the server does not usually send, gets the
					// generic error toast.
					default: {
						showToast(this.getContext().getString(com.melralor.in.campuslife.R.string.defaultError));
						break;
					}

					}
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}

			break;
		}

		case 1: {
			try {
				// Help reply: on OK the information text goes into the app-wide how-to-login
				// holder; NOK leaves it unchanged.
				final JSONObject res = this.response.getJSONObject("helpResponse");

				if (res != null) {
					final String statusHelp = res.getString("status");
					
					switch (statusHelp) {
					case "OK": {
						final String information = res.getString("information");
						MelralorApp.getHowtologinvo().setInformation(information);
						break;
					}

					case "NOK": {
						break;
					}
					}
				}

			} catch (final JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		case 2: { // ACTION_REGISTER
			// res starts empty and status starts as "ERR", so a missing "registerCheck" object
			// ends in the default error toast.
			JSONObject res = new JSONObject();
			String status = "ERR";
			try {
				res = this.response.getJSONObject("registerCheck");
				status = JsonParser.getString(res, "status", "ERR");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if ("OK".equals(status)) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(JsonParser.getString(res, "message", ""));
				builder.setPositiveButton(getContext().getString(com.melralor.in.campuslife.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closes the current screen by popping the back stack of the fragment
						// given through setFragment.
						fragment.getActivity().getSupportFragmentManager().popBackStack();
					}
				});
				builder.show();
			} else if ("NOK".equals(status)) {
				showToast(JsonParser.getString(res, "message", getContext().getString(com.melralor.in.campuslife.R.string.defaultError)));
			} else {
				showToast(getContext().getString(com.melralor.in.campuslife.R.string.defaultError));
			}
			break;
		}

		case 3: { // ACTION_RESTORE_PASSWORD
			JSONObject res = new JSONObject();
			String status = "ERR";
			try {
				// Restore-password replies are read from a generic "response" object; the rest
				// matches the register branch.
				res = this.response.getJSONObject("response");
				status = JsonParser.getString(res, "status", "ERR");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if ("OK".equals(status)) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(JsonParser.getString(res, "message", ""));
				builder.setPositiveButton(getContext().getString(com.melralor.in.campuslife.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fragment.getActivity().getSupportFragmentManager().popBackStack();
					}
				});
				builder.show();
			} else if ("NOK".equals(status)) {
				showToast(JsonParser.getString(res, "message", getContext().getString(com.melralor.in.campuslife.R.string.defaultError)));
			} else {
				showToast(getContext().getString(com.melralor.in.campuslife.R.string.defaultError));
			}
			break;
		}
		}
	}

	
	/**
	 * Every failed call, whatever its action, ends with the generic error toast; the null check
	 * covers tasks built without a loading dialog.
	 */
	@Override
	public void mashupFinishedWithError(final Object data) throws MelralorException {
		showToast(this.getContext().getString(com.melralor.in.campuslife.R.string.defaultError));
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	@Override
	public boolean executeTask(final String action, final String resource, final HashMap<String, Object> parameters) {
		// Saved for mashupFinishedWithResponse, which repeats this string-to-id mapping, so both
		// switches must list the same action names.
		this.action = action;
		this.forceToResponse = true;

		int idAction = -1;

		switch (action) {
		case "ACTION_HOW_TO_LOGIN":
			idAction = 1;
			break;
		case "ACTION_LOGIN":
			idAction = 0;
			break;
		case "ACTION_REGISTER":
			idAction = 2;
			break;
		case "ACTION_RESTORE_PASSWORD":
			idAction = 3;
			break;
		}

		// Only login uses callLogin; help, register and restore differ only in the resource name
		// and parameters passed in.
		switch (idAction) {
		case 0: {
			this.showError = true;
			doLogin(resource, parameters);
			break;
		}

		case 1: {
			this.showError = true;
			doHowToLogin(resource, parameters);
			break;
		}

		case 2: { // ACTION_REGISTER
			this.showError = true;
			doHowToLogin(resource, parameters);
			break;
		}

		case 3: { // ACTION_RESTORE_PASSWORD
			this.showError = true;
			doHowToLogin(resource, parameters);
			break;
		}
		}

		// Returns false whatever the dispatch did; the outcome arrives only through the callbacks
		// above.
		return false;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}
