// Stand-in for the natives of com.evtania.app.base.activation.Provision (the SDK's native licence
// core, not in the tree): a Robolectric shadow (register it in robolectric.properties `shadows=`).
// It reports the refused state of LicenceCore: result and error of the last initialisation, no
// corporation, expiry date, seats or features; the categories and the offline-provision settings
// the SDK sets are kept.
package stubs.sdk;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.util.Date;

/**
 * Keeps its state in the static fields of LicenceCore, read and written under the LicenceCore
 * class lock, so every instance shares one process-wide licence state. obtainNewInternal runs
 * LicenceCore.initialize again with the serial, product and API level from the last
 * initialisation, which overwrites result and error; with a registered context, both pointers set
 * and a non-blank serial, that gives DECODE_FAILED when offline provision is on and NOT_FOUND
 * otherwise. Apart from that method, the pointer arguments are ignored. getLicenseInternal builds
 * LicenseInfo through its declared four-argument constructor, made accessible, and reports
 * NOT_FOUND before any initialisation.
 */
@Implements(className = "com.evtania.app.base.activation.Provision", isInAndroidSdk = false)
public class ShadowProvision {

    @RealObject
    private Object realProvision;

    @Implementation
    protected static long initInternal() {
        return LicenceCore.PROVISION_PTR;
    }

    /** A new activation request: refused like every other, so the promise carries no licence. */
    @Implementation
    protected @ClassName("com.evtania.app.utils.Promise") Object obtainNewInternal(long jniProvisionPtr,
            long bootstrapPtr, long appContextPointer, String buildInfo, String pkgVersion) {
        ClassLoader loader = realProvision.getClass().getClassLoader();
        String serial;
        String product;
        int api;
        synchronized (LicenceCore.class) {
            serial = LicenceCore.serialNumber;
            product = LicenceCore.productName;
            api = LicenceCore.apiLevel;
        }
        LicenceCore.initialize(loader, appContextPointer, bootstrapPtr, jniProvisionPtr, api, product, serial);
        try {
            return Class.forName("com.evtania.app.utils.Promise", true, loader).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Implementation
    protected void revokeInternal(long jniProvisionPtr, long appContextPointer) {
        LicenceCore.revoke();
    }

    @Implementation
    protected boolean isResolvedInternal(long jniProvisionPtr) {
        return false;
    }

    @Implementation
    protected boolean checkAndLoadFeatureInternal(long jniProvisionPtr, String feature) {
        return false;
    }

    @Implementation
    protected void enableOfflineProvisionInternal(long jniProvisionPtr, String serialNumber, String cert) {
        synchronized (LicenceCore.class) {
            LicenceCore.offline = true;
            LicenceCore.offlineSerial = serialNumber;
            LicenceCore.offlineCert = cert;
        }
    }

    @Implementation
    protected void disableOfflineProvisionInternal(long jniProvisionPtr) {
        synchronized (LicenceCore.class) {
            LicenceCore.offline = false;
            LicenceCore.offlineSerial = null;
            LicenceCore.offlineCert = null;
        }
    }

    @Implementation
    protected String getProvisionServerInternal(long jniProvisionPtr) {
        synchronized (LicenceCore.class) {
            return LicenceCore.offline ? LicenceCore.offlineSerial : null;
        }
    }

    @Implementation
    protected String getProvisionServerCertificateInternal(long jniProvisionPtr) {
        synchronized (LicenceCore.class) {
            return LicenceCore.offlineCert;
        }
    }

    @Implementation
    protected boolean isOfflineProvisionInternal(long jniProvisionPtr) {
        synchronized (LicenceCore.class) {
            return LicenceCore.offline;
        }
    }

    /** What was asked for, with the refusal as its status; never null. */
    @Implementation
    protected @ClassName("com.evtania.app.support.appcompat.LicenseInfo") Object getLicenseInternal(
            long jniProvisionPtr) {
        String serial;
        String product;
        int api;
        String result;
        synchronized (LicenceCore.class) {
            serial = LicenceCore.serialNumber;
            product = LicenceCore.productName;
            api = LicenceCore.apiLevel;
            result = LicenceCore.result;
        }
        try {
            Class<?> type = Class.forName("com.evtania.app.support.appcompat.LicenseInfo", true,
                    realProvision.getClass().getClassLoader());
            Constructor<?> ctor = type.getDeclaredConstructor(String.class, String.class, int.class, String.class);
            ctor.setAccessible(true);
            return ctor.newInstance(serial, product, api, result == null ? "NOT_FOUND" : result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected String getProductNameInternal(long jniProvisionPtr) {
        return null;
    }

    @Implementation
    protected String getCorporationNameInternal(long jniProvisionPtr) {
        return null;
    }

    @Implementation
    protected String getVersionInternal(long jniProvisionPtr) {
        return null;
    }

    @Implementation
    protected String getLicenseStatusInternal(long jniProvisionPtr) {
        synchronized (LicenceCore.class) {
            return LicenceCore.result;
        }
    }

    @Implementation
    protected String getLicenseTypeInternal(long jniProvisionPtr) {
        return null;
    }

    @Implementation
    protected String getOverdueTypeInternal(long jniProvisionPtr) {
        return null;
    }

    @Implementation
    protected boolean isRestrictedAndOfflineLicenseInternal(long jniProvisionPtr) {
        synchronized (LicenceCore.class) {
            return LicenceCore.offline;
        }
    }

    @Implementation
    protected Date getExpiresDateInternal(long jniProvisionPtr) {
        return null;
    }

    @Implementation
    protected int getFloatingValueInternal(long jniProvisionPtr) {
        return 0;
    }

    @Implementation
    protected int getFixedValueInternal(long jniProvisionPtr) {
        return 0;
    }

    /** The Licensed constant name of the last refusal; null before any initialisation. */
    @Implementation
    protected String getResultInternal(long jniProvisionPtr) {
        synchronized (LicenceCore.class) {
            return LicenceCore.result;
        }
    }

    @Implementation
    protected String getErrorInternal(long jniProvisionPtr) {
        synchronized (LicenceCore.class) {
            return LicenceCore.error;
        }
    }

    @Implementation
    protected boolean checkCategoryInternal(long jniProvisionPtr, int categoryOrdinal) {
        synchronized (LicenceCore.class) {
            return LicenceCore.CATEGORIES.contains(categoryOrdinal);
        }
    }

    @Implementation
    protected void addCategoryInternal(long jniProvisionPtr, int ordinal) {
        synchronized (LicenceCore.class) {
            LicenceCore.CATEGORIES.add(ordinal);
        }
    }

    @Implementation
    protected void removeCategoryInternal(long jniProvisionPtr, int ordinal) {
        synchronized (LicenceCore.class) {
            LicenceCore.CATEGORIES.remove(ordinal);
        }
    }
}
