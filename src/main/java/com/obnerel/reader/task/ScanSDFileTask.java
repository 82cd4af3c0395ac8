/*
 * Walks the whole external storage tree on a worker thread and collects the absolute path of every
 * file whose name ends in .txt, in any letter case. On the UI thread it replaces the application's
 * shared file path list with that result. It then shows a toast if nothing was found, or opens
 * ActQueryList.
 */
package com.obnerel.reader.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.ui.ActQueryList;

import java.io.File;
import java.util.ArrayList;

/** 扫描存储卡上的txt文件，找到后打开扫描结果列表 */
public class ScanSDFileTask extends AsyncTask<Void, Integer, ArrayList<String>> {
	private Context mContext;

	public ScanSDFileTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected ArrayList<String> doInBackground(Void... params) {
		ArrayList<String> filePaths = new ArrayList<String>();
		scanDir(Environment.getExternalStorageDirectory(), filePaths);
		return filePaths;
	}

	private void scanDir(File dir, ArrayList<String> filePaths) {
		File[] files = dir.listFiles();
		// listFiles gives null for a directory it cannot read, so that branch is skipped instead
		// of stopping the scan.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				scanDir(file, filePaths);
			} else if (file.getName().toLowerCase().endsWith(".txt")) {
				filePaths.add(file.getAbsolutePath());
			}
		}
	}

	@Override
	protected void onPostExecute(ArrayList<String> result) {
		ArrayList<String> filepathList = ((MyApplication) mContext.getApplicationContext()).getFilepathList();
		filepathList.clear();
		filepathList.addAll(result);
		if (result.isEmpty()) {
			UIUtil.showToast(mContext, "没有找到txt文件");
			return;
		}
		Intent intent = new Intent(mContext, ActQueryList.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(mContext instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}
}
