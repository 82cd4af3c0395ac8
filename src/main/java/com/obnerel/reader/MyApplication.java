/*
 * Application object that keeps state shared across screens in memory: the platform plug config,
 * the current book, scanned file paths and the current movie cell. On start it initialises
 * constants, sets the network host from the default config, and then applies the movie network
 * settings.
 */
package com.obnerel.reader;

import android.app.Application;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.util.UiHelper;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.http.MovieNetWorkSettings;

import java.util.ArrayList;

public class MyApplication extends Application {
	private UpdateBean mPlugConfig = new UpdateBean();
	private BookWeb mCurrentBook;
	private ArrayList<String> mFilepathList = new ArrayList<String>();
	private MovieCell mMovieCell;

	@Override
	public void onCreate() {
		super.onCreate();
		UiHelper.initConstans(this);
		// Here the config is still the default UpdateBean; PlatformUpdateInfoGetter later replaces
		// it and resets the host.
		UiHelper.setUrlHost(getPlugConfig(), this);
		MovieNetWorkSettings.initNetWorkSetting(this);
	}

	/** 插件配置，服务器配置到达前为默认的UpdateBean */
	public UpdateBean getPlugConfig() {
		return mPlugConfig;
	}

	public void setPlugConfig(UpdateBean plugConfig) {
		mPlugConfig = plugConfig;
	}

	public BookWeb getCurrentBook() {
		return mCurrentBook;
	}

	public void setCurrentBook(BookWeb currentBook) {
		mCurrentBook = currentBook;
	}

	/** 扫描到的txt文件路径 */
	public ArrayList<String> getFilepathList() {
		// The live list is returned, so callers add to it and clear it directly.
		return mFilepathList;
	}

	public MovieCell getMovieCell() {
		return mMovieCell;
	}

	public void setMovieCell(MovieCell movieCell) {
		mMovieCell = movieCell;
	}
}
