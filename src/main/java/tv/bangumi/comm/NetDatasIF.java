/*
 * Pairs an int status check with a map of nested object maps.
 */
package tv.bangumi.comm;

import java.util.HashMap;

public interface NetDatasIF {
	
	public int checkData();
	
	public HashMap<String, HashMap<String, Object>> getData();

}
