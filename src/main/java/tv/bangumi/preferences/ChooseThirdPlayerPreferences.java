/*
 * Lists the installed activities that can view an http video, and stores one chosen player's
 * label, package and class name in the third_player preferences file. The icon is only read from
 * the package manager and never stored, so a player read back from the preferences has no icon.
 */
package tv.bangumi.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;

import tv.bangumi.db.model.ThirdPlayer;

/**
 * The video players installed on the device, and the one chosen to play videos.
 */
public class ChooseThirdPlayerPreferences {

	private static final String XML_FILE_NAME_PLAYER = "third_player";
	private static final String KEY_LABEL = "label";
	private static final String KEY_PACKAGE_NAME = "package_name";
	private static final String KEY_CLASS_NAME = "class_name";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(XML_FILE_NAME_PLAYER, Context.MODE_PRIVATE);
	}

	/**
	 * Every activity that can play a video from the web.
	 */
	public static ArrayList<ThirdPlayer> getThirdPlayerList(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("http://"), "video/*");
		ArrayList<ThirdPlayer> list = new ArrayList<ThirdPlayer>();
		// Flags 0 include activities without the default category; when no player is installed,
		// the returned list is empty.
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			ThirdPlayer player = new ThirdPlayer();
			player.setLabel(info.loadLabel(pm).toString());
			player.setIcon(info.loadIcon(pm));
			player.setPackageName(info.activityInfo.packageName);
			player.setClassName(info.activityInfo.name);
			list.add(player);
		}
		return list;
	}

	/**
	 * The chosen player; its names are null while none is chosen.
	 */
	public static ThirdPlayer getThirdPlayerPref(Context context) {
		SharedPreferences sp = getPreferences(context);
		ThirdPlayer player = new ThirdPlayer();
		player.setLabel(sp.getString(KEY_LABEL, null));
		player.setPackageName(sp.getString(KEY_PACKAGE_NAME, null));
		player.setClassName(sp.getString(KEY_CLASS_NAME, null));
		return player;
	}

	public static void setThirdPlayerPref(Context context, ThirdPlayer player) {
		// commit writes to disk before it returns.
		getPreferences(context).edit().putString(KEY_LABEL, player.getLabel())
				.putString(KEY_PACKAGE_NAME, player.getPackageName())
				.putString(KEY_CLASS_NAME, player.getClassName()).commit();
	}
}
