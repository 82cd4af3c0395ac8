/*
 * Lists SourceBean categories and opens ActOne for the one the user taps. Each row shows the
 * category name with its movie count, plus the latest title. Rows are recycled through a
 * ViewHolder in the view tag, and the click listener is reattached on each bind so it carries the
 * current item.
 */
package com.sytevia.picmovie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.sytevia.picmovie.bean.SourceBean;
import com.sytevia.picmovie.ui.ActOne;

import java.util.ArrayList;

public class SourceAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Stored by reference, not copied; getCount and getView read it directly, so it must not be
	 * null.
	 */
	private ArrayList<SourceBean> mSourceBeas;
	
	public SourceAdapter(Context context, ArrayList<SourceBean> sources) {
		mInflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mSourceBeas = sources;
	}

	@Override
	public int getCount() {
		return mSourceBeas.size();
	}

	@Override
	public Object getItem(int position) {
		return mSourceBeas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_source, null);
			holder = new ViewHolder();
			holder.tagTV = (TextView) convertView
					.findViewById(R.id.tag_name);
			holder.tagIntroTV = (TextView) convertView
					.findViewById(R.id.tag_intro);
			holder.sourceItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.source_item_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SourceBean item = mSourceBeas.get(position);
		// For example, name "Action" with total_count 12 shows "Action(12)"; the second line puts
		// a latest-update label before last_movie.
		holder.tagTV.setText(item.name + "(" + item.total_count + ")");
		holder.tagIntroTV.setText("最新更新：" + item.last_movie);
		
		setListener(holder, item);
		return convertView;
	}

	private void setListener(ViewHolder holder, final SourceBean item) {
		holder.sourceItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the category's int tagid and its name under the keys tagid and tagName to
				// the opened screen.
				Intent intent = new Intent(mContext, ActOne.class);
				intent.putExtra("tagid", item.tagid);
				intent.putExtra("tagName", item.name);
				mContext.startActivity(intent);
			}
		});
	}
	
	class ViewHolder {
		TextView tagTV;
		TextView tagIntroTV;
		RelativeLayout sourceItemLayout;
	}
}
