/*
 * Records one-time guide flags in the private preference file named by ISFRIST_BY_ACTIVITY, with
 * one key per flag such as the other three constants. getIsFirstLoad reports true for a key until
 * setNotFirstIn has stored false under that key.
 */
package tv.bangumi.comm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导页面和新手引导用到的帮助类
 */
public class GuideUT {
    public static final String ISFRIST_BY_SYSTEM = "isFirstBySystem";
    public static final String ISFRIST_BY_ACTIVITY = "show_tips"; //SharedPreferences表名
    public static final String ISFRIST_BY_LISTVIEW = "showListViewTips";
    public static final String ISFRIST_BY_IMAGE_ZOOM_VIEW = "showImageZoomViewTips";

    public static void setNotFirstIn(Context context, String isFirstByAT) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                ISFRIST_BY_ACTIVITY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(isFirstByAT, false);
        // commit writes synchronously, so a following getIsFirstLoad already sees false.
        editor.commit();
    }

    public static boolean getIsFirstLoad(Context context, String isFirstByAT) {
        SharedPreferences sp = context.getSharedPreferences(ISFRIST_BY_ACTIVITY, Context.MODE_PRIVATE);
        boolean isFirstLoad = sp.getBoolean(isFirstByAT, true);
        return isFirstLoad;
    }

}
