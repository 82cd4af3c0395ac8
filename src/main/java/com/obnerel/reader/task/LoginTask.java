/*
 * Logs in with the given user name and password on a background thread through NetDataUtil.login,
 * then reports the result to the LoginCallback on the UI thread. If the trimmed status equals
 * "success", ignoring case, the task saves the login state and user info and then calls success().
 * Any other status, or one NullUtil reports as null, calls failed().
 */
package com.obnerel.reader.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.callback.LoginCallback;
import com.obnerel.reader.util.NetDataUtil;
import com.obnerel.reader.util.UiHelper;

public class LoginTask extends AsyncTask<Void, Integer, Void> {
	private LoginInfo mLoginInfo;
	private LoginCallback mLoginCallback;
	
	private Context mContext;
	private String mUserName;
	private String mPassword;

	public LoginTask(Context context, String name, String passward,
			LoginCallback loginCallback) {
		this.mContext = context;
		this.mUserName = name;
		this.mPassword = passward;
		this.mLoginCallback = loginCallback;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		mLoginInfo = NetDataUtil.login(mContext, mUserName, mPassword);
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progresses) {
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!NullUtil.isNull(mLoginInfo.status)) {
			if ("success".equalsIgnoreCase(mLoginInfo.status.trim())) {
				// 保存登录状态
				UiHelper.saveLoginStates(mContext, true);
				// 保存用户信息
				UiHelper.saveUserInfo(mContext, mLoginInfo, mPassword);
				mLoginCallback.success();
			}else {
				mLoginCallback.failed();
			}
		}else {
			mLoginCallback.failed();
		}
	}

}
