/*
 * Downloads one url over HTTP on its own thread into the cache directory, reporting each stage to
 * a DownListener. The volatile mState moves from PREPARE to DOWNING and then to SUCCESS or FAILED.
 * Another thread may set CANCEL through setDownloadState: before run, this skips the download, and
 * during the read loop it stops the loop and deletes the partial file. Streams and the HTTP client
 * are released in every case.
 */
package com.sybera.download;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/*
 * @Description 文件下载管理类
 */
public class DownThread extends Thread {
    private static final String TAG = DownThread.class.getSimpleName();
    public static final int DOWN_STATE_PREPARE = 1001;
    public static final int DOWN_STATE_DOWNING = 1002;//正在下载
    public static final int DOWN_STATE_SUCCESS = 1003;
    public static final int DOWN_STATE_FAILED = 1004;
    public static final int DOWN_STATE_CANCEL = 1005;
    /**
     * Volatile because it is written by the thread that calls setDownloadState and read by the
     * download loop on this thread.
     */
    private volatile int mState = DOWN_STATE_PREPARE;

    private String mUrl;
    private String mSuffix;
    private String mFilePathName;
    private Context mContext;
    private DownListener mDownListener;

    public DownThread(Context context, String url, String suffix, DownListener downListener) {
        mContext = context;
        mUrl = url;
        mSuffix = suffix;
        mDownListener = downListener;
    }

    public void run() {
        super.run();
        doDownload(mUrl, mSuffix);
    }

    /** <br>
     * function:下载的具体实现<br>
     * 1.httpclient连接超时时间应该<=socket连接超时时间
     * 2.使用@link{MyFilesManager}获取 下载路径
     */
    private void doDownload(String urlStr, String suffix) {
        MLog.d(TAG, "doDownload()");
        // A cancel set before the thread started ends the run without any callback.
        if (mState == DOWN_STATE_CANCEL) {
            return;
        }
        mState = DOWN_STATE_DOWNING;
        // The path is passed as "" because the file name is only known after a successful
        // response.
        mDownListener.onBeginDownload(mUrl, "");

        // 下载文件大小
        long fileSize = 0;
        // 已下载大小
        int downLoadSize = 0;

        DefaultHttpClient httpclient = null;
        HttpGet get = null;
        InputStream in = null;
        FileOutputStream out = null;
        BufferedInputStream bis = null;

        try {
            get = new HttpGet(urlStr);
            HttpParams params = new BasicHttpParams();
            // Waits up to 10 seconds to connect and up to 10 seconds between socket reads before
            // throwing, which lands in the catch as a failure.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            httpclient = new DefaultHttpClient(params);

            // Retries up to 3 times. The true flag also allows a retry after the request has
            // already been sent.
            httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
                    3, true));
            HttpResponse response = httpclient.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();

            // Both 200 and 206 are treated as a body to save. Any other status reports failure
            // without creating a file.
            if (HttpStatus.SC_OK == statusCode || HttpStatus.SC_PARTIAL_CONTENT == statusCode) { 
                HttpEntity entity = response.getEntity();
                in = entity.getContent();
                // This is -1 when the server gives no length, and it reaches onProgress unchanged
                // as allSize.
                fileSize = entity.getContentLength();

                String fileName = createFileName(urlStr, suffix);
                // The path is the cache directory followed by StringUtil.urlToFileName(url) and
                // the suffix, so the same url and suffix always write to the same file.
                mFilePathName = MyFilesManager.getCacheImgDir(mContext) + fileName;
                File file = new File(mFilePathName);
                // 如果已有该文件,删除
                if (file.exists()) {
                    file.delete();
                }
                bis = new BufferedInputStream(in);
                out = new FileOutputStream(file);

                byte[] buf = new byte[4096];
                int nCount = 0;
                while (true) {

                    nCount = bis.read(buf, 0, 4096);
                    // The end of stream reports onSuccess and sets SUCCESS; a cancel keeps its state and
                    // deletes the partial file. Cancel is only checked between 4096-byte reads.
                    if (nCount <= 0 || mState == DOWN_STATE_CANCEL) {
                        if (mState != DOWN_STATE_CANCEL) {
                            mDownListener.onSuccess(mUrl, mFilePathName);
                            mState = DOWN_STATE_SUCCESS;
                        } else {
                            file.delete();
                        }
                        break;
                    } else {
                        out.write(buf, 0, nCount);
                        out.flush();
                        
                        // Counted as an int, so progress can only be counted correctly up to
                        // Integer.MAX_VALUE bytes.
                        downLoadSize += nCount;
                        mDownListener.onProgress(mUrl, downLoadSize, fileSize, mFilePathName);
                    }
                }

            } else {
                // mFilePathName is still null here on a thread's first run, because it is only set
                // after a 2xx response.
                mDownListener.onFailed(mUrl, mFilePathName);
                mState = DOWN_STATE_FAILED;
            }
        } catch (Exception e) {
            MLog.e(TAG, "", e);
            // Any exception, including a timeout or an IO error mid-transfer, reports failure. A
            // partially written file stays on disk in that case.
            mDownListener.onFailed(mUrl, mFilePathName);
            mState = DOWN_STATE_FAILED;
        } finally {
            // 释放流资源
            closeStream(in, bis, out);
            // 释放http get httpclient资源
            closeHttp(get, httpclient);
        }

        MLog.d(TAG, "doDownload() mState=" + mState);

    }

    /**
     * 关闭流
     */
    private void closeStream(InputStream in, BufferedInputStream bis, FileOutputStream out) {
        // bis wraps in, so in is closed first and then closed again through bis. Each close logs
        // its own IOException and carries on, so out is still closed.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                MLog.e(TAG, "", e);
            }
        }

        if (bis != null) {
            try {
                bis.close();
            } catch (IOException e) {
                MLog.e(TAG, "", e);
            }
        }

        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                MLog.e(TAG, "", e);
            }
        }

    }

    /**
     * 关闭http资源
     */
    private void closeHttp(HttpRequestBase get, DefaultHttpClient httpclient) {
        // Aborting the request releases its connection before the client's connection manager is
        // shut down.
        if (get != null) {
            try {
                get.abort();
            } catch (Exception e) {
                MLog.e(TAG, "", e);
            }
        }

        if (httpclient != null) {
            try {
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                MLog.e(TAG, "", e);
            }
        }

    }

    // 生成文件名
    private String createFileName(String url, String suffix) {
        String fileName = StringUtil.urlToFileName(url);
        return fileName + suffix;
    }

    /**
     * Callers shown only pass DOWN_STATE_CANCEL. After the run has ended, this changes only what
     * getDownloadState reports, which lets DownLoadMng start the url again.
     */
    public void setDownloadState(int state) {
        mState = state;
    }

    public int getDownloadState() {
        return mState;
    }

    /**
     * Before a 2xx response sets mFilePathName, new File(null) throws a NullPointerException. That
     * exception is caught and logged, and the method returns null.
     */
    public File getDownloadFile() {
        File file = null;
        try {
            file = new File(mFilePathName);
        } catch (Exception e) {
            MLog.e("", "" + e.getMessage());
        }
        return file;
        
    }

}
