/*
 * Hosts the exam list screen: it puts an ExamInfoFragment into the main container and passes the
 * intent extras on as its arguments. It also keeps itself in a static context while it lives.
 */
package com.melralor.in.upes.campuslife.examinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.examinfo.model.ExaminationInfoModel;

public class ExamInfoActivity extends ActivityMelralor {
	public static Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		context =this;
		Bundle extras = getIntent().getExtras();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		ExamInfoFragment examInfoFragment = new ExamInfoFragment();
		//pass arguments
		examInfoFragment.setArguments(extras);
		fragmentTransaction.replace(com.melralor.in.campuslife.R.id.main_container, examInfoFragment);
		fragmentTransaction.commit();
		// Runs the transaction now, so the fragment's view exists as soon as onCreate returns.
		fm.executePendingTransactions();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still points to this instance, so a newer activity's
		// reference is kept.
		if (context == this) {
			context = null;
		}
	}
	@Override
	public void setKeyModule() {    }
	@Override
	public void removeModel() {
		ExaminationInfoModel.getInstance().removeModel();
	}

}
