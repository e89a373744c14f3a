/*
 * Shows the cached file list for one key, asks FileTask to refresh it, and opens a tapped file's
 * URL in an external viewer. Its adapter, key, visibility flag, refresh layout and empty label are
 * public static fields that FileTask reads when a request finishes. FileTask touches these views
 * only when its own key matches and isVisible is true. onCreateView fills the list from FileModel
 * and then starts a non-forced fetch, while pull-to-refresh starts a forced one. onPause and
 * onResume toggle isVisible, so results that arrive while paused reach only the model.
 */
package com.melralor.in.upes.campuslife.file1;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.course.model.CourseVO;
import com.melralor.in.upes.campuslife.file1.model.FileModel;
import com.melralor.in.upes.campuslife.file1.model.FileVO;

import java.util.HashMap;
import java.util.List;

public class FileListFragment extends FragmentMelralor
                            implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String SCREEN_NAME = "FILE LIST";

    /**
     * These are static so that FileTask callbacks can reach the current screen; each onCreateView
     * overwrites them.
     */
    public static FileActivity activity;
    public static FileAdapter mAdapter;
    private CourseVO courseSelected;
    public static boolean isVisible;
    public static String key;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    public static TextView mEmptyList;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.file_list_view_normal_p_style1,container,false);
        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;

        activity = (FileActivity)getActivity();

        Bundle extras = getArguments();

        if ( extras != null) {
            // The key selects which cached list in FileModel, and which FileTask results, belong
            // to this screen.
            key = extras.getString("com.melralor.key");
            if ( extras.containsKey("course")) {
                courseSelected = (CourseVO) getArguments().get("course");
            }
        }

        activity.setTitle(getString(R.string.file_list_title));

        mSwipeRefreshLayout = StyleMelralor.createSwipeRefresh(view,R.id.file_container,this);
        mEmptyList = (TextView) view.findViewById(R.id.file_list_empty);

        // Cached file list for this key
        List<FileVO> fileList = FileModel.getInstance().getFileList(key);


        mAdapter = new FileAdapter(getActivity(),fileList);

        // Sets the empty-list label from the cached count before any network result arrives.
        setVisibilityEmptyList(mEmptyList,fileList.size());

        ListView list = (ListView) view.findViewById(R.id.file_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        isVisible = true;
        // This fetch is not forced, so FileTask calls the server only when its refresh-time check
        // passes; reopening the screen soon after may show only the cache.
        executeTask(false);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        String url = mAdapter.getItem(index).getUrl();
        String finalUrl;

        if (!(url.startsWith("https://") || url.startsWith("http://"))){
            finalUrl= "http://" + url;
        }
        else{
            finalUrl = url;
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
        startActivity(i);
        
    }

    @Override
    public void onRefresh() {
        executeTask(true);
    }

    private HashMap<String,Object> getParameters(){
        HashMap<String,Object> parameters = new HashMap<String, Object>();

        // Reads the session values from the private preferences file named after the package. Any
        // missing entry is sent as null, except userToken, which falls back to "NOMOODLE".
        SharedPreferences preferences = getActivity()
                .getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        String usuarioId = preferences.getString("userId",null);
        String userData = preferences.getString("userData",null);
        String nounce = preferences.getString("userNC",null);
        String roleId = preferences.getString("roleId",null);
        String userToken = preferences.getString("userToken","NOMOODLE");

        parameters.put("userId",usuarioId);
        parameters.put("userData", userData);
        parameters.put("userNC",nounce);
        parameters.put("roleId", roleId);
        parameters.put("userToken",userToken);

        return parameters;
    }

    private void executeTask(boolean forceRefresh){
        FileTask task = new FileTask(getActivity());
        task.setForceRefresh(forceRefresh);
        task.setKey(key);
        task.executeTask(FileConstants.ACTION_GET_FILE_LIST,FileConstants.FILE_GET_FILE_BY_COURSE_CLIENT,getParameters());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A task may have updated the model while this fragment was paused and skipped the views,
        // so the label and empty state are re-read from FileModel here.
        updateLastUpdate(FileModel.getInstance().getLastUpdate(key), activity);
        setVisibilityEmptyList(mEmptyList,FileModel.getInstance().getFileList(key).size());
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

}
