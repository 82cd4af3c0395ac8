/*
 * Binds comment beans to item_comment rows, reusing recycled row views. Each adapter has one
 * ImgCacheManager for covers, which shows the same no-cover drawable while loading and on failure.
 * Because the adapter's mode is fixed when it is built, a recycled row always takes the same
 * branch.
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
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.reader.bean.CommentBean;

import java.util.ArrayList;

/**
 * Comment rows: poster, time and text. With showBookInfo each row also shows its book's name and
 * cover, for the board that mixes every book's comments.
 */
public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CommentBean> mComments;
	private boolean mShowBookInfo;
	private ImgCacheManager mImgCacheManager;

	public CommentAdapter(Context context, ArrayList<CommentBean> comments, boolean showBookInfo) {
		mContext = context;
		mComments = comments;
		mShowBookInfo = showBookInfo;
		mImgCacheManager = ImgCacheManager.create(context);
		mImgCacheManager.configLoadingImage(R.drawable.book_cover_no);
		mImgCacheManager.configLoadfailImage(R.drawable.book_cover_no);
	}

	@Override
	public int getCount() {
		return mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the layout attributes on its XML root are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
		}
		// posttime is in seconds and is converted to long before multiplying by 1000: 1500000000 s
		// gives 1500000000000 ms, which is beyond the int range.
		CommentBean comment = mComments.get(position);
		((TextView) convertView.findViewById(R.id.comment_author_TV)).setText(comment.poster);
		((TextView) convertView.findViewById(R.id.comment_time_TV)).setText(StringUtil.getFormatDate_HH_MM(((long) comment.posttime) * 1000));
		((TextView) convertView.findViewById(R.id.comment_content_TV)).setText(comment.posttext);
		TextView comefromTV = (TextView) convertView.findViewById(R.id.comefrom_TV);
		ImageView iconImg = (ImageView) convertView.findViewById(R.id.comment_icon);
		if (mShowBookInfo) {
			comefromTV.setText("《" + comment.articlename + "》");
			iconImg.setVisibility(View.VISIBLE);
			// display tracks the url for each ImageView, so an earlier cover load for a recycled
			// row cannot overwrite this one.
			mImgCacheManager.display(iconImg, comment.picUrl);
		} else {
			comefromTV.setText("");
			// GONE rather than INVISIBLE, so the row's layout leaves no space for a cover.
			iconImg.setVisibility(View.GONE);
		}
		return convertView;
	}
}
