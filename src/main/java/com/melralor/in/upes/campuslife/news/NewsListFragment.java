/*
 * Shows the cached news list for the key from the arguments, then starts a NewsTask to fetch news
 * from the server, forced when the user pulls to refresh. Tapping a row replaces the list with
 * NewsDetailFragment for that item and puts the change on the back stack. The swipe layout,
 * adapter, empty view, activity, key and visibility flag are public static fields shared by all
 * instances. isVisible is set true in onCreateView and onResume and false in onPause.
 */
package com.melralor.in.upes.campuslife.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.notification.NotificationCore;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.news.model.NewsModel;
import com.melralor.in.upes.campuslife.news.model.NewsVO;

import java.util.HashMap;
import java.util.List;

/**
 * The Class NewsListFragment.
 */
public class NewsListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String SCREEN_NAME = "NEWS LIST";

	/**
	 * The swipe refresh layout.
	 */
	public static SwipeRefreshLayout mSwipeRefreshLayout;
    
    /**
	 * The m news adapter.
	 */
	public static NewsListAdapter mAdapter;
	
	/**
	 * The m empty list.
	 */
	public static TextView mEmptyList;
		
	/**
	 * The activity.
	 */
	public static NewsActivity activity;

	/**
	 * If this fragment is visible.
	 */
	public static boolean isVisible;
	
	/**
	 * The key.
	 */
	public static String key;
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.news_list_view_normal_p_style1, container, false);
        rootView.setBackgroundColor(getResources().getColor(
                android.R.color.white));
        screenName = SCREEN_NAME;
		activity = (NewsActivity)getActivity();
		
		Bundle args = getArguments();
		// Without arguments, the static key keeps whatever value an earlier instance left,
		// possibly null.
		if(args != null){
			key = args.getString("com.melralor.key");
		}
		activity.setTitle(getString(R.string.news_title));
		
        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(rootView, R.id.news_container,this);
        mEmptyList = (TextView)rootView.findViewById(R.id.news_list_empty_view);
		
		// Get the news
		List<NewsVO> newsVOs = NewsModel.getInstance().getNewsList(key);
		// The adapter wraps the list NewsModel returns for this key, so the rows reflect the
		// model's cached data.
		mAdapter = new NewsListAdapter(getActivity(), newsVOs);
		setVisibilityEmptyList(mEmptyList, newsVOs.size());

		ListView listView = (ListView)rootView.findViewById(R.id.news_list_view);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		isVisible = true;
		NotificationCore.markRead("new",null,null);
		// Fetch the news from the server
		executeTask(false);
        return rootView;
	}

	/**
	 * Execute task.
	 *
	 * @param forceRefresh the force refresh
	 */
	private void executeTask(boolean forceRefresh){
		HashMap<String,Object> attributes = new HashMap<String,Object>();
        // User identity comes from the app's private preferences, named after the package; each
        // missing value falls back to the string "public".
        SharedPreferences settings = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		attributes.put("userId", settings.getString("userId", "public"));
		attributes.put("userNC", settings.getString("userNC", "public"));
		attributes.put("roleId", settings.getString("roleId", "public"));
		NewsTask newsTask = new NewsTask(getActivity());
		newsTask.setForceRefresh(forceRefresh);
		newsTask.setKey(key);
		newsTask.executeTask(NewsConstants.NEWS_GET_NEWS_CLIENT,NewsConstants.NEWS_GET_NEWS_CLIENT,attributes);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh forces the fetch, whereas the first load from onCreateView passes false.
		executeTask(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    	
    	// The position is looked up in the model's current list for the key, so that list must
    	// still match the rows the adapter shows.
    	NewsVO newsVO = NewsModel.getInstance().getNewsList(key).get(position);
    	Bundle bundle = new Bundle();
    	// The NewsVO travels by serialization under "NEWS", the key NewsDetailFragment reads.
    	bundle.putSerializable("NEWS", newsVO);
    	
    	NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
    	newsDetailFragment.setArguments(bundle);
    	fragmentTransaction.replace(R.id.main_container, newsDetailFragment);
    	// The "DETAIL" back stack entry lets Back return to the list; executePendingTransactions
    	// then runs the replace at once instead of later.
    	fragmentTransaction.addToBackStack("DETAIL");
		fragmentTransaction.commit();
		fragmentManager.executePendingTransactions();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume(){
		super.onResume();
		// The last-update time and empty view are refreshed from the model on every resume,
		// including after returning from the detail screen.
		updateLastUpdate(NewsModel.getInstance().getLastUpdate(key),activity);
		setVisibilityEmptyList(mEmptyList,NewsModel.getInstance().getNewsList(key).size());
		isVisible = true;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause(){
		super.onPause();
		// The flag is cleared while paused; being static, it holds the state of whichever instance
		// paused or resumed last.
		isVisible = false;
	}
}
