package com.evtania.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evtania.app.support.RhLogger;

/**
 * Holds the application context of the SDK. The native core keeps its own global reference to
 * the same context; getApplicationContextPtr() is the handle of it that the licence and
 * bootstrap natives take.
 */
public final class ContextUtils {

    private static Context sApplicationContext;
    private static long sApplicationContextPtr;

    private ContextUtils() {
    }

    /**
     * Keeps the application context of the given context; the first call wins until destroy().
     */
    public static synchronized void initApplicationContext(Context context) {
        if (context == null || sApplicationContext != null) {
            return;
        }
        Context app = context.getApplicationContext();
        sApplicationContext = app != null ? app : context;
        try {
            sApplicationContextPtr = initApplicationContextInternal(sApplicationContext);
        } catch (Throwable t) {
            RhLogger.e("应用上下文未能传递给原生组件", t);
            sApplicationContextPtr = 0L;
        }
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * The native handle of the application context; 0 before initApplicationContext.
     */
    public static long getApplicationContextPtr() {
        return sApplicationContextPtr;
    }

    /**
     * A meta-data value of the application in the manifest, as text; null when it is absent or
     * there is no context yet.
     */
    public static String getAppMetaData(String name) {
        Context context = sApplicationContext;
        if (context == null || name == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(name)) {
                Object value = metaData.get(name);
                return value != null ? String.valueOf(value) : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            RhLogger.e(e);
        }
        return null;
    }

    /**
     * Drops the context and releases the native reference.
     */
    public static synchronized void destroy() {
        if (sApplicationContextPtr != 0L) {
            try {
                releaseApplicationContextInternal(sApplicationContextPtr);
            } catch (Throwable t) {
                RhLogger.e(t);
            }
        }
        sApplicationContextPtr = 0L;
        sApplicationContext = null;
    }

    private static native long initApplicationContextInternal(Context context);

    private static native void releaseApplicationContextInternal(long contextPtr);
}
