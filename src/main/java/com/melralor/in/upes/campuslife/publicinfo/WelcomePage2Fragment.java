/*
 * Second welcome pager page: inflates the welcome_screen_second layout without attaching it to the
 * container, so the ViewPager adds the view itself.
 */
package com.melralor.in.upes.campuslife.publicinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;

public class WelcomePage2Fragment extends FragmentMelralor{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
	     View view = inflater.inflate(R.layout.welcome_screen_second, container, false);
	     return view;
	}

}
