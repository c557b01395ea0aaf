/*
 * Formats a Unix timestamp given in seconds as date-and-minute text in the device's default time
 * zone; non-numeric input throws NumberFormatException.
 */
package tv.bangumi.comm.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理
 */
public class TimeUT {

	/**
	 * 把秒为单位的时间戳文本转成 "yyyy-MM-dd HH:mm" 形式的时间
	 */
	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(Long.valueOf(cc_time) * 1000L));
	}
}
