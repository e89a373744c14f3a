/*
 * Shows one level of a course's file tree and lets the user move through it. At the top level it
 * lists what FileModel holds under the key argument and starts a FileTask to fetch fresh data. A
 * nested level gets its folder's children in the content argument and is shown with swipe refresh
 * off and no fetch. Static fields expose the current adapter, views, key and visibility so that a
 * running FileTask can update the list on screen. Tapping a folder pushes a new level onto the
 * back stack, and tapping a file opens its URL.
 */
package com.melralor.in.upes.campuslife.filesBB;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.in.upes.campuslife.filesBB.model.FileModel;
import com.melralor.in.upes.campuslife.filesBB.model.FileVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private static final String SCREEN_NAME = "FILE LIST";
	private String folderNameStr;
	public TextView folderNameTV;
	/**
	 * Set only from the content argument, so a non-null value marks a nested folder level.
	 */
	private ArrayList<FileVO> fileVOs;
	private CourseVO courseSelected;

    /**
     * Static so that FileTask can toggle the refresh indicator. Whichever instance created its
     * view last overwrites it.
     */
    public static SwipeRefreshLayout mSwipeRefreshLayout;

    public static FileActivity activity;
	public static FileAdapter mAdapter;
	public static TextView mEmptyList;
    /**
     * Key of the list on screen. FileTask touches the views only when its own key equals this one.
     */
    public static String key;
    /**
     * True from onCreateView or onResume until onPause. FileTask checks it before touching the
     * static views.
     */
    public static boolean isVisible;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.filebb_list_view_normal_p_style1, container, false);
		rootView.setBackgroundColor(getResources().getColor(android.R.color.white));

		screenName = SCREEN_NAME;
		activity = ((FileActivity) getActivity());
		Bundle args = getArguments();
		if (args != null) {
			key = args.getString("com.melralor.key");
            if (args.containsKey("course"))
                courseSelected = (CourseVO) getArguments().get("course");
			if (args.containsKey("professorFromCourse") && key != null) {
				if (this.courseSelected != null) {
				}
			}
            if (args.containsKey("content")) {
                // content holds a folder's children under file_list and its display name under
                // folder_name, as onItemClick builds it.
                HashMap<String, Object> content = (HashMap<String, Object>) args.getSerializable("content");
                fileVOs = (ArrayList<FileVO>) content.get("file_list");
                folderNameStr = (String) content.get("folder_name");

            }
        }

		activity.setTitle(getString(R.string.fileBB_list_title));
        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(rootView, R.id.file_container, this);
        mEmptyList = (TextView) rootView.findViewById(R.id.file_list_empty);
        folderNameTV = (TextView) rootView.findViewById(R.id.folder_name);
        // A nested level is titled with the folder name. The top level uses the course name, so
        // courseSelected must be set there.
        if(fileVOs != null)
        folderNameTV.setText(folderNameStr);
        else
            folderNameTV.setText(courseSelected.getCourseName());
        List<FileVO> listAdapter = null;
        if (fileVOs != null) {
            // Nested entries come from data the parent already parsed, so pulling to refresh is
            // turned off.
            mSwipeRefreshLayout.setEnabled(false);
            activity.setSubtitle(null);
            listAdapter = fileVOs;
        } else {
            listAdapter = FileModel.getInstance().getFileList(key);
        }
        mAdapter = new FileAdapter(getActivity(), listAdapter);
        // Shows the empty-list text when the first list has no entries.
        FragmentMelralor.setVisibilityEmptyList(mEmptyList, listAdapter.size());
        ListView listView = (ListView) rootView.findViewById(R.id.file_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

        isVisible = true;
        // Only the top level fetches. With no forcing, FileTask sends a request only when its
        // isTimeToRefresh check passes.
        if (fileVOs == null) executeTask(false);
        NotificationCore.markRead("fil", null, courseSelected.getCourseId());
		return rootView;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while a refresh runs, because the task may clear and refill the shared
        // adapter.
        if (mSwipeRefreshLayout.isRefreshing())
            return;
        if (mAdapter.isFolder(position)) {

            HashMap<String, Object> content = new HashMap<>();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            FileListFragment fileListFragment = new FileListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("course", courseSelected);
            // The child gets the course and uses the course id as its key for FileModel lookups in
            // onResume.
            bundle.putString("com.melralor.key", courseSelected.getCourseId());
            content.put("folder_name", mAdapter.getItem(position).getFolderId());
            // This is null when the folder had no childrens array, and the child then acts as a
            // top-level screen that loads FileModel's list.
            content.put("file_list", mAdapter.getItem(position).getFileVOs());
            bundle.putSerializable("content", content);
            fileListFragment.setArguments(bundle);
            transaction.replace(R.id.main_container, fileListFragment);
            // Adding the transaction to the back stack lets Back return to the parent folder's
            // list.
            transaction.addToBackStack("Folder_Screen");
            transaction.commit();

        } else if (mAdapter.isFile(position)) {
            String url = mAdapter.getItem(position).getUrl();
            if (!url.startsWith("https://") && !url.startsWith("http://")){
                url = "http://" + url;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }
	}

    @Override
    public void onRefresh() {
        // A pull forces a fetch whatever the last update time.
        executeTask(true);
    }
	
	/**
	 * Builds the request body from saved preferences: the language, the stored user data parsed as
	 * JSON, the profile as roleId, and the course's LMS id.
	 */
	private HashMap<String, Object> getParameters() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		SharedPreferences sp = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        hashMap.put("lang", sp.getString("lang", ""));
        hashMap.put("userData", JsonParser.createJSONObject(sp.getString("userData", null)));
        hashMap.put("roleId",sp.getString("profile",null));
		hashMap.put("courseIdLMS", courseSelected.getCourseIdLMS());
		return hashMap;
	}

	private void executeTask(boolean forceRefresh) {
        FileTask task = new FileTask(getActivity());
        task.setForceRefresh(forceRefresh);
        task.setKey(key);
        // The task stores the key, so the response is saved under it and shown only if this key is
        // still on screen.
        task.executeTask(FileConstants.ACTION_GET_FILE_LIST, FileConstants.FILE_GET_FILE_BY_COURSE_CLIENT, getParameters());
	}

    @Override
    public void onResume() {
        super.onResume();
        // Updates the last-update label from FileModel for this key.
        FragmentMelralor.updateLastUpdate(FileModel.getInstance().getLastUpdate(key), activity);
        // Nested levels keep no subtitle, as in onCreateView.
        if (fileVOs != null)
            activity.setSubtitle(null);
        updateEmptyListVisibility();
        isVisible = true;
    }

    /**
     * Static so that FileTask can call it after refilling the adapter. It does nothing until an
     * adapter exists.
     */
    public static void updateEmptyListVisibility() {
        if (mAdapter != null)
                FragmentMelralor.setVisibilityEmptyList(mEmptyList, mAdapter.getCount());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a task finishing after this point leaves the views alone.
        isVisible = false;
    }
}
