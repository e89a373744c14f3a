/*
 * Shows a pull-to-refresh list of announcements for one key, where tapping an item opens its
 * detail and a menu action starts a new one. onCreateView reads the key, type and optional course
 * from the arguments, binds the model's cached list to an adapter and publishes its views through
 * public static fields. onResume and swipe-to-refresh run AnnouncementTask with the list mashup
 * for the type, unforced or forced, and the static flags forceToRefresh and updateAdapter are read
 * and cleared in onResume. For TYPE_DASH, creation goes to a course activity started by reflection
 * with request code 200; for TYPE_COURSE it pushes AnnouncementNewFragment directly.
 */
package com.melralor.announcement;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.announcement.model.AnnouncementModel;
import com.melralor.announcement.model.AnnouncementVO;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.appcore.utils.Role;
import com.melralor.appcore.utils.StyleMelralor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AnnouncementListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private static final String SCREEN_NAME = "ANNOUNCEMENT LIST";
	/**
	 * Built when the class loads, so Constants.CONTEXT must already be set before this fragment
	 * class is first used.
	 */
	private static SharedPreferences user = Constants.CONTEXT.getSharedPreferences(Constants.CONTEXT.getPackageName(), Context.MODE_PRIVATE);
	private List<AnnouncementVO> mItems;
	private String type;
	/**
	 * Course object from the "course" argument; it is only read by reflection through the course
	 * VO class named by ModulesModel, and when non-null getParameters adds the course fields to
	 * the request.
	 */
	private Object courseSelected;
	public static SwipeRefreshLayout mSwipeRefreshLayout;
	public static AnnouncementAdapter mAdapter;
	public static TextView mEmptyList;
	public static AnnouncementActivity activity;
	/**
	 * These are static, so they hold the values of the most recently created instance rather than
	 * this one alone.
	 */
	public static boolean updateAdapter, isVisible, forceToRefresh;
	public static String key;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ann_list, container, false);
		
		view.setBackgroundColor(getResources().getColor(android.R.color.white));
		screenName = SCREEN_NAME;

		activity = (AnnouncementActivity)getActivity();
		activity.setTitle(getString(R.string.ann_list_title_text_view));

		Bundle args = getArguments();
        // The arguments must be non-null and hold "com.melralor.type"; if the type is absent,
        // toString throws.
        key = args.getString("com.melralor.key");
        type = args.get("com.melralor.type").toString();
        if (args.containsKey("course")) courseSelected = getArguments().get("course");
		
		mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(view, R.id.announcement_container, this);
		mEmptyList = (TextView)view.findViewById(R.id.ann_list_empty);

		// Three colours are looked up in this key order and passed to the adapter in the same
		// order.
		int[] colors = StyleMelralor.getColors("announcement", new String[] {"text_color2", "text_color3", "text_color1"}, ((AnnouncementActivity)getActivity()).colorsMap);

		// The adapter wraps this same list object, so positions from onItemClick index into mItems
		// directly.
		mItems = AnnouncementModel.getInstance().getAnnList(key);
		mAdapter = new AnnouncementAdapter(getActivity(), mItems, colors);
		
        final ListView listView = (ListView)view.findViewById(R.id.ann_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        setHasOptionsMenu(true);
        isVisible = true;
        updateAdapter = false;
        return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The position is taken from the adapter view, which is valid only while mItems is the
		// list the adapter shows.
		AnnouncementVO ann = mItems.get(position);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("announcement", ann);
		bundle.putSerializable("com.melralor.key", key);
        Fragment newFragment = new AnnouncementDetailFragment();
        newFragment.setArguments(bundle);		
		
		transaction.replace(R.id.main_container, newFragment);
		// The "DETAIL" back-stack entry lets Back return to this list, and
		// executePendingTransactions applies the replace at once instead of on a later loop pass.
		transaction.addToBackStack("DETAIL");
		transaction.commit();
		fm.executePendingTransactions();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_announcement, menu);
		// A missing roleId gives null, which matches none of the three roles, so the
		// new-announcement item stays visible.
		String role = user.getString("roleId", null);
		// Students and CCE profiles cannot create announcements
		if (Role.PROFILE_STUDENT.getRole().equals(role) || Role.PROFILE_CCE.getRole().equals(role) || Role.STUDENT.getRole().equals(role)) {
			menu.removeItem(R.id.menu_ann_new);
		} else {
			menu.findItem(R.id.menu_ann_new).setIcon(StyleMelralor.getImage(getContext(), "head_new_btn"));
		}
		// The send action belongs to the new-announcement screen and is always dropped here.
		menu.removeItem(R.id.menu_ann_send);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		if (itemId == R.id.menu_ann_new) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if ("TYPE_DASH".equals(type)) {
				
				// The course activity receives TYPE_NO_DASH, the key, this activity's class, the
				// appearance colours and, nested under content, the extras TYPE_NEW and key that
				// describe the screen to open.
				String className = ModulesModel.getInstance().getClass("course", "activity");
				HashMap<String, Object> extras = new HashMap<String, Object>();
				extras.put("com.melralor.type", "TYPE_NEW");
		        extras.put("com.melralor.key", key);
		        
		        HashMap<String, Object> execute = new HashMap<String, Object>();
		        execute.put("com.melralor.type", "TYPE_NO_DASH");
		        execute.put("com.melralor.key", key);
		        execute.put("class", getActivity().getClass());
		        execute.put("com.melralor.content", extras);
		        
		        HashMap<String, String> colors = ((AnnouncementActivity)getActivity()).colorsMap;
		        // When this activity has no colour map, the module's "announcement" appearance is
		        // sent instead.
		        execute.put("appearance", colors == null ? ModulesModel.getInstance().getAppearance("announcement") : colors);
		        // Request code 200 is what onActivityResult compares with the returned result
		        // code.
		        ReflectionMelralor.startActivityForResult(getActivity(), this, className, execute, 200);
		        
			} else if ("TYPE_COURSE".equals(type)) {
				Fragment newFragment = new AnnouncementNewFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("course", (Serializable)courseSelected);
				newFragment.setArguments(bundle);
				transaction.replace(R.id.main_container, newFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				fm.executePendingTransactions();
			}
		}
		// Also reached after handling the new item, so the superclass decides the return value in
		// every case.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onRefresh() {
		// A swipe always forces a refresh, unlike the unforced fetch that onResume starts.
		executeTask(true);
	}
	
	/**
	 * The user fields come from the shared preferences; roleId is read from the "profile" key, and
	 * missing token and page size default to "NOMOODLE" and the string "40".
	 */
	private HashMap<String, Object> getParameters() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", user.getString("userId", null));
		params.put("userNC", user.getString("userNC", null));
		params.put("roleId", user.getString("profile", null));
		params.put("userToken", user.getString("userToken", "NOMOODLE"));
		params.put("numMax", user.getString("numMaxList", "40"));
		params.put("source", "BOTH");
		params.put("userData", JsonParser.createJSONObject(user.getString("userData", null)));
		
		// With a course, the request carries its type id as annSource together with its LMS id,
		// data, NC and id, each read through the course VO getters.
		if (courseSelected != null) {
			String vo = ModulesModel.getInstance().getClass("course", "vo");
			String source = ReflectionMelralor.getStringField(vo, courseSelected, "getTypeId");
			String courseIdLMS = ReflectionMelralor.getStringField(vo, courseSelected, "getCourseIdLMS");
			JSONObject data = ReflectionMelralor.getJsonObjectField(vo, courseSelected, "getCourseData");
			String courseId = ReflectionMelralor.getStringField(vo, courseSelected, "getCourseId");
			String courseNC = ReflectionMelralor.getStringField(vo, courseSelected, "getCourseNC");
			
			params.put("annSource", source);
			params.put("courseIdLMS", courseIdLMS);
			params.put("courseData", data);
			params.put("courseNC", courseNC);
			params.put("courseId", courseId);
		}
		return params;
	}
	
	/**
	 * The parameter shadows the static forceToRefresh field, so only the argument decides whether
	 * this task forces a refresh.
	 */
	private void executeTask(boolean forceToRefresh) {

		AnnouncementTask task = new AnnouncementTask(getActivity());
		task.setForceRefresh(forceToRefresh);
		task.setFragment(this);
		task.setKey(key);
		
		String annlistuser = null;
		String annlistcourse = null;
		
		String resource = "announcement";
		ModulesModel models = ModulesModel.getInstance();
		annlistuser = models.getMashupName(resource, "list_user");

		// The course mashup is looked up only for TYPE_COURSE; every other type, including
		// TYPE_DASH, uses the user list mashup.
		if ("TYPE_COURSE".equals(type)) {
			annlistcourse = models.getMashupName(resource, "list_course");
		}
		task.executeTask("ACTION_GET_ANN_LIST", "TYPE_COURSE".equals(type) ? annlistcourse : annlistuser, getParameters());
	}

 	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

 		super.onActivityResult(requestCode, resultCode, data);
 		
 		isVisible = true;
		// The only request made here uses code 200, so a refresh happens only when the child
		// returns 200; a cancelled result (0) skips it.
		if (requestCode == resultCode) {
			executeTask(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows or hides the empty-list label from the count already held, before any fetch
		// completes.
		setVisibilityEmptyList(mEmptyList, mItems.size());
		updateLastUpdate(AnnouncementModel.getInstance().getLastUpdate(key), activity);
		// The flag is consumed once, and the forced fetch runs in addition to the unforced one at
		// the end of this method.
		if (forceToRefresh) {
			forceToRefresh = false;
			executeTask(true);
		}
		if (updateAdapter) {
			// Rebinds the adapter to the model's current list for this key and then clears the
			// flag so this happens once per request.
			setVisibilityEmptyList(mEmptyList, AnnouncementModel.getInstance().getAnnList(key), mAdapter);
			updateAdapter = false;
		}
		isVisible = true;
		executeTask(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared on pause so isVisible is true only between resume and pause.
		isVisible = false;
	}

}
