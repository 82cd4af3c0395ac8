/*
 * Lists the file paths held by the application object as temporary Book entries, and lets the user
 * read each one, put it on the shelf or delete it. initListview builds one Book per path with a
 * negative placeholder id and binds the list to a QueryAdapter. A tap opens the book and stores it
 * in the book database. A long press records the book and its position in mBook and mSelectPos,
 * and the context menu handlers then act on those two fields. Deletion removes the file first and
 * changes the list and database only when that succeeds.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cc.appmaker.AFJJ.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.util.FileUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.QueryAdapter;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.util.Constants;
import com.obnerel.reader.util.UiHelper;

import java.io.File;
import java.util.ArrayList;

public class ActQueryList extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	private static final int MENU_READ_IT=1;
	private static final int MENU_ADD_GRIDVIEW=2;
	private static final int NENU_ADD_COLLECT=3;
	private static final int MENU_DELETE=4;

	private ProviderBooks mDBoperater;
	private ListView mListView;
	private QueryAdapter mQueryAdapter;
	private ArrayList<String> mFilePaths=null;
	/**
	 * Book last tapped or long-pressed; the context menu actions and the delete dialog all work on
	 * this instance.
	 */
	private Book mBook=new Book();
	ArrayList<Book> localBooks;

	/**
	 * Set only by a long press; it is the index that a successful delete removes from localBooks.
	 */
	private int mSelectPos=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_query_book_list);
		mDBoperater=new ProviderBooks(getApplicationContext());
		UiHelper.initHead(this, "扫描本地图书结果");
		initView();
		initListview();
		super.registerForContextMenu(mListView);// 给列表注册上下文菜单
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		YJRAnalysis.onResume_addActBegin();
	}


	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
	}
	private void initView() {
	}

	private void initListview() {
		mListView=(ListView) findViewById(R.id.query_listView);
		mFilePaths=((MyApplication)getApplicationContext()).getFilepathList();
		localBooks=new ArrayList<Book>();
		int len=mFilePaths.size();
		for( int i=0;i<len;i++){
			Book book=new Book();
			// Placeholder ids count up from -10000: path 0 gets -10000 and path 2 gets -9998, so
			// they stay negative while there are fewer than 10000 paths.
			book.id=i-10000;//生成临时的负数id
			book.name=getFileName(mFilePaths.get(i));
			book.filePath=mFilePaths.get(i);
			book.rawFilePath="";
			book.readPercent=0;
			book.chapterID=Constants.LOCAL_CHAPTER_ID;
			localBooks.add(book);
		}

		mQueryAdapter=new QueryAdapter(this, localBooks);
		mListView.setAdapter(mQueryAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The reader starts before the insert, and the insert result is ignored, so a book already
		// in the database still opens.
		mBook=localBooks.get(position);
		startRead();
		mDBoperater.insertBookToDB(mBook);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		mBook=localBooks.get(position);
		mSelectPos=position;

		// Returning false leaves the long press unconsumed, so the registered context menu opens
		// after mBook and mSelectPos are set.
		return false;
	}
	private String getFileName(String filePath) {
		File file =new File(filePath);
		// Only the last path segment is shown as the name, e.g. "/sdcard/books/a.txt" gives
		// "a.txt".
		return file.getName();
	}
	/**
	 * 创建上下文菜单项
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("操作");
		menu.add(0, MENU_READ_IT, 0, "翻页阅读");
		menu.add(1, MENU_ADD_GRIDVIEW, 1, "添加到本地书架");
		menu.add(2, NENU_ADD_COLLECT, 2, "添加到收藏列表");
		menu.add(3, MENU_DELETE, 3, "删除");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	/*
	 * 点击上下文菜单项时触发的方法
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 根据getItemId来获取菜单项的ID，根据ID值来进行响应的操作
		switch (item.getItemId()) {
		case MENU_READ_IT:
			startRead();
			break;

		case MENU_ADD_GRIDVIEW:
			addBookShelf();
			break;
		case MENU_DELETE:
			deleteDialog(mBook);

		default:
			break;
		}

		// Every item is reported as handled, so the selection goes no further.
		return true;
	}
	/**
	 * 开始阅读本地图书
	 */
	private void startRead() {
		UiHelper.startReadLocalBook(ActQueryList.this, mBook, null);
	}
	/**
	 *    删除文件的弹出框
	 */
	private void deleteDialog(final Book book) {
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.ic_launcher)
		.setTitle("系统提示：")
		.setMessage("是否从本地删除该书籍？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File file=new File(book.filePath);
				boolean bDelSuccess=FileUtil.deleteFile(file);
				if(bDelSuccess){
					// Removes by the index saved at long press, which must still point at this
					// book.
					localBooks.remove(mSelectPos);
					mQueryAdapter.notifyDataSetChanged();
					// The database row is looked up by the temporary id turned into a string.
					mDBoperater.deleteBook(mBook.id+"");
					UIUtil.showToast(getApplicationContext(), "删除文件成功");
				}else{
					UIUtil.showToast(getApplicationContext(), "删除文件失败或不存在");
				}
			}
		}).setNeutralButton("取消", null)
		.create()
		.show();
		
	}
	

	/**
	 * 添加书籍到书架上
	 */
	public void addBookShelf() {
		// A false result from the insert is reported to the user as the book already being on the
		// shelf.
		boolean bSuccess=mDBoperater.insertBookToDB(mBook);
		if(!bSuccess){
			Toast.makeText(this, "书架中已经添加了本书！", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "图书添加成功！",Toast.LENGTH_SHORT).show();
		}
	}



}
