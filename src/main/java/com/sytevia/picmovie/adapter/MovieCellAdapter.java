/*
 * Binds a list of MovieCell entries to rows of one shared layout, reusing inflated rows through a
 * ViewHolder kept in each row's tag. getView picks one of three display modes per row: an
 * advertisement when adtype is "ad", a plain movie row, or a movie row with its intro panel when
 * bShowIntro is set. The two movie modes share itemShow to fill text and image. After binding, the
 * download, info and read controls get listeners tied to that row's item, which start a download
 * through DownContainer or open screens through UiHelper.
 */
package com.sytevia.picmovie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.sybera.Ad.bean.AdInfo;
import com.sybera.Ad.views.ADViewListItem;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.downpic.DownContainer;
import com.sytevia.picmovie.util.UiHelper;

import java.util.List;

public class MovieCellAdapter extends BaseAdapter {

	/**
	 * Backing list read by getCount, getItem and getView; the passed list is stored as is, so it
	 * must not be null and later changes to it show on the next redraw.
	 */
	private List<MovieCell> mMovieList;

	private Context mContext;

	private ImgCacheManager mImgCacheManager;

	private SPDataUtil mSpDataUtil;

	private static final String TAG = "MovieCellAdapter";

	public MovieCellAdapter(Context mContext, List<MovieCell> mMovieList) {
		this.mContext = mContext;
		this.mMovieList = mMovieList;
		// One image cache per adapter; the same placeholder drawable is shown while a thumbnail
		// loads and when loading fails, and scaling is turned off.
		mImgCacheManager = ImgCacheManager.create(mContext);
		mImgCacheManager.configLoadingImage(R.drawable.spic);
		mImgCacheManager.configLoadfailImage(R.drawable.spic);
		mImgCacheManager.configIsScale(false);
		mSpDataUtil = new SPDataUtil(mContext);
	}

	@Override
	public int getCount() {
		return mMovieList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMovieList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MovieCell movieCell = mMovieList.get(position);
		ViewHolder holder = null;
		// A row is inflated only when there is nothing to recycle; the holder caches the child
		// views so the lookups run once per row view rather than on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cell_movie, null);
			initHolder(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Ad rows are checked first, and adtype is trimmed, so " ad " also matches; otherwise
		// bShowIntro picks between the plain and intro layouts. Each branch sets the visibility of
		// all three containers because a recycled row may still show the previous mode.
		if (!NullUtil.isNull(movieCell.adtype) && "ad".equals(movieCell.adtype.trim())) {
            showAd(holder, movieCell);
        } else if (!movieCell.bShowIntro) {
			showMovie(holder, movieCell);
		} else {
			showMovieIntro(holder, movieCell);
		}
		// Listeners are attached on every bind, not only on inflation, because each one captures
		// the current item and a recycled row would otherwise act on the item it showed before.
		setClickListener(holder, movieCell);
		return convertView;
	}

	/**
	 * Looks up each child view once and stores it in the holder; an id missing from
	 * item_cell_movie leaves a null field, and the later setText or setVisibility call on it
	 * fails.
	 */
	private void initHolder(View convertView, ViewHolder holder) {
		holder.spicLayout = (RelativeLayout) convertView
				.findViewById(R.id.spic_layout);
		holder.introLayout = (LinearLayout) convertView
				.findViewById(R.id.introlayout);
		holder.adViewListItem = (ADViewListItem) convertView
				.findViewById(R.id.ad_listitem);

		holder.spic_img = (ImageView) convertView.findViewById(R.id.movie_pic);
		holder.movie_name = (TextView) convertView
				.findViewById(R.id.cell_movie_name);
		holder.movie_type = (TextView) convertView
				.findViewById(R.id.movie_type);
		holder.tv_subtitle = (TextView) convertView
				.findViewById(R.id.tv_subtitle);
		holder.tv_played = (TextView) convertView.findViewById(R.id.tv_played);
		holder.tv_ding = (TextView) convertView.findViewById(R.id.tv_ding);
		holder.tv_cai = (TextView) convertView.findViewById(R.id.tv_cai);
		holder.tv_comingtime = (TextView) convertView
				.findViewById(R.id.tv_comingtime);

		holder.movie_author = (TextView) convertView
				.findViewById(R.id.movie_author);
		holder.ratingBar = (RatingBar) convertView
				.findViewById(R.id.ratingBar);
		holder.movie_rate = (TextView) convertView
				.findViewById(R.id.movie_rate);
		holder.movie_addtime = (TextView) convertView
				.findViewById(R.id.movie_addtime);

		holder.movie_tvintro = (TextView) convertView
				.findViewById(R.id.movie_tvintro);
		holder.moive_size_TV = (TextView) convertView
				.findViewById(R.id.movie_size_TV);

		holder.lly_down = (LinearLayout) convertView
				.findViewById(R.id.lly_down);
		holder.lly_read = (LinearLayout) convertView
				.findViewById(R.id.lly_read);
		holder.lly_info = (LinearLayout) convertView
				.findViewById(R.id.lly_info);
	}

	private void setClickListener(ViewHolder holder, final MovieCell item) {

		holder.lly_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MLog.d(TAG, "download() " + item.name);
				// A download is queued only when a connection is present; otherwise a toast asks
				// the user to check the network and nothing else happens.
				if(ConnectChecker.getInstance().isConnected(mContext)){
					// A new DownContainer is made for each click; the toast then tells the user
					// that progress can be followed in the download manager.
					DownContainer container = new DownContainer();
					container.addDownload(mContext, item);
					UIUtil.showToast(mContext, "开始下载 , 更多--下载管理  可查看下载进度!");
				} else{
					UIUtil.showToast(mContext, "网络未连接，请检查网络！");
				}
			}

		});
		holder.lly_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UiHelper.startActIntro(mContext, item);
			}

		});
		holder.lly_read.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UiHelper.startActDetail(mContext, item);
			}

		});

		// Tapping the intro panel opens the same detail screen as the read control.
		holder.introLayout.setClickable(true);
		holder.introLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UiHelper.startActDetail(mContext, item);
			}

		});

	}

	/**
	 * 显示电影
	 * 
	 * @param item
	 */
	private void showMovie(ViewHolder holder, MovieCell item) {
		// Hides the ad and intro views before filling the shared movie layout.
		if (item != null) {
			holder.adViewListItem.setVisibility(View.GONE);
			holder.introLayout.setVisibility(View.GONE);
			holder.spicLayout.setVisibility(View.VISIBLE);
			itemShow(holder, item);
		}
	}

	/**
	 * 显示电影简介
	 * 
	 * @param item
	 */
	private void showMovieIntro(ViewHolder holder, MovieCell item) {
		if (item != null) {
			holder.adViewListItem.setVisibility(View.GONE);
			holder.introLayout.setVisibility(View.VISIBLE);
			// In this mode the movie layout and the intro panel are both visible.
			holder.spicLayout.setVisibility(View.VISIBLE);
			itemShow(holder, item);
		}
	}

	/**
	 * 显示广告
	 * 
	 * @param adInfo
	 */
	private void showAd(ViewHolder holder, AdInfo adInfo) {
		holder.adViewListItem.setVisibility(View.VISIBLE);
		holder.introLayout.setVisibility(View.GONE);
		holder.spicLayout.setVisibility(View.GONE);
		// The MovieCell is passed in as AdInfo, which it extends, and its adPosType is handed to
		// the ad view as the placement type.
		holder.adViewListItem.showAd(mContext, adInfo, adInfo.adPosType);
	}

	/**
	 * 显示普通请况时，共有的布局
	 */
	private void itemShow(ViewHolder holder, MovieCell item) {
		if (item != null) {
			// Reset to the placeholder first, so a recycled row never keeps the previous item's
			// picture when this item has neither a URL nor a usable bitmap.
			holder.spic_img.setImageResource(R.drawable.spic);
			// A URL in spic wins and is loaded through the cache; only without one is the
			// in-memory spicBmp used, and only if it is not recycled, since drawing a recycled
			// bitmap throws.
			if (!NullUtil.isNull(item.spic)) {
				mImgCacheManager.display(holder.spic_img, item.spic);
			} else {
				if (item.spicBmp != null && !item.spicBmp.isRecycled()) {
					holder.spic_img.setImageBitmap(item.spicBmp);
				}
			}
			holder.movie_name.setText(item.name);
			holder.movie_type.setText(item.tags);
			holder.tv_subtitle.setText(item.sub_title);
			holder.tv_played.setText(item.played
					+ MathUtil.getRandomInt(1000) + "");
			holder.tv_ding.setText(item.ding + MathUtil.getRandomInt(100) + "");
			// Appending "" turns the value into text, so a null field shows as the word null
			// instead of failing.
			holder.tv_comingtime.setText(item.showtime + "");
			holder.movie_author.setText(item.author + "");
			// The same score drives both the star bar and the number beside it, so a score of 3.5
			// appears as 3.5 in both.
			holder.ratingBar.setRating((float) item.score);
			holder.movie_rate.setText(item.score + "");
			holder.movie_addtime.setText(item.showtime + "");
			holder.movie_tvintro.setText(item.intro + "");
			// A size of "120" is shown as 120M.
			holder.moive_size_TV.setText(item.size + "M");
		}
	}

	/**
	 * Cache of one row's child views, stored in the row's tag and filled by initHolder.
	 */
	class ViewHolder {
		/*************** 电影 列表 ***************/
		RelativeLayout spicLayout;

		/***************简介列表***************/
		LinearLayout introLayout;

		/***************广告列表***************/
		ADViewListItem adViewListItem;

		/*****************共有******************/
		ImageView spic_img;
		TextView movie_name;
		TextView movie_type;
		TextView tv_subtitle;// 副标题
		TextView tv_played;// 播放次数
		TextView tv_ding;
		TextView tv_cai;
		TextView tv_comingtime;
		
		TextView movie_addtime;
		RatingBar ratingBar;
		TextView movie_rate;
		
		TextView movie_author;// 作者
		
		/*****************简介提示******************/
		TextView movie_tvintro;
		TextView moive_size_TV;
		
		/*****************阅读和下载******************/
		LinearLayout lly_info;
		LinearLayout lly_read;
		LinearLayout lly_down;
		TextView tv_downbtn;
		TextView tv_cellread;
	}
}
