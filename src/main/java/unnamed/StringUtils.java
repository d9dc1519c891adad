/*
 * Stateless static helpers for strings; each method stands alone, and isEmpty and isNotEmpty
 * reduce to isNullOrEmpty, which treats null and "" alike.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {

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
	

    public static boolean isEmpty(String content) {
        return isNullOrEmpty(content);
    }

    public static boolean isNotEmpty(String content) {
        return !isNullOrEmpty(content);
    }

    /**
     * The value under key, or def when the map is null or holds no value there.
     */
    public static String getMapValue(Map<String, String> map, String key, String def) {
        // A key mapped to null is treated like a missing key, so def is returned for both.
        String value = map == null ? null : map.get(key);
        return value == null ? def : value;
    }

    /**
     * A key is letters, digits, '-' and '_' only; anything else throws IllegalArgumentException.
     */
    public static void requireValid(String key) {
        // For example "app_key-1" passes, while "a.b", "a b", null and "" all throw.
        if (isNullOrEmpty(key) || !key.matches("[A-Za-z0-9_-]+")) {
            throw new IllegalArgumentException("invalid key: " + key);
        }
    }

    public static String stackTraceOf(Throwable t) {
        StringWriter out = new StringWriter();
        // The text matches what printStackTrace prints to a stream, including any causes.
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
