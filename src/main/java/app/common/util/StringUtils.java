/*
 * Validates colon-separated MAC address strings against a format check, one fixed placeholder and
 * a caller's list of addresses to reject.
 */
package app.common.util;

public class StringUtils {

    public static class MacChecker {

        /**
         * 六个两位十六进制字节以冒号相连，且不是系统拿不到地址时的占位值02:00:00:00:00:00或invalid中的地址
         */
        public static boolean isValid(String mac, String[] invalid) {
            if (mac == null || !mac.matches("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}") || mac.equals("02:00:00:00:00:00")) {
                return false;
            }
            if (invalid != null) {
                for (String other : invalid) {
                    // The comparison ignores case, so a4:5e:60:e8:1b:0c in invalid rejects
                    // A4:5E:60:E8:1B:0C; the regex accepts both cases anyway.
                    if (mac.equalsIgnoreCase(other)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
