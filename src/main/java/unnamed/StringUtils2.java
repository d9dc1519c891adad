package unnamed;

import java.util.regex.Pattern;

public class StringUtils2 {

    static {
        Pattern.compile("([\t\r\n])+");   //匹配空白字符
    }

	/**
	 * Multiplies by 31 and adds each char, wrapping on int overflow. "ab" gives 97*31+98 = 3105,
	 * and "" gives 0. A null argument throws.
	 */
	public static int hashOf(String content) {
        int len = content.length();
        int hash = 0;
        if (len > 0) {
            char[] chars = content.toCharArray();
            int i = 0;
            while (i < chars.length) {
                hash = (hash * 31) + chars[i];
                i++;
            }
        }
        return hash;
    }
	
	/**
     * 如果content为null或长度不大于0的，都返回true
     */
    public static boolean isNullOrEmpty(String content) {
        return (content == null) || (content.length() <= 0);
    }
	
}
