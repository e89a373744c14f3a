/*
 * Builds the login screen: it inflates the layout, hides the action bar and the activity's main
 * separator, shows the privacy disclaimer with the privacy link taken from the stored "urls" JSON,
 * and wires the buttons. The privacy checkbox only sets privacyflag. The login click reads that
 * flag and the two text fields, then either hands the credentials to a LoginTask or shows the
 * shared alert builder with a message. The how-to-login button starts a help LoginTask and puts
 * HowToLoginFragment on the back stack. The static isVisible flag records whether a login screen
 * is in the foreground across lifecycle calls.
 */
package com.melralor.in.upes.campuslife.publicinfo;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.in.campuslife.R;
import com.melralor.appcore.utils.CustomLinkMovementMethod;
import com.melralor.in.upes.campuslife.utils.CustomMonstserratSemiBold;

import java.util.HashMap;

public class LoginFragment extends FragmentMelralor {

	private static final String SCREEN_NAME = "LOGIN";

	/**
	 * Static, so every LoginFragment instance shares it; onCreateView and onResume set it to true
	 * and onPause sets it to false.
	 */
	public static boolean isVisible = false;
	/** Campo de entrada: nombre de usuario del cliente */
	private EditText mUsernameTextView;
	/** Campo de entrada: clave del cliente */
	private EditText mPasswordTextView;

	// Whether the privacy checkbox is checked
	private boolean privacyflag;

	/**
	 * Built in onCreateView with a single OK button and no listener, then reused for each warning
	 * by changing its message; the click handlers depend on the view having been created first.
	 */
	AlertDialog.Builder alert;

	/**
	 * Validation order: with the box checked, the credentials go straight to doLoginAction, which
	 * does its own blank check. With it unchecked, two non-blank fields give the disclaimer
	 * warning and anything else gives the missing-credentials warning. For example, username
	 * "ana", password "   " and the box unchecked: the password trims to empty, so the
	 * user-and-pass message appears.
	 */
	private View.OnClickListener onClickLogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			/*
			 * If checkbox clicked then you can move forward other wise you will
			 * get a dialog to move foward
			 */
			if (privacyflag) {
				doLoginAction(mUsernameTextView.getText().toString(), mPasswordTextView.getText().toString());
			} else {
				if (mUsernameTextView.getText() != null && !mUsernameTextView.getText().toString().trim().equals("")
						&& mPasswordTextView.getText() != null && !mPasswordTextView.getText().toString().trim().equals("")) {
					alert.setMessage(getString(R.string.login_disclaimer_alert));
					alert.show();
				} else {
					alert.setMessage(getString(R.string.login_alert_user_and_pass));
					alert.show();
				}

			}
		}
	};

	private View.OnClickListener onClickHowToLogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doHowToLoginAction();
		}
	};

	
	/**
	 * Dims the touched view to half opacity on press and restores it on release; returning false
	 * leaves the event unconsumed, so the click listener still fires.
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		@TargetApi(11)
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setAlpha(1.0f);
			}
			return false;
		}
	};

	@TargetApi(11)
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = null;
		view = inflater.inflate(R.layout.login_view_normal_p_style1, container, false);
		// App-private preferences named after the package; LoginTask writes the session into this
		// same file and MiniDashFragment reads "urls" from it.
		final SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		((AppCompatActivity) getActivity()).getSupportActionBar().hide(); // hiding action bar

		// Parses the stored "urls" JSON and takes its "privacy" entry; the third argument is the
		// fallback address JsonParser returns when no value is found.
		String privacyUrl = JsonParser.getString(JsonParser.createJSONObject(prefs.getString("urls", "")), "privacy", "http://campus.example/privacy-policy-app-mobile");

		// The separator belongs to the hosting activity's window, not to this fragment's layout,
		// so it is looked up from the decor view.
		View separador = getActivity().getWindow().getDecorView().findViewById(com.melralor.message.R.id.main_separator);
		separador.setVisibility(View.GONE);

		CustomMonstserratSemiBold privacytext = (CustomMonstserratSemiBold) view.findViewById(R.id.privicytext);

		// The disclaimer string is a format pattern. The privacy URL is put into it, Html.fromHtml
		// turns the result into styled text with a link, and the custom movement method makes that
		// link clickable.
		String html = String.format(getResources().getString(R.string.login_disclaimer), privacyUrl);

		privacytext.setMovementMethod(CustomLinkMovementMethod.getInstance(getActivity()));
		privacytext.setText(Html.fromHtml(html));

		String ok = getString(R.string.ok);

		final Button btnLogin = (Button) view.findViewById(R.id.login_btn);
		final RelativeLayout btnHhowToLogin = (RelativeLayout) view.findViewById(R.id.login_howtologin);
		mUsernameTextView = (EditText) view.findViewById(R.id.username_edit_text);
		mPasswordTextView = (EditText) view.findViewById(R.id.password_edit_text);

		mUsernameTextView.setTypeface(null, Typeface.BOLD);
		mPasswordTextView.setTypeface(null, Typeface.BOLD);

		((CheckBox) view.findViewById(R.id.privacytoggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				privacyflag = isChecked;
			}
		});

		// Touch dimming uses View.setAlpha, which exists from API 11, hence this version check and
		// the @TargetApi annotations.
		if (Constants.API > 10) {
			btnHhowToLogin.setOnTouchListener(this.onTouch);
		}

		alert = new AlertDialog.Builder(getActivity());

		alert.setPositiveButton(ok, null);

		btnLogin.setOnClickListener(this.onClickLogin);
		btnHhowToLogin.setOnClickListener(this.onClickHowToLogin);
		this.isVisible = true;

		// Tint the input field backgrounds white
		mUsernameTextView.getBackground().mutate()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		// mutate() gives each field its own drawable state, so the white color filter does not
		// reach other views that share the same background drawable.
		mPasswordTextView.getBackground().mutate()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

		return view;
	}

	/**
	 * Accion de login
	 * 
	 * @param username
	 *            user name entered by the user
	 * @param password
	 *            password entered by the user
	 */

	private void doLoginAction(final String username, final String password) {

		// Empty or whitespace-only values are stopped here; when they pass, the untrimmed strings
		// are what get sent.
		if (username.trim().length() > 0 && password.trim().length() > 0) {

			// true gives the task a non-cancelable progress dialog for the length of the login
			// request.
			final LoginTask task = new LoginTask(getActivity(), true);
			final HashMap<String, Object> parameters = new HashMap<String, Object>();

			parameters.put("username", username);
			parameters.put("password", password);
			// The action string picks LoginTask's login branch; "authLoginClient" is passed on as
			// the service resource.
			task.executeTask("ACTION_LOGIN", "authLoginClient", parameters);
		} else {
			alert.setMessage(getString(R.string.login_alert_user_and_pass));

			alert.show();
		}
	}

	private void doHowToLoginAction() {
		// Sends the help request without a loading dialog and does not wait for it. The fragment
		// is replaced at once, and the reply later stores the help text on MelralorApp's
		// how-to-login object.
		new LoginTask(getActivity(), false).executeTask("ACTION_HOW_TO_LOGIN", "authLoginHelp", new HashMap<String, Object>());

		final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		final FragmentTransaction t = fragmentManager.beginTransaction();
		t.replace(R.id.main_container, new HowToLoginFragment());
		t.addToBackStack(null);
		t.commit();
		// Runs the committed replace right away instead of on a later main-loop pass.
		fragmentManager.executePendingTransactions();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.isVisible = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		this.isVisible = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/**
		 * Report that user arrives to a specific screen
		 */
		this.screenName = SCREEN_NAME;
		// screenName is assigned before this call, so it is already set when the base class's
		// onCreate runs.
		super.onCreate(savedInstanceState);
	}

	// Shows the terms and conditions list dialog

	public void alertList() {

		// Builds a dialog from custom_dialog that shows the terms text and a list filled by
		// CustomListAdapter, with the search field hidden.
		android.support.v7.app.AlertDialog.Builder mBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View mView = inflater.inflate(R.layout.custom_dialog, null);

		mBuilder.setView(mView);
		EditText search = (EditText) mView.findViewById(R.id.search);
		ListView listView = (ListView) mView.findViewById(R.id.List);
		TextView textView = (TextView) mView.findViewById(R.id.termsandcond);

		textView.setVisibility(View.VISIBLE);
		search.setVisibility(View.GONE);
		CustomListAdapter customListAdapter = new CustomListAdapter(getActivity());
		listView.setAdapter(customListAdapter);

		// Stored in the dialog field, so the shown dialog can still be reached after this method
		// returns.
		dialog = mBuilder.create();
		dialog.show();
	}

	android.support.v7.app.AlertDialog dialog;

}
