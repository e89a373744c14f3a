/*
 * Hosts the file list screen. On creation it passes the launching intent's extras to a new
 * FileListFragment as its arguments and attaches it. On model removal it clears the shared
 * FileModel singleton.
 */
package com.melralor.in.upes.campuslife.file1;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.file1.model.FileModel;

public class FileActivity extends ActivityMelralor {
	
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		context = FileActivity.this;
		
		Bundle bundle = getIntent().getExtras();
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		FileListFragment fragmentMain = new FileListFragment();
		fragmentMain.setArguments(bundle);
		ft.add(com.melralor.in.campuslife.R.id.main_container, fragmentMain);
		ft.commit();
		// Runs the add now rather than on a later main-loop pass, so the fragment is attached
		// before onCreate returns.
		fm.executePendingTransactions();
	}

	@Override
	public void setKeyModule() {
		
	}

	@Override
	public void removeModel() {
		FileModel.getInstance().removeModel();
	}
}
