package com.obnerel.reader.adapter;

import android.content.Context;

import com.obnerel.reader.bean.Book;

import java.util.ArrayList;

/**
 * The shelf's books in the user centre; a row leads to that book's comments.
 */
public class YsShelfCommentAapter extends YsShelfAdapter {

	public YsShelfCommentAapter(Context context, ArrayList<Book> books) {
		super(books, context);
	}

	@Override
	protected String getInfo(Book book) {
		return "查看《" + book.name + "》的书评";
	}
}
