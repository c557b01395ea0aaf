package tv.bangumi.comm;

/**
 *网络数据IF　只是判断加载的数据代码是不是正常............
 */

public interface NetDataIF {
    /**
     * 检查网络数据是否正常
     *@return 返回代码
     * */
    public int checkData();
}
