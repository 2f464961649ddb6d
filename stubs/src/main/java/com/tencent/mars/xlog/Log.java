// Stand-in for Tencent Mars' xlog front end (com.tencent.mars.xlog.Log).
// Formats printf-style messages and hands them to the installed LogImp (see Xlog);
// without one, lines go straight to android.util.Log.
package com.tencent.mars.xlog;

import java.util.IllegalFormatException;

public class Log {

    static final int LEVEL_VERBOSE = 0;
    static final int LEVEL_DEBUG = 1;
    static final int LEVEL_INFO = 2;
    static final int LEVEL_WARNING = 3;
    static final int LEVEL_ERROR = 4;

    /** Receiver of formatted log lines; Xlog is the implementation the app installs. */
    public interface LogImp {
        /** level: 0 verbose, 1 debug, 2 info, 3 warning, 4 error. */
        void log(int level, String tag, String msg);

        void appenderClose();
    }

    private static volatile LogImp logImp;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    public static void d(String tag, String format, Object... args) {
        write(LEVEL_DEBUG, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        write(LEVEL_INFO, tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        write(LEVEL_WARNING, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        write(LEVEL_ERROR, tag, format, args);
    }

    private static void write(int level, String tag, String format, Object... args) {
        String msg = format(format, args);
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(level, tag, msg);
        } else {
            toAndroidLog(level, tag, msg);
        }
    }

    static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        // With no arguments the format text is returned unchanged, so a lone '%' survives; Mars
        // passes even an empty argument array to String.format.
        if (args == null || args.length == 0) {
            return format; // plain message: may contain '%' literally
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    static void toAndroidLog(int level, String tag, String msg) {
        String t = tag == null ? "" : tag;
        switch (level) {
            case LEVEL_VERBOSE:
                android.util.Log.v(t, msg);
                break;
            case LEVEL_DEBUG:
                android.util.Log.d(t, msg);
                break;
            case LEVEL_INFO:
                android.util.Log.i(t, msg);
                break;
            case LEVEL_WARNING:
                android.util.Log.w(t, msg);
                break;
            default:
                android.util.Log.e(t, msg);
                break;
        }
    }
}
