/*
 * Holds the constants and static builders for the bgm API's relative paths, plus a few web and
 * bundled page addresses. Each builder concatenates fixed path segments with its arguments. Most
 * append the shared source query, and the authenticated ones also add an auth parameter.
 * SUBJECT_EP, COLLECTION and SEARCH add no source. Callers needing an absolute URL prepend
 * BASE_URL, as SearchApi does.
 */
package tv.bangumi.api;

import android.net.Uri;

public class Urls {
    private static final String TAG = Urls.class.getSimpleName();
    public static final String SMALL = "small";
    public static final String MEDIUM = "medium";
    public static final String LARGE = "large";
    private static final String USER = "/user";
    public static final String SUBJECT = "/subject";
    public static final String CALENDAR = "/calendar";
    private static final String coll = "/collection";
    private static final String EP = "/ep";
    public static final String BASE_URL = "https://api.bgm.tv";
    private static final String APPcode = "YOUR_APP_SOURCE";
    /**
     * source starts with a question mark, so each builder that uses it places it before any
     * ampersand parameter.
     */
    public static final String source = "?source=" + APPcode;
    public static final String LOGIN_AUTH = "/auth?source=" + APPcode;

    public static final String USER_INFO(int mUid) {
        String url = USER + "/" + mUid + source;
        return url;
    }

    public static final String NOTIFY(String mAuth) {
        // mAuth is appended without encoding, so it must already be URL-safe; the same holds for
        // the other auth builders.
        String url = "/notify/count" + source + "&auth=" + mAuth;
        return url;
    }

    public static final String SUBJECT_INFO(int mSid, String mSize) {
        // Parsing an empty string gives a URI with no scheme or host, so the builder yields only
        // the path and a query. Uri.Builder percent-encodes the source and responseGroup values.
        Uri.Builder uriBuilder = Uri.parse("").buildUpon();
        uriBuilder.path(SUBJECT + "/" + mSid);
        uriBuilder.appendQueryParameter("source", APPcode);
        uriBuilder.appendQueryParameter("responseGroup", mSize);
        return uriBuilder.toString();
    }

    public static final String SUBJECT_EP(int mSid) {
        String url = SUBJECT + "/" + mSid + EP;
        return url;
    }

    public static final String COLLECTION(int mUid) {
        // This path carries only cat=watching as its query and no source parameter.
        String url = USER + "/" + mUid + coll + "?cat=watching";
        return url;
    }

    public static final String COLLECTION_AUTH(int mSid, String mAuth) {
        String url = coll + "/" + mSid + source + "&auth=" + mAuth;
        return url;
    }

    public static final String ADD_COLLECTION_AUTH(String mSid, String mAuth) {
        String url = coll + "/" + mSid + "/create" + source + "&auth=" + mAuth;
        return url;
    }

    public static final String UPDATE_COLLECTION_AUTH(String mSid, String mAuth) {
        String url = coll + "/" + mSid + "/update" + source + "&auth=" + mAuth;
        return url;
    }

    public static final String GET_PROGRESS_AUTH(int mUid, int mSid, String mAuth) {
        // subject_id comes last: uid 5 and sid 12 give /user/5/progress followed by source, auth
        // and subject_id=12 in that order.
        String url = USER + "/" + mUid + "/progress" + source + "&auth=" + mAuth + "&subject_id=" + mSid;
        return url;
    }

    public static final String UPDATE_PROGRESS_AUTH(int mEpId, String mStatus, String mAuth) {
        String url = EP + "/" + mEpId + "/status/" + mStatus + source + "&auth=" + mAuth;
        return url;
    }

    public static final String BATCH_UPDATE_PROGRESS_AUTH(int mSid, String mAuth) {
        String url = SUBJECT + "/" + mSid + "/update/watched_eps" + source + "&auth=" + mAuth;
        return url;
    }

    public static final String SEARCH(String keywords, int type, String size, int start, int maxresults) {
        // keywords go into the path verbatim, so callers must encode them. For example, ("abc", 0,
        // "large", 0, 20) gives
        // /search/subject/abc?type=0&responseGroup=large&start=0&max_results=20.
        String url = "/search/subject/" + keywords + "?type=" + type + "&responseGroup=" + size + "&start="
                + start + "&max_results=" + maxresults;
        return url;
    }

    /**
     * Groups absolute web addresses, a market link and pages bundled in the app's assets. These
     * are used as they are, without BASE_URL.
     */
    public static final class WEB_URL {
        public static final String RAKUEN_URL = "http://bgm.tv/m";
        public static final String NOTIFY_URL = "http://bgm.tv/m/notify";
        public static final String UPDATE_URL = "http://updates.example/update.php";
        public static final String UPDATE_HISTORY_URL = "file:///android_asset/update_history.html";
        public static final String FEEDBACK_URL = "http://bgm.tv/m/topic/group/18269";
        public static final String MARKET_URL = "market://details?id=tv.bangumi";
        public static final String ERROR_PAGE_URL = "file:///android_asset/networkerror.html";
        public static final String OSL_URL = "file:///android_asset/licenses.html";
    }
}
