/*
 * Ties one download to its user interface. A DownThread does the transfer, and the listener built
 * in the constructor turns its callbacks into DownUI and toast calls posted to mHandler.
 * startDownload must run before stopDownload or getDownloadState, because both of those read
 * mDownThread.
 */
package com.sybera.download;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.obnerel.commonsurport.util.UIUtil;

/*
 * @Description 封装下载
 */
public class DownTaskItem {
    private static final String TAG = DownTaskItem.class.getSimpleName();

    // 下载线程
    private DownThread mDownThread;
    // 封装下载界面
    private DownUI mDownUI;
    // 通知id
    private int mNotifyID = 10001;
    // 与用户交互界面View
    private View mView;
    // 下载监听器
    private DownListener mDownListener;
    // 下载文件名，展示用户
    private String mName;
    // 进度下载多线程处理
    private Handler mHandler = new Handler();
    // 上下文
    private Context mContext;

    public DownTaskItem(Context context, View view, String name) {
        mContext = context;
        mView = view;
        mName = name;
        // Takes the shared counter's current value and then increments it, so that each item
        // created gets a different notification id.
        mNotifyID = DownConstants.notifyID++;
        mDownUI = new DownUI(mContext, mView, mName);
        // 下载监听
        mDownListener = new DownListener() {

            @Override
            public void onSuccess(String url, String pathName) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mDownUI.showSuccess();
                    }
                });
            }

            @Override
            public void onProgress(String url, long downSize, long allSize, final String pathName) {
                // For example, 51200 bytes of 1024000 gives 5 percent, which posts an update.
                // 60000 bytes gives 5.859, which truncates to 5 and posts again. Several reads can
                // therefore land on the same multiple of 5, and the UI is updated once for each of
                // them.
                final int percent = (int) ((float) downSize / allSize * 100f);
                if (percent % 5 == 0) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            mDownUI.showProgress(percent, pathName, mNotifyID);
                        }
                    });
                }
            }

            @Override
            public void onFailed(final String url, final String pathName) {
                // showFailed
                mHandler.post(new Runnable() {
                    public void run() {
                        mDownUI.showFailed(url, pathName, mNotifyID);
                    }
                });
            }

            @Override
            public void onBeginDownload(String url, String pathName) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        UIUtil.showToast(mContext, "正在打开,请稍候...");
                    }
                });

            }
        };
    }

    /** <br>
     * function:开始下载 <br>
     */
    public void startDownload(String urlStr, String suffix) {
        // Each call makes a new thread and replaces the reference. The state and cancel calls then
        // act only on this newest thread.
        mDownThread = new DownThread(mContext, urlStr, suffix, mDownListener);
        mDownThread.start();

    }

    /** <br>
     * function: 停止下载 <br>
     */
    public void stopDownload() {
        mDownThread.setDownloadState(DownThread.DOWN_STATE_CANCEL);
    }

    /** <br>
     * function: 获取下载程状态<br>
     */
    public int getDownloadState() {
        return mDownThread.getDownloadState();
    }
 
}
