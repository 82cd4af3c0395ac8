/*
 * Shows a caller-owned list of Book as two-line rows in the platform layout simple_list_item_2,
 * with the name on the first line and filePath on the second. The adapter keeps the list reference
 * it was given, so changes the caller makes to that list appear once the list view is told the
 * data changed.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnerel.reader.bean.Book;

import java.util.ArrayList;

/**
 * Rows of the scanned files: the file name over its path.
 */
public class QueryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Book> mBooks;

	public QueryAdapter(Context context, ArrayList<Book> books) {
		mContext = context;
		mBooks = books;
	}

	@Override
	public int getCount() {
		return mBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return mBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it names a different book once the list is reordered or
		// shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds both text views, so it is only refilled and not inflated
		// again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Book book = mBooks.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(book.name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(book.filePath);
		return convertView;
	}
}
