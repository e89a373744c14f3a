/*
 * Binds a list of NewsVO items to list rows, each showing a Glide-loaded image, trimmed title,
 * date and HTML-free detail text. Rows are reused through convertView and inflated only when none
 * is offered.
 */
package com.melralor.in.upes.campuslife.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.news.model.NewsVO;

import java.util.List;

/**
 * The Class NewsListAdapter.
 */
public class NewsListAdapter extends ArrayAdapter<NewsVO> {
		
	/**
	 * Instantiates a new news list adapter.
	 *
	 * @param context the context
	 * @param newsVOs the news vo's
	 */
	public NewsListAdapter(Context context, List<NewsVO> newsVOs) {
		// ArrayAdapter keeps this list as its backing data; the layout id is the same one getView
		// inflates.
		super(context, R.layout.news_list_cell_item_normal_p_style1, newsVOs);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint("SimpleDateFormat") @Override
	public View getView(int position, View convertView, ViewGroup parent){
		View customView = convertView;
        if (customView == null) {
        	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	// attachToRoot is false so the ListView adds the row itself, while the parent still
        	// supplies layout params.
        	customView = inflater.inflate(R.layout.news_list_cell_item_normal_p_style1, parent, false);
        }
        
        // No view holder is cached, so the child views are looked up again on every bind.
        ImageView mImagen = (ImageView)customView.findViewById(R.id.news_img_list_view);
        TextView mTitle = (TextView)customView.findViewById(R.id.news_title_list_text_view);
        TextView mDate = (TextView)customView.findViewById(R.id.news_date_list_text_view);
        TextView mDetail = (TextView)customView.findViewById(R.id.news_detail_list_text_view);

        NewsVO currentNewsVO = getItem(position);
        // Each bind starts a new Glide load into the same ImageView, which replaces the earlier
        // request of a recycled row.
        Glide.with(getContext()).load(currentNewsVO.getImg())
				.error(R.mipmap.profile_logo_icon_)
				.placeholder(R.mipmap.profile_logo_icon_)
				.dontAnimate()
				.into(mImagen);
        
        
		mTitle.setText(currentNewsVO.getTitle().trim());
		mDate.setText(currentNewsVO.getDate());
		mDetail.setText(currentNewsVO.getDetailNoHtml());
        return customView;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItem(int)
	 */
	@Override
	public NewsVO getItem(int position){
		// Only delegates to ArrayAdapter, which throws for a position outside the list.
		return super.getItem(position);
	}
}
