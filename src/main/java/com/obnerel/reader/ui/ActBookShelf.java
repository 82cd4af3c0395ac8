/*
 * Shows local books in a grid whose last cell is a scan button that starts ScanSDFileTask.
 * onResume rebuilds the list on each visit: it adds rows from ProviderBooks, then the bundled main
 * book if the database lacks it, then the scan cell. A header button toggles delete mode. In
 * delete mode a tap removes the book from the database and the grid and deletes its chapters on a
 * worker thread. Outside delete mode a tap opens the book for reading.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.ShelfAdapter;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.task.ScanSDFileTask;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.UiHelper;
import com.sybera.actvity.recommend.ActRecommend;

import java.util.ArrayList;

public class ActBookShelf extends Activity implements AdapterView.OnItemClickListener {
	private static final String TAG="ActBookShelf";
	public ArrayList<Book> mBookList = new ArrayList<Book>();
	public boolean bDeleteSD;
	public String bookName;
	public TextView nameTV;
	public TextView pathTV;
	public int mPos;
	public String mFilePath;
	private ShelfAdapter mShelfAdapter;
	private ProviderChapters mProviderChapters;
	private GridView shelfGridView;
	private ProviderBooks mProviderBooks;
	/**
	 * Toggled by the header button and cleared by Back; each change is passed to ShelfAdapter
	 * through setModel.
	 */
	private boolean m_bDeleteMode = false; // 是否为删除模式
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bookshelf);
		mProviderChapters = new ProviderChapters(getApplicationContext());
		mProviderBooks = new ProviderBooks(getApplicationContext());
		initHead();
		shelfGridView = (GridView) findViewById(R.id.bookShelf);

		super.registerForContextMenu(shelfGridView);

		mShelfAdapter = new ShelfAdapter(mBookList, this);
		mShelfAdapter.setModel(false);
		shelfGridView.setAdapter(mShelfAdapter);
		shelfGridView.setOnItemClickListener(this);
		UiHelper.showBaiDuIconAD(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		YJRAnalysis.onResume_addActBegin();
		
		/*1.从数据库中读取数据*/
		mBookList.clear();
		ArrayList<Book> dbBookList=mProviderBooks.queryBookList();
		mBookList.addAll(dbBookList);
		/*2.	添加附加的数据*/
		if (0 == mProviderBooks.queryBook(Constants.MAIN_BOOK_ID).id) {
			addMainBook();
		}
		// Added last on every resume, so the scan cell is always the final grid item.
		addScanImgBook();
		/*3.刷新*/
		mShelfAdapter.notifyDataSetChanged();
	}

	private void addMainBook() {
		Book bookMain = new Book();
		bookMain.id = Constants.MAIN_BOOK_ID;
		bookMain.name = getResources().getString(R.string.raw_file_name);
		bookMain.filePath="";
		// The main book has an empty filePath and a rawFilePath set to Constants.RAW_PATH, which
		// is the path later passed to startReadLocalBook.
		bookMain.rawFilePath=Constants.RAW_PATH;
		bookMain.isAddBtn = false;
		bookMain.readPercent = 0;
		bookMain.pic_url = "";
		bookMain.chapterID = Constants.LOCAL_CHAPTER_ID;
		/*添加到列表*/
		mBookList.add(bookMain);
		mProviderBooks.insertBookToDB(bookMain);
	}

	private void addScanImgBook() {
		Book addBtnBook = new Book();
		// ADD_BOOK_IMG_ID marks the scan-button cell, which is never written to the database. onItemClick
		// tells it apart by isAddBtn, not by id.
		addBtnBook.id = Constants.ADD_BOOK_IMG_ID;
		addBtnBook.name = "";
		addBtnBook.filePath = "";
		addBtnBook.isAddBtn = true;
		mBookList.add(addBtnBook);
	}

	private void initHead() {
		Button modifyBtn = (Button) findViewById(R.id.head_setting_Btn);
		modifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_bDeleteMode = !m_bDeleteMode;
				setDeleteMode();
			}
		});

		Button recommendBtn = (Button) findViewById(R.id.head_recomment_Btn);
		recommendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ActRecommend.class);
				// NEW_TASK is set because the activity is started from the application context
				// rather than from this Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			}
		});

		UpdateBean config = ((MyApplication) getApplicationContext())
				.getPlugConfig();
		// The recommend button is hidden only when a plug config exists and its adlistswitch is 0;
		// a null config leaves it shown.
		if (config != null && config.adlistswitch == 0) {
			recommendBtn.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves delete mode if it is on and otherwise shows the finish dialog; either
			// way the key is consumed.
			if (m_bDeleteMode) {
				m_bDeleteMode = false;
				mShelfAdapter.setModel(m_bDeleteMode);
				mShelfAdapter.notifyDataSetChanged();
			} else {
				UIUtil.showFinishDialog(this,R.drawable.ic_launcher);
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mBookList directly, since the adapter is built over the same list.
		Book book = mBookList.get(position);
		if (book.isAddBtn) { // 扫描按钮
			new ScanSDFileTask(this).execute();
		} else {
			if (m_bDeleteMode) { // 删除模式
				// The database row and the list entry go first so the grid updates at once;
				// chapter deletion follows on its own thread.
				mProviderBooks.deleteBook(book.id+"");
				mBookList.remove(position);
				mShelfAdapter.notifyDataSetChanged();
				deleteChapters(book.id+"");// 删除过程费时
			} else { // 非删除模式
				UiHelper.startReadLocalBook(this, book, book.rawFilePath);
			}
		}

	}
 

	private void setDeleteMode() {

		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// With a repeat index of -1 the pattern plays once: a 100 ms wait, then 100 ms of
		// vibration.
		long[] pattern = { 100, 100 };
		vibrator.vibrate(pattern, -1);
		mShelfAdapter.setModel(m_bDeleteMode);
		mShelfAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Runs off the UI thread; nothing waits on it or reports when it is done.
	 */
	private void deleteChapters(final String bookID) {

		new Thread() {
			public void run() {
				super.run();
				mProviderChapters.deleteBookChapters(bookID);
			};
		}.start();
	}

 

}
