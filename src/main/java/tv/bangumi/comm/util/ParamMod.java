/*
 * Holds one task parameter as a name and a value of any object type, such as a URL string or a
 * view, set once in the constructor.
 */
package tv.bangumi.comm.util;

/**
 * 任务参数：一个参数名及其值，由ParamMap按加入顺序保存
 */
public class ParamMod {
	private String paramName;
	private Object paramValue;

	public ParamMod(String paramName, Object paramValue) {
		this.paramName = paramName;
		this.paramValue = paramValue;
	}

	public String getParamName() {
		return paramName;
	}

	public Object getParamValue() {
		return paramValue;
	}
}
