/*
 * Turns a JSON search response held by BaseDUT into Search objects. checkData reads "code": a
 * nonzero code is returned as is, and zero becomes HAS_DATA. When the return value is null or
 * fails to parse, it returns whatever code already holds. getData walks the "list" array and
 * copies id, type, names, eps, the grid image URL and the collection counts of each entry into a
 * new list. That list is empty when nothing parses.
 */
package tv.bangumi.home;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.comm.BaseDUT;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.NetDataSearch;
import tv.bangumi.comm.Preference;
import tv.bangumi.datahelp.Search;

public class SearchDUT extends BaseDUT implements NetDataSearch	{
	
	/**
	 * Read once when the class loads, not per call.
	 */
	private static final boolean Debug = Configuration.getDebugMode( );
	
	/**
	 * Kept across calls: a later checkData with a null return value returns the code from the
	 * previous call.
	 */
	private int code = 0;
	
	public SearchDUT(Object returnValue,Context context) {
		super(returnValue,context);
	}
	public SearchDUT(IBangumi iBangumi){
        super(iBangumi);
    }
	
	@Override
	public int checkData () {
		try {
			if ( getReturnValue() != null ) {
				if (Debug){
				    System.out.println("SearchDUT > checkData getReturnValue():" + getReturnValue());
                }
				// optInt gives 0 when "code" is absent, so a missing key is treated like success.
				code = new JSONObject(String.valueOf(getReturnValue())).optInt("code");
				if ( code != 0 ) return code;
				if ( code == 0 ){
					code = Preference.DATA_CHECK_CODE.HAS_DATA;
				}else{
					code = Preference.DATA_CHECK_CODE.TIME_OUT;
				}
			}
		} catch (JSONException e) {
		    Log.e("SearchDUT > checkData :", e.toString());
			e.printStackTrace();
		}
		return code;
	}

	@Override
	public List<Search> getData ( ) {
		List<Search> result = new ArrayList<Search>();
		Object returnValue = this.getReturnValue();
		try {
			if ( returnValue != null ){
			 	
			 	// optJSONArray returns null when "list" is missing or not an array, and the result
			 	// then stays empty.
			 	JSONArray jsArr = (new JSONObject(this.getReturnValue().toString())).optJSONArray("list");
			 	if(jsArr!=null)
			 	{
			 		for (int i = 0; i < jsArr.length(); i++ )	{
						Search dates = new Search();
						JSONObject jsItem = jsArr.optJSONObject(i);
						JSONObject jsImages = jsItem.optJSONObject("images");
						JSONObject jsCollection = jsItem.optJSONObject("collection");
						// A missing "collection" is replaced by an empty object, so the five
						// counts below read as 0.
						if (jsCollection == null) {
							jsCollection = new JSONObject();
						}
						dates.setId(jsItem.optInt("id"));
						dates.setType(jsItem.optInt("type"));
						dates.setName(jsItem.optString("name"));
						dates.setName_cn(jsItem.optString("name_cn"));
						dates.setEps(jsItem.optInt("eps"));
						// jsImages is null when "images" is absent; the exception is caught here,
						// so the item is still added without a grid URL.
						try {
							dates.setGrid(jsImages.optString("grid"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						dates.setWish(jsCollection.optInt("wish"));
						dates.setCollect(jsCollection.optInt("collect"));
						dates.setDoing(jsCollection.optInt("doing"));
						dates.setOn_hold(jsCollection.optInt("on_hold"));
						dates.setDropped(jsCollection.optInt("dropped"));
						result.add (dates); // 把所有的搜索条目储存到数组中																
					}
	  		 	}
		 	}
		} catch (JSONException e) {
		    // The opt getters never throw, so only the outer JSONObject constructor lands here,
		    // and the list returned is then empty.
		    Log.e("SearchDUT > getData :", e.toString());
		}
 		return result; // 返回数组
 	}
}
