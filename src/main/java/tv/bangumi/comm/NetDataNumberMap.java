/*
 * Declares a page-numbered fetch that returns one string-to-string map.
 */
package tv.bangumi.comm;

import java.util.HashMap;

public interface NetDataNumberMap extends NetDataIF{
	
	public HashMap<String, String> getData(int page);

}
