/*
 * Creates one Apache HttpClient on first request and hands the same instance to every caller, so
 * connections are pooled across all requests. Connect timeout is 10 seconds and read timeout is 20
 * seconds.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One DefaultHttpClient shared by every request; its pooling connection manager is thread-safe.
 */
@SuppressWarnings("deprecation")
public class HttpClientManager {
    private final static int CONNECT_TIMEOUT = 10000;
    private final static int SO_TIMEOUT = 20000;

    private static HttpClientManager instance = null;

    private HttpClient mHttpClient;

    private HttpClientManager() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

        PoolingClientConnectionManager connManager = new PoolingClientConnectionManager();
        // At most 20 open connections in total and 10 to any one host, so no more than ten
        // downloads from a single server run at once.
        connManager.setMaxTotal(20);
        connManager.setDefaultMaxPerRoute(10);
        mHttpClient = new DefaultHttpClient(connManager, params);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two clients.
     */
    public static synchronized HttpClientManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public HttpClient getSimpleHttpClient() {
        return mHttpClient;
    }
}
