package tv.bangumi.util;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicHeader;

/**
 * What HttpClients sends along with every request: the cookies the server set before, the
 * request headers, and the system's proxy host.
 */
public class MyHttpCookies {

    /**
     * The cookies of the last successful request; kept for the app's whole run.
     */
    private static CookieStore uCookie = null;

    private Context context;

    public MyHttpCookies(Context context) {
        this.context = context;
    }

    public CookieStore getuCookie() {
        return uCookie;
    }

    public void setuCookie(CookieStore cookieStore) {
        uCookie = cookieStore;
    }

    public Header[] getHttpHeader() {
        return new Header[] { new BasicHeader("Accept", "application/json") };
    }

    /**
     * The proxy host the system is set to use, or null.
     */
    public String getHttpProxyStr() {
        return android.net.Proxy.getDefaultHost();
    }

}
