package tv.bangumi.comm;

/**
 * Callback that activities implement. BaseDUT and BaseUT hold one only when built with their
 * IBangumi constructors.
 */
public interface IBangumi {
	/**
	 * 更新接口，数据变化时调用，由对应的Activity实现
	 * 
	 * @param type
	 * @param data
	 */
	public void update(int type, Object data);

	/**
	 * 请求结束后要进行的操作 e.g. 刷新adapter等.
	 */
	public void finishByThread();
}
