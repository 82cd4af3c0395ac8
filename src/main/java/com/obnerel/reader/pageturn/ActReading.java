/*
 * Reading screen. onCreate reads the intent extras, loads the text on a background thread and
 * posts the result to showText on the UI thread. readText picks the source in order: the asset
 * raw_filePath, then the local file filePath, then, for an online book, the saved chapter file or
 * the server. The previous and next buttons, and the skipping of blank chapters, open a
 * neighbouring chapter through UiHelper.startOtherChapter. onPause saves the chapter and scroll
 * offset only for a book on the shelf whose text was shown.
 */
package com.obnerel.reader.pageturn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.NetWorkSetting;
import com.obnerel.reader.util.UiHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows one text: the packaged asset raw_filePath, a local file (filePath), or for an online book
 * (positive id) one chapter, from the file the whole-book download wrote or else from the server.
 * A book on the shelf keeps its chapter and scroll place.
 */
public class ActReading extends Activity implements View.OnClickListener {
	private static final String TAG = "ActReading";
	/**
	 * mReadedCount is a vertical scroll offset in pixels applied with scrollTo, the same value
	 * onPause stores in readPercent. mChapterId -1 means no chapter was given.
	 */
	private int mBookId, mChapterId, mReadedCount, mSortId;
	private String mBookName, mPicUrl, mFilePath, mRawFilePath;
	/**
	 * Direction of the jump that opened this screen; true when the extra is absent.
	 */
	private boolean mGoForward;
	/** Set once the text is shown; the place is saved only after that. */
	private boolean mShown = false;
	private ScrollView mScrollView;
	private TextView mContentTV;
	private ProviderBooks mProviderBooks;
	private ProviderChapters mProviderChapters;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reading);
		Intent intent = getIntent();
		mBookId = intent.getIntExtra("bookid", 0);
		mBookName = intent.getStringExtra("bookName");
		mChapterId = intent.getIntExtra("chapter", -1);
		mReadedCount = intent.getIntExtra("readedCount", 0);
		mPicUrl = intent.getStringExtra("pic_url");
		mSortId = intent.getIntExtra("sortid", 0);
		mFilePath = intent.getStringExtra("filePath");
		mRawFilePath = intent.getStringExtra("raw_filePath");
		mGoForward = intent.getBooleanExtra("go_forward", true);
		mProviderBooks = new ProviderBooks(getApplicationContext());
		mProviderChapters = new ProviderChapters(getApplicationContext());
		UiHelper.initHead(this, mBookName);
		mScrollView = (ScrollView) findViewById(R.id.reading_scrollview);
		mContentTV = (TextView) findViewById(R.id.reading_content_tv);
		findViewById(R.id.reading_prev_btn).setOnClickListener(this);
		findViewById(R.id.reading_next_btn).setOnClickListener(this);
		// Assets and local files are single texts, so the chapter buttons are hidden for them.
		if (!isOnlineBook()) {
			findViewById(R.id.reading_nav_layout).setVisibility(View.GONE);
		}
		// File and network reads stay off the UI thread. mHandler was created with the activity,
		// so the post brings the result back to the UI thread before any view is touched.
		new Thread() {
			@Override
			public void run() {
				final String text = readText();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showText(text);
					}
				});
			}
		}.start();
	}

	private boolean isOnlineBook() {
		// An asset path wins over the id: a book with raw_filePath counts as local even when its
		// id is positive.
		return NullUtil.isNull(mRawFilePath) && mBookId > 0;
	}

	/** Runs off the UI thread. */
	private String readText() {
		try {
			if (!NullUtil.isNull(mRawFilePath)) {
				return readStream(getAssets().open(mRawFilePath));
			}
			if (!isOnlineBook()) {
				return readStream(new FileInputStream(mFilePath));
			}
			// With no chapter given, the first stored chapter opens. If none is stored, mChapterId
			// stays -1.
			if (-1 == mChapterId) {
				ArrayList<Chapter> chapters = mProviderChapters.queryChapterList(mBookId);
				if (!NullUtil.isNull(chapters)) {
					mChapterId = chapters.get(0).chapterId;
				}
			}
			// the name ActChapter's whole-book download gives a chapter file
			File file = new File(MyFilesManager.getBookidDir(getApplicationContext(), mBookId + "") + mBookId + mChapterId + ".txt");
			String text = file.exists() ? readStream(new FileInputStream(file))
					: NetDataUtil.getBookContents(getApplicationContext(), NetWorkSetting.CHAPTER_CONTENT_URL, mBookId, mChapterId);
			// A chapter is marked read only when some text came back.
			if (!NullUtil.isNull(text)) {
				mProviderChapters.updateChapterReaded(mBookId, mChapterId);
			}
			return text;
		} catch (IOException e) {
			// Only I/O errors are caught here; they give "", so showText shows the empty-chapter
			// text.
			MLog.w(TAG, "", e);
			return "";
		}
	}

	private static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop. Decoding as UTF-8 only
		// once every byte is collected keeps a multi-byte character that spans two buffers whole.
		for (int len; (len = in.read(buffer)) > 0;) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private void showText(String text) {
		if (NullUtil.isNull(text)) {
			mContentTV.setText("本章暂无内容");
			// go_forward: a blank chapter opened from next/previous is skipped in the same direction
			if (isOnlineBook() && getIntent().hasExtra("go_forward") && ConnectChecker.getInstance().isConnected(this)) {
				// hasExtra limits skipping to chapters opened by a chapter jump. The connection
				// check stops a run of skips while offline, where every chapter would come back
				// blank.
				openNeighbour(mGoForward);
			}
		} else {
			mContentTV.setText(text);
			mShown = true;
			// Posting waits until the view has laid out the new text, so the saved offset is not
			// cut short by the old, shorter content.
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.scrollTo(0, mReadedCount);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Only the previous and next buttons are registered, so any click that is not next means
		// previous.
		openNeighbour(R.id.reading_next_btn == v.getId());
	}

	/**
	 * Finds the current chapter in the stored list and opens its neighbour. With chapter ids [10,
	 * 11, 12] and current 11, going forward opens 12. At 12, next is 3, which is out of range, so
	 * the toast shows. The toast also shows when the current chapter is not in the list.
	 */
	private void openNeighbour(boolean goForward) {
		ArrayList<Chapter> chapters = mProviderChapters.queryChapterList(mBookId);
		for (int i = 0; i < chapters.size(); i++) {
			int next = goForward ? i + 1 : i - 1;
			if (chapters.get(i).chapterId == mChapterId && next >= 0 && next < chapters.size()) {
				// The next screen gets only the book's id, name, cover and sortid.
				Book book = new Book();
				book.id = mBookId;
				book.name = mBookName;
				book.pic_url = mPicUrl;
				book.sortid = mSortId;
				UiHelper.startOtherChapter(this, book, chapters.get(next).chapterId, goForward);
				return;
			}
		}
		UIUtil.showToast(this, goForward ? "已经是最后一章" : "已经是第一章");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// queryBook returns a Book with id 0 when the book is not on the shelf, and that case is
		// skipped below.
		Book book = mProviderBooks.queryBook(mBookId);
		// mShown keeps a failed or blank load from overwriting the saved place with offset 0.
		if (mShown && 0 != book.id) {
			book.chapterID = mChapterId;
			// readPercent holds the scroll offset in pixels, not a percentage.
			book.readPercent = mScrollView.getScrollY();
			mProviderBooks.updateBookToDB(book);
		}
	}
}
