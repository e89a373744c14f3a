/*
 * Shows the public dashboard for users who are not logged in: it inflates the layout, hides the
 * activity's separator and action bar, and wires five buttons. Login puts LoginFragment on the
 * back stack, and portal opens WebviewActivity with the "portal" address from the stored "urls"
 * JSON. News and social start their activities with a "public" extra, and contact opens
 * CampusActivity. The preferences are loaded in onCreateView and read later only by the portal
 * click, so that click relies on the view having been created.
 */
package com.melralor.in.upes.campuslife.publicinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.campus.CampusActivity;
import com.melralor.in.upes.campuslife.news.NewsActivity;
import com.melralor.in.upes.campuslife.social.SocialActivity;
import com.melralor.in.upes.campuslife.utils.WebviewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniDashFragment extends FragmentMelralor {

	private static final String SCREEN_NAME = "PUBLIC DASHBOARD";
	/**
	 * App-private preferences, assigned in onCreateView; loadPortal reads the "urls" JSON from
	 * them.
	 */
	private SharedPreferences user;

	/**
	 * Uses the same replace-and-back-stack steps as the how-to-login flow, so pressing back
	 * returns to this dashboard.
	 */
	private View.OnClickListener loadLogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			final FragmentTransaction t = fragmentManager.beginTransaction();
			t.replace(R.id.main_container, new LoginFragment());
			t.addToBackStack(null);
			t.commit();
			fragmentManager.executePendingTransactions();

		}
	};

	private View.OnClickListener loadPortal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the portal URL in a web view
			
			String findurl = "";
			// A missing or unparsable "urls" value, or a missing "portal" key, throws
			// JSONException; findurl then stays empty and the web view still opens with it.
			try {
				JSONObject url = new JSONObject(user.getString("urls", ""));
				findurl = url.getString("portal");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Intent myintent = new Intent(getContext(), WebviewActivity.class);
			myintent.putExtra("urlWebview", findurl);
			myintent.putExtra("TITLE", getString(R.string.mini_portal));
			startActivity(myintent);

		}
	};

	private View.OnClickListener loadContact = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent myintent = new Intent(getActivity(), CampusActivity.class);
			startActivity(myintent);
		}

	};

	private View.OnClickListener loadSocial = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent myintent = new Intent(getActivity(), SocialActivity.class);
			// Social and news both get "public" under this key.
			myintent.putExtra("com.melralor.key", "public");
			startActivity(myintent);
		}
	};

	/**
	 * Starts WelcomeActivity and finishes the current activity, so back does not return to it.
	 */
	private View.OnClickListener loadWelcome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent myintent = new Intent(getActivity(), WelcomeActivity.class);
			startActivity(myintent);
			getActivity().finish();

		}
	};

	private View.OnClickListener loadNews = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent myintent = new Intent(getActivity(), NewsActivity.class);
			myintent.putExtra("com.melralor.key", "public");
			startActivity(myintent);
		}

	};
	
	/**
	 * The same press-dimming as on the login screen; returning false lets the click still fire.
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

		view = inflater.inflate(R.layout.mini_dash_view, container, false);
		
		// Looked up from the activity's decor view because the separator is not part of this
		// fragment's layout.
		View separador = getActivity().getWindow().getDecorView().findViewById(com.melralor.message.R.id.main_separator);
		separador.setVisibility(View.GONE);
		
		this.user = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

		((AppCompatActivity)getActivity()).getSupportActionBar().hide();

		// Login is a RelativeLayout and gets no touch dimming; the four image buttons get it on
		// API 11 and later.
		final RelativeLayout btnLogin = (RelativeLayout) view.findViewById(R.id.minidash_login);
		final ImageView btnPortal = (ImageView) view.findViewById(R.id.minidash_portal_img);
		final ImageView btnNews = (ImageView) view.findViewById(R.id.minidash_news_img);
		final ImageView btnSocial = (ImageView) view.findViewById(R.id.minidash_social_img);
		final ImageView btnContact = (ImageView) view.findViewById(R.id.minidash_contact_img);

		btnLogin.setOnClickListener(this.loadLogin);
		btnPortal.setOnClickListener(this.loadPortal);
		btnNews.setOnClickListener(this.loadNews);
		btnSocial.setOnClickListener(this.loadSocial);
		btnContact.setOnClickListener(this.loadContact);
		
		if (Constants.API > 10) {
			btnPortal.setOnTouchListener(this.onTouch);
			btnNews.setOnTouchListener(this.onTouch);
			btnSocial.setOnTouchListener(this.onTouch);
			btnContact.setOnTouchListener(this.onTouch);
		}


		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/**
		 * Report that a user arrives to a specific screen
		 */
		this.screenName = SCREEN_NAME;
		// screenName is assigned first, so the base class sees it during its onCreate.
		super.onCreate(savedInstanceState);
	}
}
