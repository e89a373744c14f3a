/*
 * Loads a news list for one cache key from a remote mashup, decides whether a call is needed at
 * all, parses the reply into NewsVO items and stores them in the NewsModel singleton. The caller
 * sets the key and the optional force flag, then calls executeTask; the inherited response
 * callbacks later clear the in-progress flag and persist the model. When NewsListFragment is
 * visible and showing the same key, its static adapter, empty-list view, swipe spinner and
 * last-update label are changed directly; otherwise only the model changes.
 */
package com.melralor.in.upes.campuslife.news;

import android.content.Context;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorTask;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.news.model.NewsModel;
import com.melralor.in.upes.campuslife.news.model.NewsVO;
import com.melralor.zubron.exception.MelralorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTask extends MelralorTask {

    /**
     * Cache key under which the model keeps this list, its in-progress flag and its last-update
     * time; setKey must run before executeTask because every model lookup uses it.
     */
    private String key;

    /**
     * When true, a call is made even if isTimeToRefresh says the cached list is still fresh, and
     * the inherited showError flag is switched on.
     */
    private boolean forceRefresh;

    String action = "";

    public NewsTask(Context mContext) {
        super(mContext);
    }

    @Override
    public boolean executeTask(String action, String mashupName, HashMap<String, Object> listParamNotEncode) {
        this.action = action;
        // True while an earlier call for this key is still marked in progress, in which case only
        // the spinner is shown and no second call is sent.
        boolean needRefresh = NewsModel.getInstance().getLastRefresh(key);
        showError = forceRefresh;
        forceToResponse = true;

        // Both supported actions take the same path and any other action does nothing; the method
        // returns false in every case.
        switch (action) {
            case "newsGetListClientV1":
                if (needRefresh) {
                    showSwipeRefresh(true);
                } else {
                    if (isTimeToRefresh(NewsModel.getInstance().getLastUpdate(key)) || forceRefresh) {
                        // callMashup reports whether the request could be sent, and only then is
                        // the key marked in progress, so a later executeTask for it waits instead
                        // of calling again.
                        boolean isConnect = callMashup(mashupName, listParamNotEncode);
                        if (isConnect) {
                            showSwipeRefresh(true);
                            updateIsRefresh(true);
                        }else{
                            showSwipeRefresh(false);
                        }
                    }
                }
                break;
            case "newsGetNewsClientAlumniV3":
                if (needRefresh) {
                    showSwipeRefresh(true);
                } else {
                    if (isTimeToRefresh(NewsModel.getInstance().getLastUpdate(key)) || forceRefresh) {
                        boolean isConnect = callMashup(mashupName, listParamNotEncode);
                        if (isConnect) {
                            showSwipeRefresh(true);
                            updateIsRefresh(true);
                        }else{
                            showSwipeRefresh(false);
                        }
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void mashupFinishedWithResponse(Object obj)
            throws MelralorException {
        super.mashupFinishedWithResponse(obj);

        showSwipeRefresh(false);

        if (response != null) {
            try {
                JSONObject jsonResponse = response.getJSONObject("response");
                if (jsonResponse != null) {
                    String status = jsonResponse.getString("status");
                    JSONArray jsonArray = null;
                    ArrayList<NewsVO> listNewsVo;
                    switch (status) {
                        case "OK":

                            if (jsonResponse.has("list")) {
                                jsonArray = jsonResponse.getJSONArray("list");
                            }
                            // A reply without a list field leaves jsonArray null, which yields an
                            // empty list rather than an error.
                            listNewsVo = getListNews(jsonArray);

                            // The on-screen adapter is refilled only when the fragment shows this
                            // same key, so a reply for another key never overwrites what is
                            // displayed.
                            if (NewsListFragment.key.equals(key) && NewsListFragment.isVisible) {
                                NewsListFragment.mAdapter.clear();
                                for (NewsVO item : listNewsVo){
                                    NewsListFragment.mAdapter.add(item);
                                }
                                NewsListFragment.mAdapter.notifyDataSetChanged();
                            }

                            // The model is written whether or not the fragment was updated, so a
                            // screen opened later can still read the stored list.
                            NewsModel.getInstance().setNewsList(key, listNewsVo);
                            NewsModel.getInstance().persistData();
                            break;
                        case "NOK":
                            // A NOK reply shows the server's message field, falling back to the
                            // default error text when that field is absent.
                            showToast(JsonParser.getString(jsonResponse, "message", getContext().getString(R.string.defaultError)));
                            break;
                        default:
                            showToast(getContext().getString(R.string.defaultError));
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(getContext().getString(R.string.defaultError));
            }

            // Runs after every status and after a JSON error, so once a non-null response arrives
            // the in-progress flag set in executeTask is cleared.
            NewsModel.getInstance().setLastRefresh(key, false);
            NewsModel.getInstance().persistData();
            updateLastUpdate();
        }
    }

    /**
     * Builds one NewsVO per array element, mapping title, description, descriptionNoHtml, pubDate,
     * img and link, with an empty string for each missing field. It also reports the count to the
     * fragment, so a null or empty array passes 0 to setVisibilityEmptyList.
     */
    private ArrayList<NewsVO> getListNews(JSONArray jsonArray){
        ArrayList<NewsVO> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonNews = null;
                try {
                    jsonNews = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                NewsVO news = new NewsVO();
                news.setTitle(JsonParser.getString(jsonNews, "title", ""));
                news.setDetail(JsonParser.getString(jsonNews, "description", ""));
                news.setDetailNoHtml(JsonParser.getString(jsonNews, "descriptionNoHtml", ""));
                news.setDate(JsonParser.getString(jsonNews, "pubDate", ""));
                news.setImg(JsonParser.getString(jsonNews, "img", ""));
                news.setUrl(JsonParser.getString(jsonNews, "link", ""));

                list.add(news);
            }
        }
        updateVisibilityList(list.size());
        return list;
    }

    @Override
    public void mashupFinishedWithError(Object obj) throws MelralorException {
        super.mashupFinishedWithError(obj);
        showSwipeRefresh(false);
        // A failed call must also clear the in-progress flag, or later executeTask calls for this
        // key would only show the spinner and never call again.
        NewsModel.getInstance().setLastRefresh(key, false);
        NewsModel.getInstance().persistData();
    }

    @Override
    public void mashupNetworkError(Object obj) throws MelralorException {
        super.mashupNetworkError(obj);
        // Same cleanup as the error callback, for a network failure.
        showSwipeRefresh(false);
        NewsModel.getInstance().setLastRefresh(key, false);
        NewsModel.getInstance().persistData();
    }

    private void updateLastUpdate(){
        if (NewsListFragment.key.equals(key) && NewsListFragment.isVisible) {
            FragmentMelralor.updateLastUpdate(NewsModel.getInstance().getLastUpdate(key), NewsListFragment.activity);
        }
    }

    private void updateVisibilityList(int listSize){
        if (NewsListFragment.key.equals(key) && NewsListFragment.isVisible) {
            FragmentMelralor.setVisibilityEmptyList(NewsListFragment.mEmptyList, listSize);
        }
    }

    private void showSwipeRefresh(boolean status){
        // Does nothing when the fragment is hidden, shows another key, or has no swipe layout.
        if (NewsListFragment.key.equals(key) && NewsListFragment.isVisible && NewsListFragment.mSwipeRefreshLayout != null) {
            NewsListFragment.mSwipeRefreshLayout.setRefreshing(status);
        }
    }

    /**
     * Sets or clears the flag read at the start of executeTask; this method does not call
     * persistData itself.
     */
    private void updateIsRefresh(boolean status){
        NewsModel.getInstance().setLastRefresh(key, status);
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
