/*
 * Adapter over a chapter list that the caller owns. The list is kept by reference, so changes to
 * it show up after notifyDataSetChanged.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnerel.reader.bean.Chapter;

import java.util.ArrayList;

/**
 * One text row per chapter; chapters already read are shown in grey.
 */
public class ChapterAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Chapter> mChapters;

	public ChapterAdapter(Context context, ArrayList<Chapter> chapters) {
		mContext = context;
		mChapters = chapters;
	}

	@Override
	public int getCount() {
		return mChapters.size();
	}

	@Override
	public Object getItem(int position) {
		return mChapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		Chapter chapter = mChapters.get(position);
		// The cast works because the root of simple_list_item_1 is a TextView, and a recycled row
		// still has that layout.
		TextView nameTV = (TextView) convertView;
		nameTV.setText(chapter.chapterName);
		// Any nonzero isRead counts as read.
		nameTV.setTextColor(0 != chapter.isRead ? Color.GRAY : Color.BLACK);
		return convertView;
	}
}
