/*
 * Declares a page-numbered fetch that returns a list of string maps.
 */
package tv.bangumi.comm;

import java.util.HashMap;
import java.util.List;

public interface NetDataNumber extends NetDataIF{
	
	public List<HashMap<String, String>> getData(int page);

}
