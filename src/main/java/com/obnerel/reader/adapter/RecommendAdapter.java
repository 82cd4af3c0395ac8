/*
 * Feeds a list of BookWeb to a list view with two row types, chosen for each position by the
 * item's adtype. Book rows are inflated from item_book_list_pic and filled with name, sort,
 * author, intro and a cover. Ad rows are drawn by ADViewListItem. Covers load through one
 * ImgCacheManager that the constructor configures.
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
import com.obnerel.reader.bean.BookWeb;
import com.sybera.Ad.views.ADViewListItem;

import java.util.ArrayList;

/**
 * Book rows (cover, name, sort, author, intro). A row whose adtype is "ad" is shown by an
 * ADViewListItem, which handles its own taps.
 */
public class RecommendAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BookWeb> mBooks;
	private ImgCacheManager mImgCacheManager;

	public RecommendAdapter(Context context, ArrayList<BookWeb> books) {
		mContext = context;
		mBooks = books;
		// One cache manager serves every row. book_cover_no is shown both while a cover loads and
		// when it fails, and covers are not scaled.
		mImgCacheManager = ImgCacheManager.create(context);
		mImgCacheManager.configLoadingImage(R.drawable.book_cover_no);
		mImgCacheManager.configLoadfailImage(R.drawable.book_cover_no);
		mImgCacheManager.configIsScale(false);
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
	public int getViewTypeCount() {
		// Declaring two types makes the list hand back recycled views only to rows of the same
		// type, which the casts in getView rely on.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// adtype is trimmed before the compare, so " ad" also counts as an ad row. adtype must not
		// be null; BookWeb's parser fills it with optString, which gives "" for a missing key.
		return "ad".equals(mBooks.get(position).adtype.trim()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookWeb book = mBooks.get(position);
		if (1 == getItemViewType(position)) {
			// A recycled view here always came from an ad row, because of the two view types, so
			// it is an ADViewListItem.
			ADViewListItem adView = convertView == null ? new ADViewListItem(mContext, null) : (ADViewListItem) convertView;
			adView.showAd(mContext, book, book.adPosType);
			return adView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_book_list_pic, null);
		}
		((TextView) convertView.findViewById(R.id.book_name_tv)).setText(book.articlename);
		((TextView) convertView.findViewById(R.id.book_sort_tv)).setText("[" + book.shortname + "]");
		((TextView) convertView.findViewById(R.id.autor_tv)).setText(book.author);
		((TextView) convertView.findViewById(R.id.brief_tv)).setText(book.intro == null ? "" : book.intro.trim());
		mImgCacheManager.display((ImageView) convertView.findViewById(R.id.listitem_searchresult_conver_image_rec), book.picUrl);
		return convertView;
	}
}
