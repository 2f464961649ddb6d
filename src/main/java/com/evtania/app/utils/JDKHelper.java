package com.evtania.app.utils;

public class JDKHelper {

    public static double JAVA_VERSION = getVersion();

    public static boolean jreIsMinimumJava9() {
        return JAVA_VERSION >= 1.9;
    }

    /**
     * Parses up to the second dot, so "1.8.0_292" gives 1.8. A value with no dot gives its leading
     * number, so "17" gives 17. No property gives 0.
     */
    static double getVersion() {

        String version = System.getProperty("java.version");

        if (version != null) {
            int pos = version.indexOf('.');
            if (pos > 0) {
                pos = version.indexOf('.', pos + 1);
                return Double.parseDouble(version.substring(0, pos));
            }
            String major = version.replaceAll("\\D.*", "");
            if (!major.isEmpty()) {
                return Double.parseDouble(major);
            }
        }

        return 0;
    }
}
