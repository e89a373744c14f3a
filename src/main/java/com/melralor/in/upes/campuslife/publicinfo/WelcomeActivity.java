/*
 * Shows the welcome screen: a two-page swipeable pager with indicator dots, a muted looping
 * background video, and a button that opens PublicInfoActivity in mini dashboard mode. onCreate
 * builds the pager and registers this activity as its page listener, so onPageSelected repaints
 * the dots. onResume loads the bundled raw video when Constants.API is above 10 and otherwise
 * hides the video view. Like PublicInfoActivity, it shows the daily alert once when
 * "showAlertDaily" is set, then clears the flag in the package-named preferences.
 */
package com.melralor.in.upes.campuslife.publicinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends ActivityMelralor implements ViewPager.OnPageChangeListener{
	private static Context context;
	private VideoView mVideo;
	private static final String SCREEN_NAME = "WELCOME";
	/**
	 * Playback offset in milliseconds, passed to VideoView.seekTo once the video is prepared.
	 * Starts at 0.
	 */
	private int position = 0;
	/**
	 * One indicator image per pager page. The index equals the page position that onPageSelected
	 * receives.
	 */
	private ImageView[] indicatorImgs;
	@Override
	public void setKeyModule() {

	}

	@Override
	public void removeModel() {

	}

	/**
	 * Sends "MINI_DASH", which is not "LOGIN", so PublicInfoActivity picks MiniDashFragment.
	 * "firstTime" is committed before the new activity starts.
	 */
	private View.OnClickListener loadMinidash = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in = new Intent(WelcomeActivity.this,
					PublicInfoActivity.class);
			in.putExtra("KEY_WELCOME_BUTTON",
					"MINI_DASH");
			SharedPreferences prefs = getSharedPreferences(
					getPackageName(), MODE_PRIVATE);

			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("firstTime", true);
			ed.commit();
			startActivity(in);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		screenName = SCREEN_NAME;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);

		Button miniDashborad = (Button) findViewById(R.id.welcome_mini_dash);
		miniDashborad.setOnClickListener(loadMinidash);
		context = this;
		getSupportActionBar().hide();
		mVideo = (VideoView) findViewById(R.id.welcome_video);

		//set view pager
		List<FragmentMelralor> fragments = new ArrayList<FragmentMelralor>();
	    fragments.add(new WelcomePage1Fragment());
		fragments.add(new WelcomePage2Fragment());
		// The size must match the number of fragments added above. onPageSelected indexes this
		// array by page position, so a third page without a third image would throw
		// ArrayIndexOutOfBoundsException.
		indicatorImgs = new ImageView[2];
		indicatorImgs[0] = (ImageView)findViewById(R.id.btn1);
		indicatorImgs[1] = (ImageView)findViewById(R.id.btn2);
		//first page selected by default
		indicatorImgs[0].setImageResource(R.drawable.circle);
		indicatorImgs[1].setImageResource(R.drawable.circle_transparent);
		ViewPager viewPager = (ViewPager)findViewById(R.id.viewpager);
		SlidePagerAdapter adapter = new SlidePagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		//change the page indicator images accordingly
		viewPager.setOnPageChangeListener(this);
		// Page 0 matches the filled first dot set above.
		viewPager.setCurrentItem(0);
				/************** Marking it as false after once it is displayed *******************/
		SharedPreferences prefs = getSharedPreferences(
				getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		// The alert is shown only while the flag is true. The flag is then set to false and
		// committed, so it appears once until the flag is set again.
		boolean showAlertDaily = prefs.getBoolean("showAlertDaily", false);
		if (showAlertDaily) {
			// create an alert dialog and show it to user daily
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton(getString(R.string.ok), null);
			builder.setCancelable(false);
			builder.setMessage(getString(com.melralor.event.R.string.daily_login_message));
			
			builder.show();
			ed.putBoolean("showAlertDaily", false);
			ed.commit();
		}
			
	}

	

	/**
	 * Sets every dot to the transparent circle before one is highlighted.
	 */
	private void resetIndicatorImgs()
    {
        for (ImageView img:indicatorImgs)
            img.setImageResource(R.drawable.circle_transparent);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
    {
    }
    @Override
    public void onPageSelected(int position) 
    {
    	// For example, swiping to page 1 makes both dots transparent, then fills indicatorImgs[1].
    	resetIndicatorImgs();
        indicatorImgs[position].setImageResource(R.drawable.circle);
    }
	@Override
	public void onPageScrollStateChanged(int state) 
    {
    }
	@Override
	protected void onResume() {
		super.onResume();
		// At API level 10 or below, the else branch hides the video view.
		if(Constants.API > 10){
			Uri uri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.teacherlogin_againttest);
			mVideo.setVideoURI(uri);
			mVideo.start();
			mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						if(mp.isPlaying())
						{
							mp.stop();
							mp.release();
							mp = new MediaPlayer();
						}
						// Zero volume on both channels mutes the video. Looping makes it repeat
						// for as long as the screen is shown.
						mp.setVolume(0, 0);
						mp.setLooping(true);
						mp.start();
						// Moves playback to the stored offset, which is 0 unless position has
						// changed.
						mVideo.seekTo(position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mVideo.setVisibility(View.GONE);
					setVideoStatus(false);
					// Returning true marks the error as handled, so VideoView does not show its
					// own error dialog. The hidden view leaves the rest of the screen usable.
					return true;
				}
			});
		}
		else
		{
			setVideoStatus(false);
			mVideo.setVisibility(View.GONE);
		}
	}
	/**
	 * Opens the package-named preferences through the application context and commits an editor
	 * with no pending changes.
	 */
	private void setVideoStatus(boolean isWaiting)
	{
		getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE)
		.edit()
		.commit();
	}
}
