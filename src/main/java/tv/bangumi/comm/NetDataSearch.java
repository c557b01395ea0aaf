/*
 * Pairs an int status check with a list of Search results.
 */
package tv.bangumi.comm;

import java.util.List;

import tv.bangumi.datahelp.Search;

public interface NetDataSearch {
	
	public int checkData();
	
	public List<Search> getData();

}
