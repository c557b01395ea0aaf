/*
 * Sends blocking HTTP GET and POST requests using the shared connect and read timeouts, and
 * returns the response body as a string passed through ReplaceString.processSpecialChar. Both
 * sendGet overloads call themselves again when the connection gives back no header map, and they
 * count those attempts in the static mRetry. Timeouts, unknown hosts and missing response bodies
 * are turned into a JSON object whose code is the gateway-timeout status, so callers get an
 * ordinary reply that getCode can read through PostAPI.getCode. asyErrName supports this error
 * matching, and slashDecode removes JSON slash escapes.
 */
package tv.bangumi.comm.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.Preference;
import tv.bangumi.web.PostAPI;

public class GetPostUtil {
    /**
     * Read once when the class loads, so a later change to the debug mode does not affect these
     * checks; the direct getDebugMode calls below see the current value.
     */
    private static final boolean Debug = Configuration.getDebugMode();

    /**
     * Static, so a single counter serves both sendGet overloads and every caller.
     */
    private static int mRetry = 0;

    /*************************************************GET** user api 方式的GET ******************************************************************************************************/

    /**
     * 用GET进行请求,这里的params要注意 !!!
     * <p/>
     * url 发送请求的URL
     *
     * @return 所代表远程资源的响应结果
     */
    public static String sendGet(String url, String params) {
        String result = "";
        BufferedReader in = null;
        try {
            // params must already be a query string such as a=1&b=2, because it is appended after
            // the ? exactly as given.
            String urlName = url + "?" + params;
            if (Debug)
                System.out.println("urlName:" + urlName);
            URL realUrl = new URL(urlName);

            URLConnection conn = realUrl.openConnection();

            conn.setConnectTimeout(Preference.TIME_OUT.CONNECT);//连接超时设定
            conn.setReadTimeout(Preference.TIME_OUT.READ); //读取超时设定

            conn.setRequestProperty("Accept", " application/json");

            // 建立实际的连接
            conn.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = conn.getHeaderFields();
            if (Configuration.getDebugMode())
                System.out.println("GetPostUtil > sendGet(String url, String params) mRetry:" + mRetry);
            // Trace when every attempt fails: mRetry goes 0, 1, 2 across two nested calls. The
            // third call returns the processed empty result, the middle call sees 2 and resets the
            // counter to 0, and so at most three attempts are made and the counter ends at 0.
            if (map == null) {
                // The nested call's result, already processed, is returned as it is. Once the
                // retries are used up, this call returns the processed empty result.
                if (mRetry < 2) {
                    mRetry++;
                    result = sendGet(url, params);
                    if (mRetry == 2)
                        mRetry = 0;
                    return result;
                }
                return ReplaceString.processSpecialChar(result);
            }

            // A usable header map clears the counter, so the next request starts with a full set
            // of retries.
            mRetry = 0;
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
            }

            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            // Each line overwrites result, so only the last line of the body is kept; a JSON reply
            // sent on a single line comes through whole.
            while ((line = in.readLine()) != null) {
                result = line;
                if (Debug)
                    System.out.println(ReplaceString.processSpecialChar(result));
            }
        } catch (Exception e) {

            // asyErrName drops everything from the first colon on, so a SocketTimeoutException
            // matches whatever its message is. The other two cases must match the whole exception
            // string exactly.
            if (e.toString().equals("java.io.IOException: No response body exists; responseCode=-1") || e.toString().equals("java.net.UnknownHostException") || asyErrName(e.toString()).equals("java.net.SocketTimeoutException")) {
                try {
                    JSONObject nullResult = new JSONObject();
                    // Callers receive this as a normal reply whose code is the gateway-timeout
                    // status, not as an exception.
                    nullResult.put("code", Preference.HTTP_STATUS_CODE.GATEWAY_TIMEOUT);//timeout
                    return nullResult.toString();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // Any other failure is logged, and the method then returns whatever was read so far
            // after processing, often the empty string.
            Log.e("GetPostUtil >sendGet sendGet(String url, String params)", e.toString());
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return ReplaceString.processSpecialChar(result);
    }

    /**************************************************GET** user webapp 方式的GET *****************************************************************************************************/

    /**
     * 用GET进行请求
     * <p/>
     * url 发送请求的URL
     *
     * @return 远程资源的响应结果
     */
    public static String sendGet(String url) {
        // Follows the same steps as the overload above, but the URL is used as given and a failing
        // connect is only logged, so the header lookup that follows still runs.
        String result = "";
        BufferedReader in = null;
        try {
            String urlName = url;
            if (Debug)
                System.out.println("urlName:" + urlName);
            URL realUrl = new URL(urlName);

            URLConnection conn = realUrl.openConnection();

            conn.setConnectTimeout(Preference.TIME_OUT.CONNECT);//连接超时设定
            conn.setReadTimeout(Preference.TIME_OUT.READ); //读取超时设定

            url.equals("http://bangumi.example/update.php");
            conn.setRequestProperty("Accept", " application/json");

            // 建立实际的连接
            try {
                conn.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 获取所有响应头字段
            Map<String, List<String>> map = conn.getHeaderFields();
            if (Configuration.getDebugMode())
                System.out.println("GetPostUtil > sendGet(String url) mRetry:" + mRetry);
            // The retry calls this same overload but shares mRetry with the other one, and it
            // follows the same three-attempt pattern.
            if (map == null) {
                if (mRetry < 2) {
                    mRetry++;
                    result = sendGet(url);
                    if (mRetry == 2)
                        mRetry = 0;
                    return result;
                }
                return ReplaceString.processSpecialChar(result);
            }

            mRetry = 0;
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
            }

            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result = line;
                if (Debug)
                    System.out.println(ReplaceString.processSpecialChar(result));
            }
        } catch (Exception e) {

            if (e.toString().equals("java.io.IOException: No response body exists; responseCode=-1") || e.toString().equals("java.net.UnknownHostException") || asyErrName(e.toString()).equals("java.net.SocketTimeoutException")) {
                try {
                    JSONObject nullResult = new JSONObject();
                    nullResult.put("code", Preference.HTTP_STATUS_CODE.GATEWAY_TIMEOUT);//timeout
                    return nullResult.toString();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            Log.e("GetPostUtil >sendGet sendGet(String url)", e.toString());
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return ReplaceString.processSpecialChar(result);
    }


    /*************************************************************************发送post请求********************************************************************************/

    public static String sendPost(String url, String params) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            // POST makes no retry: a missing response shows up as an exception and is mapped
            // below.
            URL realUrl = new URL(url);
            if (Debug)
                System.out.println("url:" + url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            //链接数据超过一定时间则结束
            conn.setConnectTimeout(Preference.TIME_OUT.CONNECT);//连接超时设定
            conn.setReadTimeout(Preference.TIME_OUT.READ); //读取超时设定
            // 设置通用的请求属性
            conn.setRequestProperty("Accept", " application/json");

            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            // Output has to be enabled before getOutputStream is requested. params are written as
            // the raw request body, so they must already be form-encoded.
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(params);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // As with GET, only the last line of the response is kept.
                result = line;
                if (Debug)
                    System.out.println(ReplaceString.processSpecialChar(result));
            }
        } catch (Exception e) {

            // Uses the same timeout mapping as sendGet, so callers can handle GET and POST
            // failures the same way.
            if (e.toString().equals("java.io.IOException: No response body exists; responseCode=-1") || e.toString().equals("java.net.UnknownHostException") || asyErrName(e.toString()).equals("java.net.SocketTimeoutException")) {
                try {
                    JSONObject nullResult = new JSONObject();
                    nullResult.put("code", Preference.HTTP_STATUS_CODE.GATEWAY_TIMEOUT);//timeout
                    return nullResult.toString();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            Log.e("GetPostUtil >sendPost sendPost(String url, String params)", e.toString());
            e.printStackTrace();
        }
        //使用finally块来关闭输出流、输入流
        finally {
            try {
                // The writer is closed before the reader; an exception raised while closing either
                // one is only printed.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return ReplaceString.processSpecialChar(result);
    }

    /************************************************* Slash Decode ***********************************************************************************************************/
    public static String slashDecode(String str) {
        return str.replace("\\/", "/");
    }

    public static String asyErrName(String err) {
        int colon;
        // Example: java.net.SocketTimeoutException: timeout yields
        // java.net.SocketTimeoutException, and a string with no colon comes back unchanged.
        colon = err.indexOf(':');  //第一个冒号的位置
        if (colon != -1) {
            err = (String) err.subSequence(0, colon);
        }
        return err;
    }

    public static int getCode(Object returnValue) {
        JSONObject j = null;
        try {
            // String.valueOf turns null into the text null, which does not parse as an object. On
            // any parse failure j stays null and is still passed to PostAPI.getCode.
            j = new JSONObject(String.valueOf(returnValue));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return PostAPI.getCode(j);
    }

}
