/*
 * True for both null and "", by way of TextUtils.isEmpty.
 */
package common.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
