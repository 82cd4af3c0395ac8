/*
 * Draws shelf cells from a caller-owned list of Book. The layout is item_shelf_grid unless a
 * subclass passes its own. A Book flagged isAddBtn becomes the add cell, with the platform plus
 * icon and a fixed label. Every other book shows its name and a cover loaded through
 * ImgCacheManager. setModel switches delete mode, which the cells show the next time they are
 * drawn.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.reader.bean.Book;

import java.util.ArrayList;

/**
 * Shelf grid cells: cover and name. The Book with isAddBtn is the scan cell. In delete mode every
 * book cell shows a delete mark.
 */
public class ShelfAdapter extends BaseAdapter {
	protected ArrayList<Book> mBooks;
	protected Context mContext;
	/**
	 * Any layout passed here must contain shelf_cover_img, shelf_name_tv and shelf_delete_tv,
	 * because getView looks each one up.
	 */
	private int mLayoutId;
	private boolean mDeleteMode = false;
	private ImgCacheManager mImgCacheManager;

	public ShelfAdapter(ArrayList<Book> books, Context context) {
		this(books, context, R.layout.item_shelf_grid);
	}

	protected ShelfAdapter(ArrayList<Book> books, Context context, int layoutId) {
		mBooks = books;
		mContext = context;
		mLayoutId = layoutId;
		mImgCacheManager = ImgCacheManager.create(context);
		mImgCacheManager.configLoadingImage(R.drawable.book_cover_no);
		mImgCacheManager.configLoadfailImage(R.drawable.book_cover_no);
		mImgCacheManager.configIsScale(false);
	}

	/**
	 * Only stores the flag; the caller must refresh the list, for example with
	 * notifyDataSetChanged, before the marks appear or disappear.
	 */
	public void setModel(boolean deleteMode) {
		mDeleteMode = deleteMode;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
		}
		Book book = mBooks.get(position);
		ImageView coverImg = (ImageView) convertView.findViewById(R.id.shelf_cover_img);
		TextView nameTV = (TextView) convertView.findViewById(R.id.shelf_name_tv);
		if (book.isAddBtn) {
			// The add cell sets its icon directly instead of through the image cache.
			coverImg.setImageResource(android.R.drawable.ic_input_add);
			nameTV.setText("添加本地书");
		} else {
			nameTV.setText(book.name);
			mImgCacheManager.display(coverImg, book.pic_url);
		}
		// Visibility is set on every call because cells are recycled: a reused cell would
		// otherwise keep the last book's mark. The add cell never shows the mark.
		convertView.findViewById(R.id.shelf_delete_tv).setVisibility(mDeleteMode && !book.isAddBtn ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
