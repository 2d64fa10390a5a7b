/*
 * Form-style UTF-8 encoding of one query value: spaces become plus signs, so "a b&c" becomes
 * "a+b%26c".
 */
package common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

    /**
     * @return the value URL-encoded as UTF-8; null gives ""
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
