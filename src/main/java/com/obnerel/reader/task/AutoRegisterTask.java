/*
 * Registers an account automatically on a background thread through NetDataUtil.registerAuto, then
 * reports the result to the LoginCallback on the UI thread. If the trimmed status equals
 * "success", ignoring case, the task saves the login state and user info and then calls success().
 * The password saved is the one carried back in the LoginInfo. Any other status, or one NullUtil
 * reports as null, calls failed().
 */
package com.obnerel.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.callback.LoginCallback;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.UiHelper;

/**自动注册任务*/
public class AutoRegisterTask extends AsyncTask<Void, Integer, Void> {
	private LoginInfo mLoginInfo;
	private Context mContext;
	private LoginCallback mLoginCallback;
	public AutoRegisterTask(Context context,LoginCallback loginCallback) {
		this.mContext=context;
		this.mLoginCallback=loginCallback;
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		// mLoginInfo is written here and read in onPostExecute, which AsyncTask runs after this
		// returns.
		mLoginInfo = NetDataUtil.registerAuto(mContext);
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progresses) {
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!NullUtil.isNull(mLoginInfo.status)) {
			if ("success".equalsIgnoreCase(mLoginInfo.status.trim())) {
				//保存登录状态
				UiHelper.saveLoginStates(mContext, true);
				//保存用户信息
				UiHelper.saveUserInfo(mContext, mLoginInfo, mLoginInfo.password);
				mLoginCallback.success();
			}else {
				mLoginCallback.failed();
			}
		}else {
			mLoginCallback.failed();
		}
	}

}
