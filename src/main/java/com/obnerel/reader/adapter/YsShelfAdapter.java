package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.bean.Book;

import java.util.ArrayList;

/**
 * The shelf as list rows: cover, name and a line of information, with the delete mark in delete
 * mode.
 */
public class YsShelfAdapter extends ShelfAdapter {

	public YsShelfAdapter(ArrayList<Book> books, Context context) {
		super(books, context, R.layout.item_ys_shelf);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.shelf_info_tv)).setText(getInfo(mBooks.get(position)));
		return view;
	}

	protected String getInfo(Book book) {
		return NullUtil.isNull(book.author) ? book.filePath : "作者：" + book.author;
	}
}
