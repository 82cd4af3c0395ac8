/*
 * Shows a film's pictures one at a time, starting from the intent's index, with each picture's
 * text, its position as n/total, and its comments. Loading runs on plain threads, and the results
 * come back to the UI thread through mHandler, where mDetails, mIndex and mComments are read and
 * changed. Each picture shown is saved as the film's history. The comment list is filled first
 * from the comments PicCommentBean keeps, then fetched again for that picture. A posted comment
 * goes to the picture shown at the tap and reloads that picture's comments on success.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.bean.MovieDetail;
import com.sytevia.picmovie.bean.PicCommentBean;
import com.sytevia.picmovie.bean.PicCommentItem;
import com.sytevia.picmovie.bean.ReturnBean;
import com.sytevia.picmovie.http.NetDataUtil;
import com.sytevia.picmovie.util.HeadUiHelper;

import java.util.ArrayList;

/**
 * A film's pictures one at a time, from extra "index", each with its comments. The picture shown
 * is recorded as the film's history.
 */
public class ActMovieDetail extends Activity implements View.OnClickListener {

	private String mMovieID;
	private String mMovieName;
	private int mIndex;
	/**
	 * Empty until the first load, so showPic and postComment do nothing before then.
	 */
	private ArrayList<MovieDetail> mDetails = new ArrayList<MovieDetail>();
	/**
	 * Backs mCommentAdapter and is refilled in place, so the adapter keeps seeing the same list.
	 */
	private ArrayList<String> mComments = new ArrayList<String>();
	private ArrayAdapter<String> mCommentAdapter;
	private ImgCacheManager mImgCacheManager;
	private ImageView mImageView;
	private TextView mContentTV;
	private TextView mIndexTV;
	private EditText mCommentEdit;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_movie_detail);
		HeadUiHelper.initHeadBtn(this);
		mHandler = new Handler();
		mMovieID = getIntent().getStringExtra("movieID");
		mMovieName = getIntent().getStringExtra("moiveName");
		// An index past either end is clamped by showPic: 9 with 5 pictures shows the fifth.
		mIndex = getIntent().getIntExtra("index", 0);
		((TextView) findViewById(R.id.movie_title)).setText(mMovieName);
		mImageView = (ImageView) findViewById(R.id.movie_detail_img);
		mContentTV = (TextView) findViewById(R.id.movie_detail_content);
		mIndexTV = (TextView) findViewById(R.id.movie_detail_index);
		mCommentEdit = (EditText) findViewById(R.id.movie_comment_edit);
		mCommentAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mComments);
		((ListView) findViewById(R.id.movie_comment_listview)).setAdapter(mCommentAdapter);
		findViewById(R.id.movie_detail_pre_btn).setOnClickListener(this);
		findViewById(R.id.movie_detail_next_btn).setOnClickListener(this);
		findViewById(R.id.movie_comment_btn).setOnClickListener(this);
		mImgCacheManager = ImgCacheManager.create(this);
		mImgCacheManager.configLoadingImage(R.drawable.spic);
		mImgCacheManager.configLoadfailImage(R.drawable.spic);
		new Thread() {
			public void run() {
				// Both calls run on this thread before the post, so the per-picture comments are
				// kept before showPic reads them.
				final ArrayList<MovieDetail> details = NetDataUtil.getMovieDetail(ActMovieDetail.this, mMovieID);
				// Keeps the film's comments per picture in PicCommentBean.
				NetDataUtil.getComments(ActMovieDetail.this, mMovieID);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Replaced only on the UI thread, where showPic and onClick read it.
						mDetails = details;
						showPic(mIndex);
					}
				});
			};
		}.start();
	}

	private void showPic(int index) {
		if (mDetails.isEmpty())
			return;
		// Clamps to 0..size-1: an index of -1 gives 0, and 7 with 5 pictures gives 4.
		mIndex = Math.max(0, Math.min(index, mDetails.size() - 1));
		MovieDetail detail = mDetails.get(mIndex);
		mImgCacheManager.display(mImageView, detail.picurl);
		mContentTV.setText(detail.content);
		// Shown one-based: mIndex 0 of 5 pictures reads 1/5.
		mIndexTV.setText((mIndex + 1) + "/" + mDetails.size());
		// Each picture shown rewrites the film's history entry, so HistoryPage reopens the film at
		// this picture.
		HistoryBean.saveHistory(this, mMovieID, mMovieName, mIndex);
		// The kept comments fill the list at once; loadComments then replaces them with a fresh
		// fetch.
		showComments(PicCommentBean.getPicComments(detail.id));
		loadComments(detail.id);
	}

	private void showComments(ArrayList<PicCommentItem> items) {
		mComments.clear();
		for (PicCommentItem item : items)
			mComments.add(item.feedback + "  " + item.addtime);
		mCommentAdapter.notifyDataSetChanged();
	}

	private void loadComments(final String picID) {
		new Thread() {
			public void run() {
				final ArrayList<PicCommentItem> items = NetDataUtil.getOnePicComments(ActMovieDetail.this, mMovieID, picID);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The list follows the picture shown now.
						if (picID.equals(mDetails.get(mIndex).id))
							showComments(items);
					}
				});
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_detail_pre_btn:
			// At index 0 nothing moves and a toast says this is already the first picture.
			if (mIndex > 0)
				showPic(mIndex - 1);
			else
				UIUtil.showToast(this, "已经是第一张了");
			break;
		case R.id.movie_detail_next_btn:
			// With no pictures loaded, size-1 is -1, so this test fails and the last-picture toast
			// shows.
			if (mIndex < mDetails.size() - 1)
				showPic(mIndex + 1);
			else
				UIUtil.showToast(this, "已经是最后一张了");
			break;
		case R.id.movie_comment_btn:
			postComment(mCommentEdit.getText().toString());
			break;
		}
	}

	private void postComment(final String text) {
		if (NullUtil.isNull(text)) {
			UIUtil.showToast(this, "评论内容不能为空");
			return;
		}
		if (mDetails.isEmpty())
			return;
		// Read now on the UI thread, so the comment goes to the picture shown at the tap even if
		// the user moves on before the reply comes.
		final String picID = mDetails.get(mIndex).id;
		new Thread() {
			public void run() {
				final ReturnBean returnBean = NetDataUtil.postComment(ActMovieDetail.this, mMovieID, picID, text);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// returncode is 0 when the reply could not be read, so that case also
						// counts as a failure.
						if (returnBean.returncode == 200) {
							UIUtil.showToast(ActMovieDetail.this, "评论成功!");
							mCommentEdit.setText("");
							// Reloads the comments of the picture that was commented on.
							// loadComments drops the result if another picture is shown by then.
							loadComments(picID);
						} else {
							UIUtil.showToast(ActMovieDetail.this, "评论失败");
						}
					}
				});
			};
		}.start();
	}
}
