/*
 * Fetches the notice list through NetDataUtil.getNotices on a worker thread. Back on the UI
 * thread, it passes the first notice to the callback's success, or calls failed when the list is
 * empty.
 */
package com.obnerel.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.callback.NoticeCallback;
import com.obnerel.reader.util.NetDataUtil;

/** 请求公告，在UI线程回调第一条公告 */
public class RequestNoticeTask extends AsyncTask<Void, Integer, AdNotice> {
	private Context mContext;
	private NoticeCallback mNoticeCallback;

	public RequestNoticeTask(Context context, NoticeCallback noticeCallback) {
		this.mContext = context;
		this.mNoticeCallback = noticeCallback;
	}

	@Override
	protected AdNotice doInBackground(Void... params) {
		return NetDataUtil.getNotices(mContext);
	}

	@Override
	protected void onPostExecute(AdNotice result) {
		if (result.items.isEmpty()) {
			mNoticeCallback.failed();
		} else {
			mNoticeCallback.success(result.items.get(0));
		}
	}
}
