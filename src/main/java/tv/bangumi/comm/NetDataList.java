package tv.bangumi.comm;

import java.util.HashMap;
import java.util.List;

/**
 * 提供网络数据获取
 *
 */

public interface NetDataList {
    /**
     * get data from net

     * @return list of HashMap data
     */

    public List<HashMap<String, String>> getData();

    /**
     * Declared directly rather than inherited, so NetDataList is not a NetDataIF.
     */
    public int checkData();
     
}
