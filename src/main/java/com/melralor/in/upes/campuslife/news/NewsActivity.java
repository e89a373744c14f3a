package com.melralor.in.upes.campuslife.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.news.model.NewsModel;

/**
 * The Class NewsActivity.
 */
public class NewsActivity extends ActivityMelralor {
		
	/**
	 * The context.
	 */
	public static Context context;
	

   /* (non-Javadoc)
    * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.main_activity);
       // This static reference keeps the activity reachable until a later onCreate replaces it.
       context = this;

       // Extras may be null when launched without any. NewsListFragment checks for null arguments.
       Bundle extras = getIntent().getExtras();
       // A recreated activity gets its fragments (the list or a detail and its back stack) back from the saved state
       if (savedInstanceState != null) return;
       
       // Show the news list, passing on the activity's extras
       FragmentManager fragmentManager = getSupportFragmentManager();
   	   FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
   	   NewsListFragment newsListFragment = new NewsListFragment();
   	   newsListFragment.setArguments(extras);
   	   fragmentTransaction.replace(com.melralor.in.campuslife.R.id.main_container, newsListFragment);
   	   fragmentTransaction.commit();
   	   // Runs the commit now, so the list fragment is attached before onCreate returns.
   	   fragmentManager.executePendingTransactions();
   }

	@Override
	public void setKeyModule() {
	}

	@Override
	public void removeModel() {
		// Clears the news model when the activity is told to drop its model.
		NewsModel.getInstance().removeModel();
	}
}
