/*
 * Builds the subject search URL for a query and turns a search response into a list of Collection
 * items. taskGetSearchApi encodes the query and asks for the first 20 results in the large
 * response group. formatJSONDataFromSearchApi reads each entry of the response's list array into a
 * Collection.
 */
package tv.bangumi.api;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.db.model.Collection;

public class SearchApi {
	private static final String TAG = SearchApi.class.getSimpleName();

	public static String taskGetSearchApi(String mQueryString) {
		// Encoding is needed here because Urls.SEARCH puts the keywords into the path verbatim.
		// Start 0 with max 20 means only the first page is requested.
		String mApi = Urls.BASE_URL + Urls.SEARCH(URLEncoder.encode(mQueryString), 0, Urls.LARGE, 0, 20);
		return mApi;
	}

	public static ArrayList<Collection> formatJSONDataFromSearchApi(Context context, String content) {
		ArrayList<Collection> mListCollection = new ArrayList<Collection>();
		try {
			// Null content, a missing list array and unparsable text each end with an empty list,
			// never null.
			if (content != null) {
				JSONObject jsData = new JSONObject(content);
				JSONArray jsArr = jsData.optJSONArray("list");
				if (jsArr != null) {
					for (int i = 0; i < jsArr.length(); i++) {
						Collection mCollection = new Collection();
						JSONObject jsItem = jsArr.optJSONObject(i);
						JSONObject jsImages = jsItem.optJSONObject("images");
						JSONObject jsCollection = jsItem.optJSONObject("collection");

						mCollection.setId(jsItem.optInt("id"));
						mCollection.setType(jsItem.optInt("type"));
						mCollection.setName(jsItem.optString("name"));
						mCollection.setNameCn(jsItem.optString("name_cn"));
						try {
							// When an entry has no images object, this call throws. The catch logs
							// it and keeps the entry with grid unset.
							mCollection.setGrid(jsImages.optString("grid"));
						} catch (Exception e) {
							Log.w(TAG + " > formatJSONDataFromSearchApi :", e.toString());
						}
						if (jsCollection != null) {
							mCollection.setCollect(jsCollection.optInt("collect"));
							mCollection.setDoing(jsCollection.optInt("doing"));
						}
						mListCollection.add(mCollection);
					}
					return mListCollection;
				}
			}
		} catch (JSONException e) {
			Log.v(TAG + " > formatJSONDataFromSearchApi :", e.toString());
		}
		return mListCollection;
	}
}
