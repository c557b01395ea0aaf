/*
 * Pairs an int status check with a single string-to-object map.
 */
package tv.bangumi.comm;

import java.util.HashMap;

public interface NetDatasIFObject {
	
	public int checkData();
	
	public HashMap<String, Object> getData();

}
