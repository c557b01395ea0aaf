/*
 * Groups stateless static helpers that turn raw strings into display text: distances, money
 * amounts and time stamps, plus a length check for phone numbers. Each call builds its own
 * formatter, so nothing is shared between calls. Time formatting parses one fixed input pattern,
 * re-formats the result with the caller's pattern, and falls back to the raw text on failure;
 * formatTimeInf applies this to both ends of a range.
 */
package tv.bangumi.comm.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextUT
{
	/** 距离格式化：小于20米显示"附近"，否则显示"距离xx米"  */
	public static class DistanceFormat
	{
		private static final String PATTERN_INTEGER = "#";
		
		public static String format(String distanceStr)
		{
			// Non-numeric text throws NumberFormatException. For example, "19.9" gives 附近, while
			// "25.6" is rounded by the integer pattern (half-even) to 26, giving 距离26米.
			double distance = Double.valueOf(distanceStr);
			String result = "";
			
			if(distance < 20){
				result = "附近";
			}else{
				DecimalFormat format = new DecimalFormat();
				format.applyPattern(PATTERN_INTEGER);
				String distanceFormat =  format.format(distance);			
				result = "距离" + distanceFormat + "米";
			}
				return result ;
		}
	}
	
	/** 统一的货币格式<br>
	 * 1. 金额不大于99.99，保留两位小数<br>
	 * 2. 金额大于99.99、小于999.99(不含)，保留一位小数<br>
	 * 3. 金额大于1000(不含)，保留整数<br>	 */
	public static class MoneyFormat
	{
		private static final String PATTERN_TWO_DECIMAL = "#.00";
		private static final String PATTERN_ONE_DECIMAL = "#.0";
		private static final String PATTERN_INTEGER = "#";
		
		public static String format(String moneyStr)
		{
			// Null or blank input is returned unchanged, without parsing.
			if(moneyStr!=null && !moneyStr.trim().equals("")){
				double money = Double.valueOf(moneyStr);	// 获取double类型的Money
				DecimalFormat format = new DecimalFormat();	// 实例化对象
				// Examples: 12.3 gives "12.30", 150 gives "150.0", and 1500.7 gives "1501".
				if (money <= 99.99){ // 99.99以内数据,两位小数
					format.applyPattern(PATTERN_TWO_DECIMAL);
				}else if (money > 99.99 && money < 999.99){ // 99.99-999.99,一位小数
					format.applyPattern(PATTERN_ONE_DECIMAL);
				}else if (money > 1000){
					format.applyLocalizedPattern(PATTERN_INTEGER);
				}
				String moneyFormat =  format.format(money);
				moneyStr = moneyFormat;
			}
			return moneyStr;
		}
	}
	
	public static class PhoneFormat
	{
		public static boolean phoneFormatCheck(String phoneStr)
		{
			// Only the trimmed length is checked, so any 11 characters pass; a null argument
			// throws NullPointerException.
			int lengh = phoneStr.trim().length();
			return lengh == 11;
		}
	}
	
	/** 时间格式化 */
	public static class TimeFormat
	{
		public static final String YY_MM_dd = "yy-MM-dd";
		public static final String MM_dd = "MM-dd";
		public static final String MMOdd = "MM.dd";
		
		/**
		 * The only input layout accepted by format; two-digit year, 24-hour clock.
		 */
		private static final String YY_MM_dd_HH_mm_ss = "yy-MM-dd HH:mm:ss";
		
		/** 时间格式化 */
		public static String format(String dateStr, String pattern)
		{
			// 如："1974-12-14 19:40:20" 对应的格式就是yyyy-MM-dd HH:mm:ss
			SimpleDateFormat formatFrom = new SimpleDateFormat(YY_MM_dd_HH_mm_ss);
			// Input must match "yy-MM-dd HH:mm:ss", or it is returned unchanged. A new formatter is
			// built per call because SimpleDateFormat instances are not thread-safe.
			Date date = null;
			try{
				date = formatFrom.parse(dateStr.trim());
				// The same formatter is switched to the caller's pattern after parsing, so it
				// reads with the fixed input pattern and writes with the requested one.
				formatFrom.applyPattern(pattern);
			}catch(ParseException pe){
				System.out.println("在文本格式化时,把字符串时间转换为Date类对象出错");
				pe.printStackTrace();
				return dateStr;
			}
			return formatFrom.format(date);
		}
		
		/** 时间包含两段时，进行格式化 */
		public static String formatTimeInf(String startDateStr, String endDateStr, String pattern)
		{
			// Each end falls back to its own raw text independently, so one bad half still yields
			// a "-->" joined result.
			String startDateForMatStr = TimeFormat.format(startDateStr, pattern);
			String endDateForMatStr = TimeFormat.format(endDateStr, pattern);
			return new StringBuilder(startDateForMatStr)
												.append("-->")
												.append(endDateForMatStr)
												.toString();
		}
	}

	public static class AddressFormat
	{
		
	}
}
