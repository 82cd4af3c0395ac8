/*
 * Sends GET, PUT and POST requests through the shared HttpClient from HttpClientManager and hands
 * back the response body, or for PUT a success flag. Each public method checks the URL and body,
 * then builds a body: URL-encoded pairs from getUrlParams, JSON from a map, or raw text. It passes
 * that body with a body-type constant to postExcecute or putExecute. Those methods set the
 * content-type through addHeaders and run the request synchronously, so every call blocks and
 * belongs off the main thread. Failures are logged, not thrown. Rejected input gives "", while a
 * POST that fails in transit gives null.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.NullUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpDoRequest {
    private final static String TAG = HttpDoRequest.class.getSimpleName();

    private static HttpDoRequest instance = null;

    /**
     * These constants only select the content-type header in addHeaders.
     */
    private final static int BODY_TYPE_JSON = 0;
    private final static int BODY_TYPE_SOAP = 1;
    private final static int BODY_TYPE_FORM = 2;

    private final static int BODY_TYPE_DEFAULT = 3;

    private Context mContext;

    private HttpDoRequest(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context is kept for the life of the process, and contexts passed later
     * are ignored.
     */
    public static HttpDoRequest getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDoRequest(context);
        }
        return instance;
    }

    /**
     * The query is appended only for a non-null map, so {a:"1"} on host "h" gives "h?a=1". The
     * HTTP status is never checked, so an error page body comes back like any other result. The
     * result is "" when the host is empty or the request throws.
     */
    public String doGetRequest(String urlHost, HashMap<String, String> paramsMap) {
        String result = "";
        String url = urlHost;
        if (paramsMap != null) {
            url += ("?" + getUrlParams(paramsMap).toString());
        }
        MLog.d(TAG, "doGetRequest url = " + url);

        if (!NullUtil.isNull(urlHost)) {
            HttpClient httpClient = HttpClientManager.getInstance(mContext).getSimpleHttpClient();
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                result = EntityUtils.toString(httpResponse.getEntity());
            } catch (Exception e) {
                MLog.e(TAG, "", e);
            }

            MLog.i(TAG, "doGetRequest result=" + result);
        }

        return result;
    }

    /**
     * The map is sent as a JSON object. The result is true only when the server answers 200.
     */
    public boolean doPutRequest(String urlHost, HashMap<String, String> bodyMap) {
        boolean bRes = false;

        if (!NullUtil.isNull(urlHost)) {
            if (NullUtil.isNull(bodyMap)) {
                MLog.d(TAG, "doPutMap   bodyMap== null ");
            } else {
                MLog.d(TAG, "doPutRequest() url = " + urlHost + " bodyMap=" + bodyMap.toString());
                JSONObject jsonObj = new JSONObject(bodyMap);
                bRes = putExecute(urlHost, jsonObj.toString(), BODY_TYPE_JSON);
                MLog.i(TAG, "doPutRequest() result=" + bRes);
            }
        }

        return bRes;
    }

    public boolean doPutRequest(String urlHost, String putBodyStr) {
        boolean bRes = false;

        if (!NullUtil.isNull(urlHost)) {
            if (NullUtil.isNull(putBodyStr)) {
                MLog.d(TAG, "doPutRequest   putBodyStr== null ");
            } else {
                MLog.d(TAG, "doPutRequest() url = " + urlHost + " putBodyStr=" + putBodyStr);

                bRes = putExecute(urlHost, putBodyStr, BODY_TYPE_JSON);
                MLog.i(TAG, "doPutRequest() result=" + bRes);
            }
        }

        return bRes;
    }

    /**
     * The body is sent unchanged as SOAP XML. The literal text "null" is rejected along with an
     * empty body.
     */
    public String doPostSoap(String urlHost, String postBody) {
        String result = "";

        MLog.d(TAG, "doPostRequest url = " + urlHost + " postBody=" + postBody);

        // The empty branch leaves result as "", so callers cannot tell rejected input from an
        // empty reply.
        if ((NullUtil.isNull(urlHost)) || ("null".equals(postBody)) || (NullUtil.isNull(postBody))) {

        } else {
            result = postExcecute(urlHost, postBody, BODY_TYPE_SOAP);
            MLog.i(TAG, "doPostRequest result=" + result);
        }

        return result;
    }

    /**
     * Sends the params as a form body such as "a=1&b=2", encoded by getUrlParams.
     */
    public String doPostForm(String urlHost, HashMap<String, String> paramsMap) {
        MLog.i(TAG, "doPostForm() urlHost=" + urlHost);
        String result = "";
        if ((NullUtil.isNull(urlHost)) || (NullUtil.isNull(paramsMap))) {
        } else {
            String body = getUrlParams(paramsMap).toString();
            MLog.i(TAG, "doPostForm() body=" + body);
            result = postExcecute(urlHost, body, BODY_TYPE_FORM);
            MLog.i(TAG, "doPostForm() result=" + result);
        }

        return result;
    }

    /**
     * Serializes the map to a JSON object and posts it with a JSON content-type.
     */
    public String doPostMap(String urlHost, HashMap<String, String> paramsMap) {
        MLog.i(TAG, "doPostMap() urlHost=" + urlHost);
        String result = "";
        if ((NullUtil.isNull(urlHost)) || (NullUtil.isNull(paramsMap))) {
        } else {
            JSONObject jsonObj = new JSONObject(paramsMap);
            String body = jsonObj.toString();
            MLog.i(TAG, "doPostMap() body=" + body);
            result = postExcecute(urlHost, body, BODY_TYPE_JSON);
            MLog.i(TAG, "doPostMap() result=" + result);
        }

        return result;
    }

    /**
     * The body is built before the checks, so it is URL-encoded pairs sent as text/plain.
     */
    public String doPostRequest(String urlHost, HashMap<String, String> paramsMap) {
        String result = "";
        String urlBodyStr = getUrlParams(paramsMap).toString();

        MLog.d(TAG, "doPostRequest url = " + urlHost + " urlBodyStr=" + urlBodyStr);

        if ((NullUtil.isNull(urlHost)) || ("null".equals(urlBodyStr)) || (NullUtil.isNull(urlBodyStr))) {

        } else {
            result = postExcecute(urlHost, urlBodyStr, BODY_TYPE_DEFAULT);
            MLog.i(TAG, "doPostRequest result=" + result);
        }

        return result;
    }

    /**
     * Splits the params: getParamsMap goes into the query string and postParamsMap into the body.
     */
    public String doPostRequest(String urlHost, HashMap<String, String> getParamsMap,
            HashMap<String, String> postParamsMap) {
        String result = "";
        String url = urlHost + ("?" + getUrlParams(getParamsMap).toString());
        String urlBodyStr = getUrlParams(postParamsMap).toString();

        MLog.d(TAG, "doPostRequest url = " + url + " urlBodyStr=" + urlBodyStr);

        if ((NullUtil.isNull(url)) || ("null".equals(urlBodyStr)) || (NullUtil.isNull(urlBodyStr))) {

        } else {
            result = postExcecute(url, urlBodyStr, BODY_TYPE_DEFAULT);
            MLog.i(TAG, "doPostRequest result=" + result);
        }

        return result;
    }

    public String doPostRequest(String urlHost, HashMap<String, String> getParamsMap, String postBody) {
        String result = "";
        String url = urlHost + ("?" + getUrlParams(getParamsMap).toString());

        MLog.d(TAG, "doPostRequest url = " + url + " postBody=" + postBody);

        if ((NullUtil.isNull(url)) || ("null".equals(postBody)) || (NullUtil.isNull(postBody))) {

        } else {
            try {
                // The whole body is encoded as one value with plain URLEncoder, so a space becomes
                // "+", unlike the "%20" produced by getUrlParams. If encoding fails, the body is
                // sent unencoded.
                postBody = URLEncoder.encode(postBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            result = postExcecute(url, postBody, BODY_TYPE_DEFAULT);
            MLog.i(TAG, "doPostRequest result=" + result);
        }

        return result;
    }

    public String doPostRequest(String urlHost, String postBody) {
        String result = "";

        try {
            // Unlike the overload above, the body is encoded before the emptiness check, and any
            // encoding error leaves it as passed.
            postBody = URLEncoder.encode(postBody, "UTF-8");
        } catch (Exception e) {
        }

        MLog.d(TAG, "doPostRequest url = " + urlHost + " postBody=" + postBody);

        if ((NullUtil.isNull(urlHost)) || ("null".equals(postBody)) || (NullUtil.isNull(postBody))) {

        } else {
            result = postExcecute(urlHost, postBody, BODY_TYPE_DEFAULT);
            MLog.i(TAG, "doPostRequest result=" + result);
        }

        return result;
    }

    @SuppressWarnings("deprecation")
    private String postExcecute(String urlHost, String urlBodyStr, int postBodyType) {
        String result = null;

        HttpClient httpClient = HttpClientManager.getInstance(mContext).getSimpleHttpClient();
        HttpPost httpPost = new HttpPost(urlHost);

        try {
            addHeaders(httpPost, postBodyType);

            // The text goes out as UTF-8 bytes, and the entity also declares UTF-8 as its content
            // encoding.
            StringEntity stringEntity = new StringEntity(urlBodyStr, "UTF-8");
            stringEntity.setContentEncoding("UTF-8");

            httpPost.setEntity(stringEntity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            result = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }

        return result;
    }

    @SuppressWarnings("deprecation")
    private boolean putExecute(String urlHost, String putBodyStr, int bodyType) {
        boolean bRes = false;
        int responseCode = 0;

        HttpClient httpClient = HttpClientManager.getInstance(mContext).getSimpleHttpClient();
        HttpPut httpPut = new HttpPut(urlHost);

        try {
            addHeaders(httpPut, bodyType);

            StringEntity stringEntity = new StringEntity(putBodyStr, "UTF-8");
            stringEntity.setContentEncoding("UTF-8");

            httpPut.setEntity(stringEntity);

            HttpResponse httpResponse = httpClient.execute(httpPut);
            String result = EntityUtils.toString(httpResponse.getEntity());
            responseCode = httpResponse.getStatusLine().getStatusCode();

            if (HttpStatus.SC_OK == responseCode) {
                bRes = true;
            } else {
                bRes = false;
            }
            MLog.i(TAG, "putMapExcute() responseCode=" + responseCode + " result=" + result);
        } catch (Exception e) {
            MLog.e(TAG, "", e);
        }

        return bRes;
    }

    /**
     * 将HashMap类型转成借口后面跟的参数 string类型
     */
    private StringBuffer getUrlParams(HashMap<String, String> paramsMap) {
        // Joins the pairs with "&" in the HashMap's key order, which is not stable. Values are
        // encoded and then adjusted: "+" becomes "%20", "*" becomes "%2A" and "%7E" becomes "~".
        // For example, {"q":"a b*"} gives "q=a%20b%2A". A literal "+" in a value was already
        // encoded to "%2B", so the "+" swap only affects spaces. Keys are not encoded, and a null
        // value is written as "null".
        StringBuffer body = new StringBuffer();
        Set<String> keyset = paramsMap.keySet();
        ArrayList<String> keyList = new ArrayList<String>(keyset);
        try {
            for (int i = 0, size = keyList.size(); i < size; i++) {
                String value = paramsMap.get(keyList.get(i));
                if (null != value) {
                    value = URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A")
                            .replace("%7E", "~");
                }

                body.append(keyList.get(i) + "=" + value);
                if (i != keyList.size() - 1) {
                    body.append("&");
                }
            }
        } catch (UnsupportedEncodingException ex) {
            // If encoding fails, the pairs appended so far are still returned.
            MLog.e(TAG, "getUrlBody()", ex);
        }
        return body;
    }

    /**
     * An unknown body type gets no content-type. Every request also gets separate "charset" and
     * "User-Agent" headers.
     */
    private void addHeaders(HttpRequest request, int postBodyType) {
        if (postBodyType == BODY_TYPE_FORM) {
            request.addHeader("content-type", "application/x-www-form-urlencoded");
        } else if (postBodyType == BODY_TYPE_JSON) {
            request.addHeader("content-type", "application/json");
        } else if (postBodyType == BODY_TYPE_SOAP) {
            request.addHeader("content-type", "application/soap+xml");
        } else if (postBodyType == BODY_TYPE_DEFAULT) {
            request.addHeader("content-type", "text/plain");
        }

        request.addHeader("charset", "utf-8");
        request.addHeader("User-Agent", "Android/1.0");
    }
}
