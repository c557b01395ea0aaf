/*
 * Holds a task's parameters as an ordered list of key-value pairs, where a Param's equality looks
 * only at its key. addParam refuses a key already present. The typed getters look a value up by
 * key and convert its string form, falling back to zero for numbers when the key is missing or the
 * text does not parse.
 */
package tv.bangumi.task;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于存储参数键值对
 * 
 */
public class TaskParams {
	/**
	 * 日志Tag
	 */
	private String TAG = "TaskParams";
	/**
	 * 参数列表
	 */
	private List<Param> params = null;

	/**
	 * 参数内部类
	 * 
	 */
	public class Param {

		private String paramKey;// 参数键
		private Object value;// 参数值

		public Param(String paramKey, Object value) {
			this.paramKey = paramKey;
			this.value = value;
		}

		/**
		 * @return the paramKey
		 */
		public String getParamKey() {
			return paramKey;
		}

		/**
		 * @return the value
		 */
		public Object getValue() {
			return value;
		}

		@Override
		public String toString() {
			return "Param [paramKey=" + paramKey + ", value=" + value + "]";
		}

		/**
		 * The value is ignored here, so two pairs with the same key match whatever they hold;
		 * containParam depends on this.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			Param other = (Param) obj;
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (paramKey == null) {
				if (other.paramKey != null) {
					return false;
				}
			} else if (!paramKey.equals(other.paramKey)) {
				return false;
			}
			return true;
		}

		private TaskParams getOuterType() {
			return TaskParams.this;
		}
	}

	public TaskParams() {

		params = new ArrayList<Param>();
	}

	/**
	 * 查询某个参数是否存在列表内
	 * 
	 * @param paramKey
	 *            ：参数键
	 * @return true :存在;false:不存在;
	 */
	public boolean containParam(String paramKey) {
		boolean result = false;
		// The probe is built on this instance with a null value. List.contains therefore matches
		// any stored pair with the same key, and the outer-instance check passes by identity.
		Param param = new Param(paramKey, null);
		result = params.contains(param);
		return result;
	}

	/**
	 * 添加参数
	 * 
	 * @param paramKey
	 *            ：参数键
	 * @param value
	 *            ：参数值
	 * @return 返回参数列表
	 */
	public List<Param> addParam(String paramKey, Object value) {
		Param param = new Param(paramKey, value);
		// On a repeated key the first value stays and the new one is dropped. The list returned is
		// the internal one, not a copy.
		if (containParam(paramKey)) {
			Log.e(TAG, "repeat key:" + paramKey);
		} else {
			params.add(param);
		}

		return params;
	}

	/**
	 * 得到参数列表
	 * 
	 * @return 参数列表
	 */
	public List<Param> getParamList() {
		return params;
	}

	/**
	 * 根据参数键获取某个参数的值
	 * 
	 * @param paramKey
	 *            :参数建
	 * @return 参数值
	 */
	private Object getParamValue(String paramKey) {
		if (containParam(paramKey)) {
			for (Param param : params) {
				if (paramKey.equals(param.getParamKey())) {
					return param.getValue();
				}
			}
		} else {
			Log.w(TAG, "not exist key:" + paramKey);
		}
		return null;
	}

	/**
	 * 根据键值获取int参数
	 * 
	 * @param paramKey
	 *            :参数键
	 * @return int参数
	 */
	public int getIntParamValue(String paramKey) {
		int result = 0x00;
		try {
			// A missing key makes toString throw on null, and an unparsable string throws
			// NumberFormatException; both are caught and 0 is returned. For example, "12" gives
			// 12, but 3.5 becomes "3.5" and gives 0.
			result = Integer.valueOf(getParamValue(paramKey).toString());
		} catch (Exception e) {
			Log.w(TAG, "param:" + paramKey + " not int ");
		}
		return result;
	}

	/**
	 * 根据键值获取double参数
	 * 
	 * @param paramKey
	 *            :参数键
	 * @return double参数
	 */
	public double getDoubleParamValue(String paramKey) {
		double resutl = 0x00;
		try {
			// Any value whose string form parses as a double works: 7 gives 7.0, and "2.5" gives
			// 2.5. A missing key or text such as "abc" leaves 0.0.
			resutl = Double.valueOf(getParamValue(paramKey).toString());
		} catch (Exception e) {
			Log.w(TAG, "param:" + paramKey + " not double ");
		}
		return resutl;
	}

	/**
	 * 根据键值(Key)获取字符串参数
	 * 
	 * @param paramKey
	 *            ：参数键(Key)
	 * @return 返回参数值
	 */
	public String getStringParamValue(String paramKey) {
		// Unlike the numeric getters, nothing is caught here, so a missing key throws a
		// NullPointerException to the caller.
		return getParamValue(paramKey).toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TaskParams other = (TaskParams) obj;
		if (params == null) {
			if (other.params != null) {
				return false;
			}
		} else if (!params.equals(other.params)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "TaskParams: " + params.toString();
	}

}
