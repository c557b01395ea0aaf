/*
 * Builds lists of subject ids as decimal strings from the JSON array that getReturnValue supplies.
 * getList1 reads the ids nested under each element's items array, and getList2 reads each
 * element's subject.id. getSidIntersection keeps the ids two such lists share, and IsColl tests
 * whether one id is in a list.
 */
package tv.bangumi.comm.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import tv.bangumi.comm.BaseDUT;
import tv.bangumi.comm.IBangumi;

public class IntersectionUT extends BaseDUT {
    public IntersectionUT(Object returnValue, Context context) {
        super(returnValue, context);
    }
    
    public IntersectionUT(IBangumi iBangumi) {
        super(iBangumi);
    }

    public List<String> getSidIntersection(List<String> list1, List<String> list2){
    	long startTime = System.nanoTime();   
    	
    	// retainAll changes list1 in place, so the caller's list is altered and the same object is
    	// returned; the order and any duplicates of list1 are kept.
    	list1.retainAll(list2);
    	
    	long l = System.nanoTime()-startTime;   
		return list1;
    }
    
    public List<String> getList1(){
    	List<String> list = new ArrayList<String>();
    	
    	Object returnValue = getReturnValue();
        
        try {
			if (returnValue != null){
	        	// A value that is not a JSON array is caught below and logged, and the empty list
	        	// is returned.
	        	JSONArray jarr = new JSONArray(getReturnValue().toString());
	        	for (int i = 0; i < jarr.length(); i++) {
					JSONArray jsarrItems = jarr.optJSONObject(i).optJSONArray("items");
					for (int j = 0; j < jsarrItems.length(); j++) {
						// optInt returns 0 when id is absent or not numeric, so such an item adds
						// the string 0.
						String id = Integer.toString(jsarrItems.optJSONObject(j).optInt("id"));
						list.add(id);
					}
					
				}
			}
		} catch (JSONException e) {
			System.out.println("解析每日放送数据时出错 ");
			Log.e("IntersectionUT > getList1 :", e.toString());
		}	
    	return list;
    }
    
    
    public List<String> getList2(){
    	List<String> list2 = new ArrayList<String>();
    	
    	Object returnValue = getReturnValue();
    	
    	try {
			if (returnValue != null) {
				JSONArray jarr = new JSONArray( getReturnValue().toString());
				for (int i = 0; i < jarr.length(); i++) {
					// Each element is expected to carry subject.id; one without a subject is skipped.
					if (jarr.optJSONObject(i).optJSONObject("subject") != null)
						list2.add(  Integer.toString((jarr.optJSONObject(i).optJSONObject("subject").optInt("id"))));
				}
			}
		} catch (JSONException e) {
			System.err.println("解析用户收视列表数据时出错 ");
			Log.e("IntersectionUT > getList2 :", e.toString());
		}
    	return list2;
    }
    
    public static boolean IsColl(String mSid, List<String> userCollList){
		// contains compares with equals, so ids must match as strings; for example, 123 and 0123
		// count as different.
		if (userCollList.contains(mSid)) {
			return true;
		}else {
			return false;
		}
	}
}
