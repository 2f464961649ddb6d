// Stand-in for Tencent Mars' native xlog appender (com.tencent.mars.xlog.Xlog).
// No native code: every line goes to android.util.Log, and once appenderOpen has been given a
// usable folder, lines at or above the opened level are also appended to
// <logDir>/<namePrefix>_<yyyyMMdd>.xlog as plain text. mode, cacheDir, cacheDays and pubKey
// are accepted and ignored.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    private static final char[] LEVEL_CHARS = {'V', 'D', 'I', 'W', 'E'};
    private static final Object LOCK = new Object();

    private static File logDir;
    private static String namePrefix;
    private static int minLevel;
    private static boolean consoleLogOpen = true;

    private static Writer writer;
    private static String writerDay;

    public Xlog() {
    }

    /** Remembers where to append log lines; if the folder cannot be made, logs go to logcat only. */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                    String namePrefix, int cacheDays, String pubKey) {
        synchronized (LOCK) {
            closeWriter();
            Xlog.minLevel = level;
            Xlog.namePrefix = (namePrefix == null || namePrefix.isEmpty()) ? "xlog" : namePrefix;
            Xlog.logDir = null;
            if (logDir != null) {
                File dir = new File(logDir);
                if (dir.isDirectory() || dir.mkdirs()) {
                    Xlog.logDir = dir;
                } else {
                    android.util.Log.w("Xlog", "cannot create log folder " + logDir + ", logging to logcat only");
                }
            }
        }
    }

    /**
     * Recorded only: this stand-in always copies lines to android.util.Log so that they stay
     * visible while no native appender exists.
     */
    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    @Override
    public void log(int level, String tag, String msg) {
        Log.toAndroidLog(level, tag, msg);
        if (level < minLevel) {
            return;
        }
        synchronized (LOCK) {
            if (logDir == null) {
                return;
            }
            Date now = new Date();
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            try {
                if (writer == null || !day.equals(writerDay)) {
                    closeWriter();
                    File file = new File(logDir, namePrefix + "_" + day + ".xlog");
                    writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                    writerDay = day;
                }
                char levelChar = LEVEL_CHARS[Math.max(0, Math.min(level, LEVEL_CHARS.length - 1))];
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                        + " " + levelChar + "/" + tag
                        + " [" + android.os.Process.myPid() + "," + Thread.currentThread().getId() + "] "
                        + msg + "\n");
                writer.flush();
            } catch (IOException e) {
                android.util.Log.w("Xlog", "cannot write log file, logging to logcat only", e);
                closeWriter();
                logDir = null;
            }
        }
    }

    @Override
    public void appenderClose() {
        synchronized (LOCK) {
            closeWriter();
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
            writer = null;
            writerDay = null;
        }
    }
}
