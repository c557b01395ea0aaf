/*
 * Performs HTTP GET and POST calls against `Urls.BASE_URL` with Apache HttpClient and returns the
 * response body as text. The constructor builds a configured client, including an optional proxy
 * read from `MyHttpCookies`. Each request prefixes the base URL and attaches the headers and
 * stored cookies from `MyHttpCookies`. It then executes the request and raises `AppException` for
 * any status other than 200 or any failure. After a successful call, the cookie store is saved
 * back and the body is passed through `ReplaceString.processSpecialChar`. The map and list `doGet`
 * overloads build a query string and delegate to the single-URL `doGet`, which the JSON helpers
 * also call. Every request ends by shutting down the client's connection manager.
 */
package tv.bangumi.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.api.Urls;
import tv.bangumi.comm.util.ReplaceString;
import tv.bangumi.ui.activities.AppException;

/**
 * Http 请求类
 */
public class HttpClients {

    private static final String TAG = "util/HttpClients";

    /**
     * `retryRequest` allows a retry only while `executionCount` is below this, so a request is
     * attempted at most 3 times.
     */
    private static final int RETRY_TIME = 3;
    private DefaultHttpClient httpClient;
    private HttpParams httpParams;
    private Context context;
    private Activity activity = null;
    private long contentLength;
    /**
     * Holds the last body read; `doPost` returns it unchanged when form encoding fails, so the
     * caller then gets this message or an earlier response.
     */
    private String strResult = "服务器无法连接，请检查网络";

    // 连接超时
    private static final int TIMEOUT_CONNECTION = 30000;
    /**
     * Read timeout in milliseconds, the same 30 seconds as the connection timeout above.
     */
    private static final int TIMEOUT_SOCKET = 30000;
    private static final int SOCKET_BUFFER_SIZE = 8192;

    /**
     * Shared by every instance: a missing response is retried and an SSL handshake failure is not.
     * For other IO errors, only requests without a body, such as GET, are retried.
     */
    private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
        public boolean retryRequest(IOException exception, int executionCount,
                                    HttpContext context) {
            if (executionCount >= RETRY_TIME) {
                return false;
            }
            if (exception instanceof NoHttpResponseException) {
                return true;
            } else if (exception instanceof SSLHandshakeException) {
                return false;
            }
            HttpRequest request = (HttpRequest) context
                    .getAttribute(ExecutionContext.HTTP_REQUEST);
            // True for requests that carry an entity, such as POST; these are not retried on
            // generic IO errors.
            boolean idempotent = (request instanceof HttpEntityEnclosingRequest);
            if (!idempotent) {
                return true;
            }
            return false;
        }
    };

    public HttpClients(Activity act) {
        // The base context is what `MyHttpCookies` uses to read the proxy, headers and cookies.
        this.context = act.getBaseContext();
        activity = act;
        getHttpClient();
    }

    public HttpClients(Context context) {
        this.context = context;
        getHttpClient();
    }

    /**
     * Rebuilds the parameters and the client on every call and replaces the `httpClient` field,
     * which all request methods use; the constructors call it so a client always exists.
     */
    public DefaultHttpClient getHttpClient() {
        httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams,
                TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);
        HttpConnectionParams.setSocketBufferSize(httpParams,
                SOCKET_BUFFER_SIZE);
        HttpClientParams.setRedirecting(httpParams, true);

        // 使用代理
        MyHttpCookies httpCookies = new MyHttpCookies(context);
        String proxyStr = httpCookies.getHttpProxyStr();
        // A proxy is set only when the stored proxy string is non-blank, and it always uses port
        // 80.
        if (proxyStr != null && proxyStr.trim().length() > 0) {
            HttpHost proxy = new HttpHost(proxyStr, 80);
            httpParams.setParameter(
                    ConnRoutePNames.DEFAULT_PROXY, proxy);
        }

        httpClient = new DefaultHttpClient(httpParams);
        httpClient.setHttpRequestRetryHandler(requestRetryHandler);

        return httpClient;
    }

    /**
     * Returns null when the body is not a JSON object; `AppException` from `doGet` still
     * propagates.
     */
    public JSONObject doGetJSONObject(String url) throws AppException {
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(doGet(url));
        } catch (JSONException e) {
            Log.e("HttpClients >doGetJSONObject ", e.toString());
        }
        return jsonResult;
    }

    public JSONArray doGetJSONArray(String url) throws AppException {
        JSONArray jsonResult = null;
        try {
            jsonResult = new JSONArray(doGet(url));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("HttpClients >doGetJSONArray ", e.toString());
        }
        return jsonResult;
    }

    /**
     * Keys are appended unencoded and values URL-encoded, with null values turned into "". For
     * example {a=1, b="x y"} gives "?a=1&b=x+y", with the pair order set by the map's iteration.
     */
    public String doGet(String url, Map params) throws AppException {
        String paramStr = "";
        params = params == null ? new HashMap() : params;
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            String val = nullToString(entry.getValue());
            try {
                paramStr += "&" + key + "="
                        + URLEncoder.encode(val, UTF_8);
            } catch (UnsupportedEncodingException e) {
                Log.e("HttpClients >doGet ", e.toString());
            }
        }
        if (!paramStr.equals("")) {
            // The first separator becomes "?", so the URL passed in should not already carry a
            // query string.
            paramStr = paramStr.replaceFirst("&", "?");
            url += paramStr;
        }
        return doGet(url);
    }

    /**
     * Same query building as the map overload, but in list order; an empty or null list leaves the
     * URL unchanged.
     */
    public String doGet(String url, List<NameValuePair> params)
            throws AppException {
        String paramStr = "";
        params = params == null ? new ArrayList<NameValuePair>() : params;
        for (NameValuePair nameValuePair : params) {
            try {
                paramStr += "&" + nameValuePair.getName() + "="
                        + URLEncoder.encode(nameValuePair.getValue(), UTF_8);
            } catch (UnsupportedEncodingException e) {
                Log.e("HttpClients >doGet ", e.toString());
            }
        }
        if (!paramStr.equals("")) {
            paramStr = paramStr.replaceFirst("&", "?");
            url += paramStr;
        }
        return doGet(url);
    }

    public String doGet(String urlPath) throws AppException {
        // Callers pass a path relative to `Urls.BASE_URL`, since the base is always prepended.
        urlPath = markUrl(urlPath);
        if (Debug.getDebugMode())
            System.out.println("HttpClients >doGet url:" + urlPath);
        HttpGet httpRequest = new HttpGet(urlPath);
        httpRequest.setHeaders(getHeader());
        try {
            MyHttpCookies httpCookies = new MyHttpCookies(context);

            // Cookies stored earlier replace the client's cookie store only when some exist, so
            // the session carries across requests.
            CookieStore cs = httpCookies.getuCookie();
            if (cs != null) {
                httpClient.setCookieStore(httpCookies.getuCookie());
            }

            HttpResponse httpResponse = httpClient.execute(httpRequest);

            // Any status other than exactly 200, including other 2xx codes, is reported as an
            // `AppException` carrying the code.
            if (getStatusCode(httpResponse) != 200) {
                throw AppException.http(getStatusCode(httpResponse));
            }

            strResult = EntityUtils.toString(httpResponse.getEntity());
            // Saves the cookies, including any the server just set, so the next request sends
            // them.
            httpCookies.setuCookie(httpClient.getCookieStore());
        } catch (Exception e) {
            e.printStackTrace();
            throw AppException.network(e);
        } finally {
            // Runs whether the call succeeded or failed: it aborts the request and shuts down the
            // connection manager of this instance's client.
            httpRequest.abort();
            shutDownClient();
        }
        return ReplaceString.processSpecialChar(strResult);
    }

    public String doPost(String urlPath, List<NameValuePair> params)
            throws AppException {
        urlPath = markUrl(urlPath);
        if (Debug.getDebugMode()) {
            System.out.println("HttpClients >doPost url:" + urlPath);
        }

        HttpPost httpRequest = new HttpPost(urlPath);

        httpRequest.setHeaders(getHeader());
        try {
            // The form body is encoded as UTF-8 from `params`.
            httpRequest.setEntity(new UrlEncodedFormEntity(params, UTF_8));
            MyHttpCookies httpCookies = new MyHttpCookies(context);
            CookieStore cs = httpCookies.getuCookie();
            if (cs != null) {
                httpClient.setCookieStore(httpCookies.getuCookie());
            }
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (getStatusCode(httpResponse) != 200) {
                throw AppException.http(getStatusCode(httpResponse));
            }
            strResult = EntityUtils.toString(httpResponse.getEntity());
            httpCookies.setuCookie(httpClient.getCookieStore());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            throw AppException.network(e);
        } finally {
            httpRequest.abort();
            shutDownClient();
        }
        return ReplaceString.processSpecialChar(strResult);
    }

    private String markUrl(String urlPath) {
        return Urls.BASE_URL + urlPath;
    }

    private Header[] getHeader() {
        // A fresh `MyHttpCookies` is created for each request to read the headers it stores.
        MyHttpCookies httpCookies = new MyHttpCookies(context);
        return httpCookies.getHttpHeader();
    }

    public static final String UTF_8 = "UTF-8";

    public void shutDownClient() {
        httpClient.getConnectionManager().shutdown();
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * Used by the map-based `doGet` so a null value is encoded as an empty parameter value.
     */
    public static String nullToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * Prints the code in debug mode with a doGet label, also when called from `doPost`.
     */
    private static int getStatusCode(HttpResponse httpResponse) {
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        if (Debug.getDebugMode())
            System.out.println("HttpClients >doGet StatusCode():" + statusCode);
        return statusCode;
    }

}
