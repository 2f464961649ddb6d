// Part of the stand-in for the SDK's native licence core (Bootstrap, Provision, PseudoId,
// LicenseInfo, ContextUtils natives; the .so is not in the tree): the one native licence state of
// the process. It answers as a licence server that always refuses: an initialisation without an
// application context or native handles is an invalid SDK state, one without a serial an invalid
// licence, one with offline provision a failed activation (the certificate does not verify), and
// any other serial is not found on the server. Nothing is ever licensed: no expiry date, no seats,
// no features, no built-in licence data.
package stubs.sdk;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class LicenceCore {

    static final long BOOTSTRAP_PTR = 0x5b00_0001L;
    static final long PROVISION_PTR = 0x5b00_0002L;

    /** Application contexts handed to the core, by the handle ContextUtils keeps. */
    static final Map<Long, Context> CONTEXTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_CONTEXT = new AtomicLong(0x5c00_0000L);

    static String status = "";
    static boolean debug;
    static String result;
    static String error;
    static String serialNumber;
    static String productName;
    static int apiLevel;
    static boolean offline;
    static String offlineSerial;
    static String offlineCert;
    static final Set<Integer> CATEGORIES = new TreeSet<>();

    private LicenceCore() {
    }

    static long newContextHandle(Context context) {
        long handle = NEXT_CONTEXT.incrementAndGet();
        CONTEXTS.put(handle, context);
        return handle;
    }

    /**
     * One initialisation against the licence server: records the refusal and returns the exception
     * object the SDK maps to its status codes (classes loaded next to the calling SDK class).
     */
    static synchronized Object initialize(ClassLoader loader, long appCtxPtr, long bootstrapPtr, long provisionPtr,
                                          int userMode, String product, String serial) {
        productName = product;
        serialNumber = serial;
        apiLevel = userMode;
        String exception;
        if (appCtxPtr == 0 || !CONTEXTS.containsKey(appCtxPtr) || bootstrapPtr == 0 || provisionPtr == 0) {
            exception = "InvalidSDKInitializedState";
            error = "SDK 尚未获得应用上下文";
            result = "ERROR";
        } else if (serial == null || serial.trim().isEmpty()) {
            exception = "InvalidLicenseException";
            error = "无效的序列号";
            result = "ERROR";
        } else if (offline) {
            exception = "LicenseFailedException";
            error = "离线授权证书无效";
            result = "DECODE_FAILED";
        } else {
            exception = "LicenseNotFoundException";
            error = "序列号不存在";
            result = "NOT_FOUND";
        }
        status = "refused";
        try {
            Class<?> type = Class.forName("com.evtania.app.exceptions." + exception, true, loader);
            Constructor<?> ctor = type.getConstructor(String.class);
            return ctor.newInstance(error);
        } catch (ReflectiveOperationException e) {
            return new RuntimeException(error);
        }
    }

    static synchronized void revoke() {
        result = null;
        error = null;
        status = "";
    }
}
