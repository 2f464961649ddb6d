/*
 * Wraps a native bootstrap object behind a lazily created singleton: getInstance asks native code
 * for a handle and stores it, and every other method passes that handle back to a native call.
 * initialize also hands over the application context handle, the provision handle and two strings
 * read from app resources.
 */
package com.evtania.app.base;

import android.content.Context;

import com.evtania.app.R;
import com.evtania.app.base.activation.Provision;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.ContextUtils;

public final class Bootstrap {
    private static Bootstrap mInstance;

    public static synchronized Bootstrap getInstance() {
        if (null == mInstance) {
            mInstance = new Bootstrap();
            // The handle is fetched once, inside the synchronized creation, so concurrent first
            // callers share one native object.
            mInstance.nativePtr = mInstance.bootstrapInternal();
        }
        return mInstance;
    }

    // 底层函数返回指针，如果是原始指针，则直接返回数值
    private long nativePtr;

    private native long bootstrapInternal();

    private native Object initializeInternal(long appCtxPtr, long bootstrapPtr, long provisionPtr, int userMode, String userId, String userName,
                                             String buildInfo, String versionNumber);

    private native String getStatusInternal(long bootstrapPtr);

    private native boolean initializedInternal(long bootstrapPtr);

    // 销毁单例 destroy the singleton class
    private native void destroyInternal(long bootstrapPtr);

    private native void enableDebugInternal(long bootstrapPtr);

    private native void disableDebugInternal(long bootstrapPtr);

    public void destroy() {
        destroyInternal(nativePtr);
    }

    /**
     * The Java logger flag is set before the native switch so both layers agree on debug mode;
     * disableDebug mirrors this.
     */
    public void enableDebug() {
        RhLogger.debug = true;
        enableDebugInternal(nativePtr);
    }

    public void disableDebug() {
        RhLogger.debug = false;
        disableDebugInternal(nativePtr);
    }

    public String getStatus() {
        return getStatusInternal(nativePtr);
    }

    public long getNativePtr() {
        return nativePtr;
    }

    /**
     * Reading Provision.nativePtr loads the Provision class if needed, which creates its native
     * object first; the context is used only to read the build info and version number resources.
     */
    public Object initialize(Context context, int userMode, String userId, String userName) {
        return initializeInternal(ContextUtils.getApplicationContextPtr(),
                nativePtr,
                Provision.nativePtr,
                userMode,
                userId,
                userName,
                context.getString(R.string.mosdk_app_build_info),
                context.getString(R.string.mosdk_app_version_number));
    }

    public boolean initialized() {
        return initializedInternal(nativePtr);
    }

}
