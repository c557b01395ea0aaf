package tv.bangumi.comm;

import java.util.HashMap;
import java.util.List;

/**
 * 提供网络网络数据获取
 * 
 */
public interface NetDDataGetIF extends NetDataIF {
	/**
	 * get data from net
	 * 
	 * @return
	 */
	public List<HashMap<String, String>> getData();

	/**
	 * Inherits checkData from NetDataIF, so implementers provide this, getData and checkData.
	 */
	public boolean hasMoreData();
}
