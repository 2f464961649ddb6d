/*
 * Chooses one zip-entry timestamp strategy when the class loads. A reflective probe checks whether
 * ZipEntry declares getCreationTime, and the result picks the Java 8 or the pre-Java 8 strategy
 * that getInstance hands to every caller.
 */
package com.evtania.app.zip.timestamps;

import org.zeroturnaround.zip.timestamps.Java8TimestampStrategy;
import org.zeroturnaround.zip.timestamps.PreJava8TimestampStrategy;
import org.zeroturnaround.zip.timestamps.TimestampStrategy;

import java.util.zip.ZipEntry;

public class TimestampStrategyFactory {

    public static boolean HAS_ZIP_ENTRY_FILE_TIME_METHODS = hasZipEntryFileTimeMethods();
    /**
     * Static fields initialize top to bottom, so this must stay below the flag that getStrategy
     * reads.
     */
    private static TimestampStrategy INSTANCE = getStrategy();

    public static TimestampStrategy getInstance() {
        return INSTANCE;
    }

    private static TimestampStrategy getStrategy() {
        if (HAS_ZIP_ENTRY_FILE_TIME_METHODS) {
            return new Java8TimestampStrategy();

        } else {
            return new PreJava8TimestampStrategy();
        }
    }

    private TimestampStrategyFactory() {
        super();
    }

    private static boolean hasZipEntryFileTimeMethods() {
        boolean has = false;
        try {
            ZipEntry.class.getDeclaredMethod("getCreationTime");
            has = true;

        } catch (Exception ex) {
            // ignore
        }
        return has;
    }
}
