/*
 * Fetches the document list for one key through a mashup call and turns the reply into FileVO
 * items stored in FileModel. executeTask decides whether to call at all, using a per-key in-flight
 * flag and the key's last update time. The response, error and network-error callbacks then hide
 * the spinner, clear the flag and persist the model. UI changes go through FileListFragment's
 * static fields and happen only when that fragment's key equals this task's key and it is visible,
 * so a result for another key, or for a paused screen, changes only the cache.
 */
package com.melralor.in.upes.campuslife.file1;

import android.content.Context;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.RequestParamsListener;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.file1.model.FileModel;
import com.melralor.in.upes.campuslife.file1.model.FileVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task of file list
 */
public class FileTask extends MelralorTask implements RequestParamsListener{

    private String action;
    private String key;
	private boolean forceRefresh;


    /**
	 * Public constructor of the class
	 * 
	 * @param context: application context
	 */
    public FileTask(Context context) {
        super(context);
    }

    @Override
    public boolean executeTask(String action,String mashup,HashMap<String,Object> parameters) {

        this.action = action;

		// Muestra los errores.
		showError = forceRefresh;

        switch (action) {
            case FileConstants.ACTION_GET_FILE_LIST:
                Date lastUpdate = FileModel.getInstance().getLastUpdate(key);
                // A true flag means a request for this key is still pending, so only the spinner
                // is shown and no second call is made. The flag is cleared only in the three
                // callbacks, so every completion path must keep clearing it; otherwise each later
                // call for this key, forced or not, stops here.
                if(FileModel.getInstance().getLastRefresh(key)){
                    showSwipeRefresh(true);
                }
                else if(this.isTimeToRefresh(lastUpdate) || forceRefresh){
                    if(this.callMashup(mashup,parameters)){
                        showSwipeRefresh(true);
                        // The flag is set only after callMashup reports that the call started, so
                        // a failed start leaves the key free for the next attempt.
                        updateIsRefresh(true);
                    }
                    else {
                        showSwipeRefresh(false);
                    }
                }
                break;
        }


        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object responseObject) throws MelralorException {


        super.mashupFinishedWithResponse(responseObject);

        // response is the inherited field, read after the base handler has run; when it is null,
        // this method leaves the spinner and the in-flight flag as they were.
        if (response != null){
			switch (action) {
				case FileConstants.ACTION_GET_FILE_LIST:
					try {
						JSONObject responseJSONObject = response.getJSONObject(FileConstants.DOC_RESPONSE);
						
                        // Starts as "ERR", so a reply without the response object falls to the
                        // default branch and shows the generic error.
                        String status = "ERR";
						JSONArray files = null;

						if ( responseJSONObject != null) {
                            if (responseJSONObject.has(FileConstants.DOC_LIST_RESPONSE)) {
                                files = responseJSONObject.getJSONArray(FileConstants.DOC_LIST_RESPONSE);
                                
                            }
                            // org.json's getString throws when status is absent, which lands in
                            // the catch below with the generic error toast.
                            status = responseJSONObject.getString("status");
                        }

						switch (status) {
                            case "OK":
                                List<FileVO> lFile=getListFileNew(files);
                                // Refresca la lista si la clave coincide y su fragmento esta visible.
                                if (FileListFragment.key.equals(key) && FileListFragment.isVisible) {
                                    // Clears and refills the shared adapter item by item, then
                                    // notifies once. The cache is written below whatever this
                                    // check decided: a result for key A while key B is shown
                                    // updates only A's cache.
                                    FileListFragment.mAdapter.clear();
                                    for (FileVO fileVO : lFile) {
                                        FileListFragment.mAdapter.add(fileVO);
                                    }
                                    FileListFragment.mAdapter.notifyDataSetChanged();
                                }
                                persistData(lFile);
                                break;
                            case "NOK":
                                showToast(JsonParser.getString(responseJSONObject, "message", getContext().getString(R.string.defaultError)));
                                break;
                            default:
                                showToast(getContext().getString(R.string.defaultError));
                                break;
                        }

					} catch (JSONException e) {
						e.printStackTrace();
						showToast(getContext().getString(R.string.defaultError));
					}
					// Runs after every status and after a parse failure, so each outcome that had
					// a response hides the spinner, clears the in-flight flag and saves the model.
					showSwipeRefresh(false);
                    FileModel.getInstance().setLastRefresh(key,false);
                    FileModel.getInstance().persistData();
					updateLastUpdate();
					break;

				default:
					break;
			}
		}
    }

    @Override
    public void mashupFinishedWithError(Object errorObject) throws MelralorException {
        super.mashupFinishedWithError(errorObject);
        // A failed request still clears the flag and hides the spinner, so the next executeTask
        // for this key can call again; the cached list stays as it was.
        if (FileConstants.ACTION_GET_FILE_LIST.equals(action)) {
            showSwipeRefresh(false);
            FileModel.getInstance().setLastRefresh(key,false);
            FileModel.getInstance().persistData();
        }
    }

    @Override
    public void mashupNetworkError(Object errorObject) throws MelralorException {
        super.mashupNetworkError(errorObject);
        if (FileConstants.ACTION_GET_FILE_LIST.equals(action)) {
            showSwipeRefresh(false);
            FileModel.getInstance().setLastRefresh(key,false);
            FileModel.getInstance().persistData();
        }

    }


    private List<FileVO> getListFile(JSONArray fileList){
        List<FileVO> lFiles=new ArrayList<>();
        if (fileList != null && fileList.length() > 0) {
			for(int i = 0; i < fileList.length(); i++){
                JSONObject jsonFile = null;
                FileVO new_file = new FileVO();
                try {
                    jsonFile = fileList.getJSONObject(i);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new_file.setTitle(JsonParser.getString(jsonFile, "fileTitle", ""));
                new_file.setDescription(JsonParser.getString(jsonFile, "fileDescription", ""));
                new_file.setName(JsonParser.getString(jsonFile, "fileName", ""));
                new_file.setUrl(JsonParser.getString(jsonFile, "fileURL", ""));
                lFiles.add(new_file);             

            }
		}
        updateVisibilityList(lFiles.size());

        return lFiles;
    }


    /**
     * Builds one FileVO per array element, taking both title and name from DOCUMENTNAME and using
     * "-" for any absent field. A null or empty array yields an empty list, which also turns the
     * empty label on when the screen is showing this key.
     */
    private List<FileVO> getListFileNew(JSONArray fileList){
        List<FileVO> lFile=new ArrayList<>();
        if (fileList != null && fileList.length() > 0) {
            for(int i = 0; i < fileList.length(); i++){
                JSONObject jsonFile = null;
                FileVO new_file = new FileVO();
                try {
                    jsonFile = fileList.getJSONObject(i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new_file.setTitle(JsonParser.getString(jsonFile, "DOCUMENTNAME", "-"));
                new_file.setName(JsonParser.getString(jsonFile, "DOCUMENTNAME", "-"));
                new_file.setFileAccess(JsonParser.getString(jsonFile, "DOCUMENTACCESS", "-"));
                new_file.setUrl(JsonParser.getString(jsonFile, "fileURL", "-"));
                lFile.add(new_file);

            }

        }

        updateVisibilityList(lFile.size());
        return lFile;
    }

    private void updateLastUpdate(){
        // Comprueba que la clave es la correspondiente y su fragmento esta visible.
        if(FileListFragment.key.equals(key) && FileListFragment.isVisible){
            FragmentMelralor.updateLastUpdate(FileModel.getInstance().getLastUpdate(key),FileListFragment.activity);
        }
    }

    private void updateVisibilityList(int value){
        // Comprueba que la clave es la correspondiente y su fragmento esta visible.
        if(FileListFragment.key.equals(key) && FileListFragment.isVisible){
            FragmentMelralor.setVisibilityEmptyList(FileListFragment.mEmptyList,value);
        }
    }

    /**
     * Besides key and visibility, checks that the refresh layout is non-null, because it is
     * assigned only in onCreateView.
     */
    private void showSwipeRefresh(boolean visible){
        // Comprueba que la clave es la correspondiente y su fragmento esta visible.
        if(FileListFragment.key.equals(key) && FileListFragment.isVisible && FileListFragment.mSwipeRefreshLayout != null){
            FileListFragment.mSwipeRefreshLayout.setRefreshing(visible);
        }
    }

    /**
     * Stores the list under this task's key and saves the model at once.
     */
    private void persistData(List<FileVO> fileList){
        FileModel.getInstance().setFileList(key,fileList);
        FileModel.getInstance().persistData();
    }
    private void updateIsRefresh(boolean isRefresh){
        FileModel.getInstance().setLastRefresh(key,isRefresh);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    public HashMap<String, Object> getParams() {
        return getParameters();
    }
}
