/*
 * Gathers the app's constants as static fields in nested classes: keys, page URLs, HTTP and
 * data-check codes, subject types, ratings, status ids, timeouts, preference keys, numbered task
 * and image ids, and storage paths. API_URL adds static builders that join path fragments, the
 * source query and caller values into request paths.
 */
package tv.bangumi.comm;

public class Preference {
	
	/* ############
	 * easy_use
	 ############ */
	//each type
	public static final class STRING {
		public static final String GA_API_KEY = "YOUR_GA_TRACKING_ID";
		public static final String SEED = "YOUR_SEED";
	}
	public static final class WEB_URL {
		public static final String FEEDBACK_URL = "http://bgm.tv/m/topic/group/18269",
									UPDATE_URL = "http://app-updates.example/update.php",
									UPDATE_HISTORY_URL = "file:///android_asset/update_history.html",
									OSL_URL = "file:///android_asset/licenses.html",
									RAKUEN_URL = "http://bgm.tv/m",
									ERROR_PAGE_URL = "file:///android_asset/networkerror.html",
									MARKET_URL = "market://details?id=tv.bangumi";
	}
	public static class WEBVIEW {
		public static final int RAKUEN_AT = 1,
								WEBVIEW_UT = 2;
	}
	
	public static class VALUE {
		public static final int NONE = 0,
								NORMAL = 1,
								GOOD = 2;
	}
	
	public static class HTTP_STATUS_CODE {
		/**
		 * 299 is not a code defined by the HTTP standard, and the values are listed out of numeric
		 * order.
		 */
		public static final int OK = 200,
								UNAUTHORIZED = 401,	//非法access_token
								NOT_FOUND = 404,
								ACCEPTED = 202,
								BAD_REQUEST = 400,
								NO_RESULTS = 299,
								GATEWAY_TIMEOUT = 504;
	}
	
	public static class DATA_CHECK_CODE {
		/**
		 * These are aliases of HTTP_STATUS_CODE values, so a check result compares equal to the
		 * matching status: HAS_DATA is 200 and TIME_OUT is 504.
		 */
		public static final int HAS_DATA = HTTP_STATUS_CODE.OK,
								NO_RESULTS = HTTP_STATUS_CODE.NO_RESULTS,
								UN_AUTH = HTTP_STATUS_CODE.UNAUTHORIZED,
								NOT_FOUND = HTTP_STATUS_CODE.NOT_FOUND,
								TIME_OUT = HTTP_STATUS_CODE.GATEWAY_TIMEOUT;
	}
	
	//collection
	public static class SUBJECT_TYPE {
		/**
		 * The values are not contiguous: BOOK 1, ANIME 2, MUSIC 3, GAME 4, REAL 6, with 5 unused,
		 * so don't treat them as a dense range.
		 */
		public static final int ANIME = 2,
								REAL = 6,
								GAME = 4,
								BOOK = 1,
								MUSIC = 3;
	}
	public static class RATING {
		/**
		 * UNDO is 0 and the other ten take 1 through 10 in declaration order.
		 */
		public static final int UNDO = 0,
								TIAN_LEI = 1,
								JU_LEI = 2,
								LEI = 3,
								JIAO_LEI = 4,
								TOO_BAD = 5,
								SO_SO = 6,
								TUI_JIAN = 7,
								LI_JIAN = 8,
								SHEN_ZUO = 9,
								CHAO_SHEN_ZUO = 10;
	}
	
	public static class STATUS_ID {
		/**
		 * There are two ranges, 1 to 3 and 10 to 14; AIR is 10 though it is declared after TODAY.
		 */
		public static final int QUEUE = 1,	//watch
								WATCHED = 2,
								DROP = 3,
								TODAY = 11,
								AIR = 10,
								FUTURE = 12,
								WATCHED_TILL = 13,
								REMOVE = 14;
	}
	
	public static class TIME_OUT {
		public static final int CONNECT = 6000,
								READ = 6000;
	}
	
	/**
	 * Entries are found by these string values, so changing a value strands anything saved under
	 * the old one; the constant names can change freely.
	 */
	public final static class XML_LOGIN_KEY {
		//file
		public final static String XML_FILE_NAME_LOGIN = "login_info";
		
		//key
		public final static String XML_KEY_LOG_LOGINED = "logined", //true or false
									XML_KEY_LOG_AUTO_LOGIN = "auto_login",
									XML_KEY_LOG_RMB_PWD = "remember_pwd",
									XML_KEY_LOG_ACC = "acc",
									XML_KEY_LOG_ID = "id",
									XML_KEY_LOG_PWD = "psw",
									XML_KEY_LOG_AUTH = "auth";
	}
	
	/**
	 * Keys are stored by value, not by constant name: XML_KEY_APK_NAME is the key "app_name".
	 */
	public final static class XML_UPDATE_KEY {
		//file
		public final static String XML_FILE_NAME_UPDATE = "update";
		
		//key
		public final static String XML_KEY_NEWS = "news",
									XML_KEY_SKIP_VERSION = "skip_version",
									XML_KEY_VERSION = "version",
									XML_KEY_VERSION_NAME = "version_name",
									XML_KEY_APK_NAME = "app_name",
									XML_KEY_URL = "url";
	}
	
	public final static class LOGIN_INFO_RETURN_ID {
		public final static int RETURN_ID_KEY = 0;
	}
	
	public final static class LOGIN_INFO_RETURN_CODE {
		public final static String UNLOGGED = "unLogged";
	}
	
	//key => tasks(int)
	//1xx: measure with tasks
	//2xx: measure with images
	//3xx: measure with rightbutton
	//6xx: measure with local tasks
	public static final int TASK_CHECK_LOGIN = 101,
							TASK_GET_CALENDAR = 102,
							TASK_GET_SUBJECT = 103,
							TASK_GET_SUBJECT_LIST = 104,
							TASK_GET_COLLECTION = 105,
							TASK_GET_COLLMGT = 106,
							TASK_UPDATE_COLLECTION_AUTH = 107,
							TASK_ADD_COLLECTION = 108,
							TASK_GET_PROGRESS_AUTH = 109,
							TASK_UPDATE_PROGRESS_AUTH = 110,
							TASK_BATCH_UPDATE_PROGRESS_AUTH = 111,
							TASK_SEARCH = 112,
							TASK_GET_NOTIFY = 113,
							TASK_UPDATE = 114,
							TASK_GET_USER_INFO = 115;
	
	/**
	 * The 2xx range is shared: this task is 201 and the IMG_TYPE constants take 202 to 210, so no
	 * image type equals it.
	 */
	public static final int TASK_DOWN_IMG = 201;
	
	/**
	 * Right-button ids run contiguously from 301 to 307.
	 */
	public static final int SUBJECT_RBTN_INTRO = 301,
							SUBJECT_RBTN_EPS = 302,
							SUBJECT_RBTN_CRT = 303,
							SUBJECT_RBTN_STAFF = 304,
							SUBJECT_RBTN_TOPIC = 305,
							SUBJECT_RBTN_BLOG = 306,
							SUBJECT_RBTN_PRG = 307;
	
	/**
	 * Local task ids skip 604.
	 */
	public static final int LOCAL_TASK_REFRESH_PRG = 601,
							LOCAL_TASK_REFRESH_COLL = 602,
							LOCAL_TASK_SUBJECT_INTRO_BTN = 603,
							LOCAL_TASK_CHECK_UPDATE = 605;
	
	//picture
	public static final int IMG_TYPE_AVATAR_L = 202,
							IMG_TYPE_AVATAR_M = 203,
							IMG_TYPE_AVATAR_S = 204,
							IMG_TYPE_COVER_L = 205,
							IMG_TYPE_COVER_C = 206,
							IMG_TYPE_COVER_M = 207,
							IMG_TYPE_COVER_S = 208,
							IMG_TYPE_COVER_G = 209,
							IMG_TYPE_CRT_G = 210;
	
	//phone sdcard
	public static final String URL_PH_PIC_COMM = "/data/data/tv.bangumi/",
								URL_SDCARD_PIC_COMM = "/sdcard/Bangumi/",
			
								//avatar
								URL_SDCARD_PIC_AVATAR_S = URL_SDCARD_PIC_COMM + "pic/avatar/s/",
								URL_SDCARD_PIC_AVATAR_M = URL_SDCARD_PIC_COMM + "pic/avatar/m/",
								URL_SDCARD_PIC_AVATAR_L = URL_SDCARD_PIC_COMM + "pic/avatar/l/",
								URL_PH_PIC_AVATAR_S = URL_PH_PIC_COMM + "pic/avatar/s/",
								URL_PH_PIC_AVATAR_M = URL_PH_PIC_COMM + "pic/avatar/m/",
								URL_PH_PIC_AVATAR_L = URL_PH_PIC_COMM + "pic/avatar/l/",
			
								//cover
								URL_SDCARD_PIC_COVER_L = URL_SDCARD_PIC_COMM + "pic/cover/l/",
								URL_SDCARD_PIC_COVER_C = URL_SDCARD_PIC_COMM + "pic/cover/c/",
								URL_SDCARD_PIC_COVER_M = URL_SDCARD_PIC_COMM + "pic/cover/m/",
								URL_SDCARD_PIC_COVER_S = URL_SDCARD_PIC_COMM + "pic/cover/s/",
								URL_SDCARD_PIC_COVER_G = URL_SDCARD_PIC_COMM + "pic/cover/g/",
									
								//crt
								URL_SDCARD_PIC_CRT_G = URL_SDCARD_PIC_COMM + "pic/crt/g/";
	
	/* ############
	 * easy_use
	 ############ */
	
	
	/* ############
	 * api_url
	 ############ */
	public static class API_URL {
		
		//main(basic)
		private final static String 	APPcode = "YOUR_APP_SOURCE";
		/**
		 * BASE_URL is only the host; the rest are path fragments beginning with "/", and
		 * LOGIN_AUTH already holds the source query.
		 */
		public final static String	BASE_URL = "https://api.bgm.tv",
									SUBJECT = "/subject",
									CALENDAR = "/calendar",
									LOGIN_AUTH = "/auth?source=" + APPcode,
									USER = "/user";
		
		/**
		 * This begins with "?", so it must follow the full path, and any later parameter is joined
		 * with "&".
		 */
		public final static String source = "?source=" + APPcode;
		
		public final static String coll = "/collection";
		
		public final static String EP = "/ep";
		
		/* ##############
		 * api_method
		 ############## */
		public static final String USER_INFO(String mUid) {
			// For uid "42" this gives "/user/42" plus source; no builder here includes BASE_URL.
			String url = USER + "/" + mUid + source;
			return url;
		}
		
		public static final String NOTIFY(String auth) {
			String url = "/notify/count" + source + "&auth=" + auth;
			return url;
		}
		
		//subject
		public static final String SUBJECT_ALL(String subjectId) {
			String url = SUBJECT + "/" + subjectId + source;
			return url;
		}
		
		public static final String SUBJECT_EP(String subjectId) {
			// For subject "5" this is "/subject/5/ep"; unlike SUBJECT_ALL, no source query is
			// added.
			String url = SUBJECT + "/" + subjectId + EP;
			return url;
		}
		
		//user collection
		public final static String COLLECTION(String id) {
			// This always requests cat=watching and carries no source parameter: id "42" gives
			// "/user/42/collection?cat=watching".
			String url = USER + "/" + id + coll + "?cat=" + "watching";
			return url;
		}
		
		//auth
		public static final String COLLECTION_AUTH(String id, String auth) {
			// For id "5" this is "/collection/5" + source + "&auth=" + auth; the create and update
			// builders insert their action segment before the query.
			String url = coll + "/" + id + source + "&auth=" + auth;
			return url;
		}
		
		public final static String ADD_COLLECTION_AUTH(String id, String auth) {
			String url = coll + "/" + id + "/create" + source + "&auth=" + auth;
			return url;
		}
		
		public final static String UPDATE_COLLECTION_AUTH(String sid, String auth) {
			String url = coll + "/" + sid + "/update" + source + "&auth=" + auth;
			return url;
		}
		
		public final static String GET_PROGRESS_AUTH(String sid, String auth) {
			// The user id comes from Configuration.getUserId() when called, not from a parameter;
			// sid goes last as subject_id.
			String url = USER + "/" + Configuration.getUserId() + "/progress" + source + "&auth=" + auth + "&subject_id=" + sid;
			return url;
		}
		
		public final static String UPDATE_PROGRESS_AUTH(String ep_id, String mStatus, String mAuth) {
			// mStatus becomes a path segment: ep "7" gives "/ep/7/status/" + mStatus + source +
			// "&auth=" + mAuth.
			String url = EP + "/" + ep_id + "/status/" + mStatus + source + "&auth=" + mAuth;
			return url;
		}
		
		public final static String BATCH_UPDATE_PROGRESS_AUTH(String mSid, String mAuth) {
			String url = SUBJECT + "/" + mSid + "/update/watched_eps" + source + "&auth=" + mAuth;
			return url;
		}
		
		//search
		public static final String SEARCH(String keywords, int type, String size, int start, int maxresults) {
			// There is no source parameter here; SEARCH("k", 2, "small", 0, 25) gives
			// "/search/subject/k?type=2&responseGroup=small&start=0&max_results=25", with keywords
			// placed in the path as given.
			String url = "/search/subject/" + keywords + "?type=" + type + "&responseGroup=" + size + "&start=" + start + "&max_results=" + maxresults;
			return url;
		}
		/* ##############
		 * api_method
		 ############## */
	}
	/* ############
	 * api_url
	 ############ */
}
