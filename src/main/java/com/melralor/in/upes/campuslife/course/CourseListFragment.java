/*
 * Lists the user's courses from CourseModel, drops level-0 rows with an empty program name and
 * level-1 rows with an empty period, and starts a CourseTask to refresh them. Arguments under
 * "com.melralor.content" decide what a tap does. "TYPE_DASH" opens a detail fragment chosen by the
 * stored role. A class and nested content passed with "TYPE_NO_DASH" are launched for a result for
 * the chosen course, with "messageType" "bb" deciding whether Blackboard or non-Blackboard courses
 * are accepted. Several public static fields (adapter, empty view, swipe layout, activity,
 * visibility flag) are shared by all instances and reachable from other classes.
 */
package com.melralor.in.upes.campuslife.course;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.Role;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.model.CourseModel;
import com.melralor.in.upes.campuslife.course.model.CourseVO;

import java.util.HashMap;
import java.util.List;

public class CourseListFragment extends FragmentMelralor implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{
   	
    private List<CourseVO> mItems;
    /**
     * Static, so the most recently created instance overwrites these views for every reader.
     */
    public static TextView mEmptyList;    
	public static CourseAdapter mAdapter;
	private HashMap<String, Object> contentToLoad = new HashMap<String, Object>();
	private Class<?> classToLoad;
	private static final String SCREEN_NAME = "COURSE LIST";
    public static CourseActivity activity;
    public static boolean isRefresh;
    private String key, type, messageType;
    public static boolean isVisible;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    AlertDialog alertDialog;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
        int view = R.layout.course_list_view_normal_p_style1;
		View myView = inflater.inflate(view, container, false);
        myView.setBackgroundColor(
                getResources().getColor(android.R.color.white)
        );
		screenName  = SCREEN_NAME;
        activity = (CourseActivity) getActivity();

        Bundle bundle = getArguments();
		if (bundle != null) {

			// If the bundle lacks "com.melralor.content", content is null and the containsKey call
			// below throws.
			HashMap<String, Object> content = (HashMap<String, Object>) bundle
					.getSerializable("com.melralor.content");

            if (content.containsKey("com.melralor.key")) {
                this.key = (String) content.get("com.melralor.key");
            }
			if (content.containsKey("com.melralor.type")) {
				type = content.get("com.melralor.type").toString();

				// Only "TYPE_NO_DASH" sets classToLoad. With any other type except "TYPE_DASH",
				// taps do nothing because classToLoad stays null.
				if ("TYPE_NO_DASH".equals(type)) {
					classToLoad = (Class<?>) content.get("class");
					contentToLoad = (HashMap<String, Object>) content
							.get("com.melralor.content");

				}
			}
            if (content.containsKey("messageType")) {
                messageType = (String) content.get("messageType");
            }
		}

        activity.setTitle(getString(R.string.course_list_title_text_view));

        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(myView, R.id.course_container, this);

        mEmptyList = (TextView) myView.findViewById(R.id.course_list_empty);
        
        mItems = CourseModel.getInstance()
                .getCourseGroupedList(this.key, null, null);
        // After a removal, i is decremented so the element that shifted into slot i is checked on
        // the next pass. For example, with [A(level 0, empty program), B], A is removed at i=0, i
        // becomes -1 then 0, and B is examined. The continue skips the level-1 test on that
        // shifted element until the next pass.
        for(int i=0; i<mItems.size(); i++) {
            Log.d("mItems", "item" + i + " " + mItems.get(i).getProgramName());
            if(mItems.get(i).getLevel() == 0 && (mItems.get(i).getProgramName().equals("") || mItems.get(i).getProgramName().isEmpty() || mItems.get(i).getProgramName().length()<0)) {
                mItems.remove(i);
                i--;
                continue;
            }

            if(mItems.get(i).getLevel() == 1 && (mItems.get(i).getPeriodYear().equals("") || mItems.get(i).getPeriodYear().isEmpty() || mItems.get(i).getPeriodYear().length()<0)) {
                mItems.remove(i);
                i--;
            }
        }

        mAdapter = new CourseAdapter(getActivity(), mItems);
        // The empty view here reflects the filtered count, while onResume uses CourseModel's size
        // for the key.
        FragmentMelralor.setVisibilityEmptyList(mEmptyList, mItems.size());

        ListView mListView = (ListView) myView.findViewById(R.id.course_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        isVisible = true;
        executeTask(false);

        return myView;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes mItems directly, which matches the rows because the adapter was
		// built from this same filtered list.
		CourseVO  course = mItems.get(position);

		if("TYPE_DASH".equals(type)) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putSerializable("course", course);
			String roleId = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
					.getString("roleId", null);
			Fragment courseDetailFragment;
			// Every role other than the three student roles, including a null roleId, gets the
			// professor detail screen.
			if (!Role.PROFILE_STUDENT.getRole().equals(roleId) && !Role.PROFILE_CCE.getRole().equals(roleId) && !Role.STUDENT.getRole().equals(roleId)) {
				courseDetailFragment = new CourseDetailProfessorFragment();
			} else {
				courseDetailFragment = new CourseDetailStudentFragment();
			}
			courseDetailFragment.setArguments(bundle);
			ft.replace(R.id.main_container, courseDetailFragment);
			ft.addToBackStack("DETAIL");
			ft.commit();
			fm.executePendingTransactions();			
		} else {

			if (classToLoad != null) {
				String name = classToLoad.getName().toString().trim();
				
				// With "bb", only courses whose type is "blackboard" (ignoring case) launch; the
				// rest get the mobile alert. Without it the rule is reversed. contentToLoad is
				// reused across taps, so "course" is overwritten each time. The
				// "com.melralor.noKey" flag makes the key the tapped course's id.
				if ("bb".equals(messageType)) {
					
					if (course.getType().toLowerCase().equals("blackboard")) {
					Intent listActivityIntent =
							new Intent(getActivity(), classToLoad);
						contentToLoad.put("course", course);
						if (contentToLoad.containsKey("com.melralor.noKey")) {
							contentToLoad.put("com.melralor.key",course.getCourseId());
						}
						listActivityIntent.putExtra("com.melralor.content", contentToLoad );
						startActivityForResult(listActivityIntent, 200);
					} else {
						showAlert(getString(R.string.message_pop_up_text_mobile));						
					}
					
				} else {
				
					if (course.getType().toLowerCase().equals("blackboard")) {
						showAlert(getString(R.string.message_pop_up_text_bb));						
					} else {
					
						Intent listActivityIntent =
								new Intent(getActivity(), classToLoad);
						contentToLoad.put("course", course);
						if (contentToLoad.containsKey("com.melralor.noKey")) {
							contentToLoad.put("com.melralor.key",course.getCourseId());
						}
						listActivityIntent.putExtra("com.melralor.content", contentToLoad );
						startActivityForResult(listActivityIntent, 200);
					}	
				}				
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 200 is used for every launch, so a child returning result 200 matches. The
		// host activity then finishes with result 200 and an empty intent, passing the result one
		// level up.
		if (requestCode == resultCode) {
			Intent i = new Intent();
			getActivity().setResult(200, i);
			getActivity().finish();			
		}
	}
	
	/**
	 * Non-forced loads can be served from cache, swipe refresh forces a fetch, and the task always
	 * asks "courseGetListClient" for the "ACTUAL" filter.
	 */
	private void executeTask(boolean isForceRefresh) {
		CourseTask courseTask = new CourseTask(getActivity());
		courseTask.setKey(this.key);
		courseTask.setForceRefresh(isForceRefresh);
		courseTask.setFilter("ACTUAL");
		courseTask.executeTask(null, "courseGetListClient", getParameters());
	}	

	/**
	 * Read from the private preferences named after the package. Missing strings become null,
	 * except userToken, which defaults to "NOMOODLE"; userData is parsed into a JSON object.
	 */
	private HashMap<String, Object> getParameters(){
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		SharedPreferences pref = getActivity().
				getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		parameters.put("userId", pref.getString("userId", null));
		parameters.put("userNC", pref.getString("userNC", null));
		parameters.put("roleId", pref.getString("roleId", null));
		parameters.put("userToken", pref.getString("userToken", "NOMOODLE"));
		parameters.put("userData", JsonParser.createJSONObject(
				pref.getString("userData", null)
		));
		return parameters;
	}
	
	@Override
    public void onRefresh() {
        executeTask(true);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the last-update label and the empty view from the model each time the fragment
		// returns to the foreground.
		FragmentMelralor.updateLastUpdate(CourseModel
				.getInstance().getLastUpdate(key), activity);
        FragmentMelralor.setVisibilityEmptyList(mEmptyList, CourseModel.getInstance().getSizeList(key));
		isVisible = true;
	}
		
	@Override
	public void onPause() {
		super.onPause();
		// The static flag goes false while paused, so other readers can tell the list is off
		// screen.
		isVisible = false;
	}
	
	/**
	 * Simple message dialog whose OK button only dismisses it.
	 */
	private void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.ok), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}					
				});
		builder.show();
	}

}
