/*
 * Shows one news item passed in the arguments under "NEWS": a Glide-loaded image, the trimmed
 * title, the date, and the HTML detail rendered in a WebView. When the item's URL is non-empty,
 * the fragment turns on an options menu whose item opens that URL in MelralorWebView. The WebView
 * is paused and resumed along with the fragment.
 */
package com.melralor.in.upes.campuslife.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.utils.MelralorWebView;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.news.model.NewsVO;

/**
 * The Class NewsDetailFragment.
 */
public class NewsDetailFragment extends FragmentMelralor {
	private static final String SCREEN_NAME = "NEWS DETAIL";
	
	/**
	 * The activity.
	 */
	public static NewsActivity activity;
	
	/**
	 * The news vo.
	 */
	private NewsVO newsVO;
    
    /**
     * The m news detail
     */
	WebView mNewsDetail;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.news_detail_view_normal_p_style1, container, false);
        v.setBackgroundColor(getResources().getColor(
                android.R.color.white));
        screenName = SCREEN_NAME;
		// The host is stored in a static field; the cast throws ClassCastException under any
		// activity other than NewsActivity.
		activity = (NewsActivity)getActivity();
		activity.setTitle(getString(R.string.news_title_detail));
		activity.setSubtitle(null);
		
		Bundle args = getArguments();
		// Arguments must be present and hold a NewsVO under "NEWS", as NewsListFragment supplies;
		// without them this line throws.
		newsVO = (NewsVO)args.get("NEWS");
		
		ImageView mImagen = (ImageView)v.findViewById(R.id.news_detail_img_list_view);
        TextView mTitle = (TextView)v.findViewById(R.id.news_detail_title_list_text_view);
        TextView mDate = (TextView)v.findViewById(R.id.news_detail_date_list_text_view);
        mNewsDetail = (WebView)v.findViewById(R.id.news_detail_detail_text_view);

        // The same icon serves as placeholder while loading and as the error image; dontAnimate
        // skips Glide's crossfade.
        Glide.with(getActivity()).load(newsVO.getImg())
				.error(R.mipmap.profile_logo_icon_)
				.placeholder(R.mipmap.profile_logo_icon_)
				.dontAnimate()
				.into(mImagen);
		
		mTitle.setText(newsVO.getTitle().trim());
		mDate.setText(newsVO.getDate());
		String html = newsVO.getDetail();
		mNewsDetail.getSettings().setDefaultTextEncodingName("utf-8");
		// Null base and history URLs; the detail string is loaded as UTF-8 HTML, matching the
		// default encoding set just above.
		mNewsDetail.loadDataWithBaseURL(null, html,"text/html", "utf-8",null);
        // The URL must be non-null; an empty string means there is no link, so no menu is shown.
        if (!newsVO.getUrl().equals("")) {
            setHasOptionsMenu(true);
        }
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_news, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_news_more) {
            Intent intent = new Intent(getActivity(),
                    MelralorWebView.class);
            intent.putExtra("melralor.KEY_URL", newsVO.getUrl());
            intent.putExtra("melralor.KEY_TITLE",
                    getString(R.string.news_title_detail));
            intent.putExtra("melralor.KEY_SCREEN_NAME", "NEWS WEB");
            startActivity(intent);
            return true;
        }
        // Items other than the "more" entry fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
  
	/* (non-Javadoc)
	 * @see com.melralor.appcore.core.FragmentMelralor#onPause()
	 */
	@Override
    public void onPause() {
		super.onPause();
		// Forwarding pause to the WebView stops page work such as animations while the fragment is
		// hidden.
		mNewsDetail.onPause();
	}

	/* (non-Javadoc)
	 * @see com.melralor.appcore.core.FragmentMelralor#onResume()
	 */
	@Override
    public void onResume() {
    	super.onResume();
    	mNewsDetail.onResume();
	}
}
