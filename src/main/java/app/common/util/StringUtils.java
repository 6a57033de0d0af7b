package app.common.util;

public class StringUtils {

    public static class MacChecker {

        // 系统拿不到真实地址时给出的占位值
        public static final String PLACEHOLDER = "02:00:00:00:00:00";

        /**
         * 六个两位十六进制字节以冒号相连，且不是占位值或invalid中的地址
         */
        public static boolean isValid(String mac, String[] invalid) {
            if (mac == null || !mac.matches("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}") || mac.equalsIgnoreCase(PLACEHOLDER)) {
                return false;
            }
            if (invalid != null) {
                for (String other : invalid) {
                    if (mac.equalsIgnoreCase(other)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
