package tv.bangumi.ui.activities;

import android.content.Context;
import android.content.Intent;

public class WebViewHelper {

    /**
     * Opens the page in WebViewActivity, which hands the "url" extra to its RakuenFragment.
     */
    public static void goWebSite(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
