/*
 * Turns five HTML entities back into characters; &amp; is replaced last, so "&amp;lt;" becomes
 * "&lt;" rather than "<".
 */
package tv.bangumi.comm.util;

/**
 * 处理网络返回文本中的特殊字符：把HTML实体还原成字符，双引号还原为JSON中转义的 \"
 */
public class ReplaceString {

	public static String processSpecialChar(String str) {
		return str.replace("&quot;", "\\\"").replace("&#39;", "'").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&amp;", "&");
	}
}
