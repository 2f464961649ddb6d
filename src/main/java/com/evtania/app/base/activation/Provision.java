/*
 * Java face of one native provision object created when the class loads; the handle is static, so
 * every Provision instance reads and changes the same native state. Getters forward to native
 * calls, a few turning raw results into display text or a Licensed constant. obtainNew starts an
 * asynchronous activation that also needs the Bootstrap handle, and the jni-prefixed methods keep
 * string entries in the app's default shared preferences. print logs a summary of all fields.
 */
package com.evtania.app.base.activation;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evtania.app.R;
import com.evtania.app.base.Bootstrap;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.LicenseInfo;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.Promise;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Provision {
    /**
     * Set during class initialization, before any instance exists; Bootstrap.initialize reads it
     * directly, which is enough to trigger this.
     */
    public static long nativePtr = initInternal();

    /**
     * Each constant's value is the integer the native category calls receive; getCategories relies
     * on the values being 1 to 4.
     */
    public enum Category {
        L1(1),
        L2(2),
        L3(3),
        L4(4);

        private final int value;

        public int getValue() {
            return value;
        }

        Category(int value) {
            this.value = value;
        }
    }

    public void addCategory(Category category) {
        // Sends the category's value (1 to 4), not its ordinal (0 to 3), to native code;
        // removeCategory does the same.
        addCategoryInternal(nativePtr, category.getValue());
    }

    public void removeCategory(Category category) {
        removeCategoryInternal(nativePtr, category.getValue());
    }

    /**
     * 获取应用分类，用于控制应用版本差异
     *
     * @return 应用分类
     */
    public List<Category> getCategories() {
        // Probes categories 1 to 4 in order, so the list is ordered L1 to L4 and is empty when
        // none is set; a new constant would need its own probe here.
        final List<Category> categories = new ArrayList<Category>();
        boolean contained = checkCategoryInternal(nativePtr, 1);
        if (contained) {
            categories.add(Category.L1);
        }
        contained = checkCategoryInternal(nativePtr, 2);
        if (contained) {
            categories.add(Category.L2);
        }

        contained = checkCategoryInternal(nativePtr, 3);
        if (contained) {
            categories.add(Category.L3);
        }

        contained = checkCategoryInternal(nativePtr, 4);
        if (contained) {
            categories.add(Category.L4);
        }
        return categories;
    }

    /**
     * 获取企业名称
     *
     * @return 授权企业名称
     */
    public String getCorporationName() {
        return getCorporationNameInternal(nativePtr);
    }

    /**
     * 获取错误信息
     *
     * @return 返回错误信息
     */
    public String getError() {
        return getErrorInternal(nativePtr);
    }

    /**
     * 获取过期日期
     *
     * @return 返回过期时间点
     */
    public Date getExpiresDate() {
        return getExpiresDateInternal(nativePtr);
    }

    /**
     * 获取剩余配额数值
     *
     * @return 返回有效配额的数值
     */
    public int getFixedValue() {
        return getFixedValueInternal(nativePtr);
    }

    /**
     * 获取浮动授权数
     *
     * @return 返回浮动授权数
     */
    public int getFloatingValue() {
        return getFloatingValueInternal(nativePtr);
    }

    public LicenseInfo getLicense() {
        return getLicenseInternal(nativePtr);
    }

    /**
     * 获取授权文件的状态
     *
     * @return 返回授权状态
     */
    public String getLicenseStatus() {
        return getLicenseStatusInternal(nativePtr);
    }

    /**
     * 获取授权服务器
     *
     * @return 返回授权服务器
     */
    public String getLicenseServer() {
        // Uses the same native call as getProvisionServer, so both return the same text.
        return getProvisionServerInternal(nativePtr);
    }

    /**
     * 获取授权类型，商用版本，还是用于开发及评估的版本
     *
     * @return 授权证书的授权类型
     */
    public String getLicenseType() {
        // Only the exact text PURCHASED gives the commercial label; any other text, including
        // null, gives the evaluation label.
        final String licenseType = getLicenseTypeInternal(nativePtr);
        if ("PURCHASED".equals(licenseType)) {
            return "商用";
        }
        return "评估专用演示版本";
    }

    /**
     * 序列号类型
     *
     * @return 限定｜通用
     */
    public String getSerialNumberType() {
        // A true answer from native code gives the restricted label, false the general one.
        return isRestrictedAndOfflineLicenseInternal(nativePtr) ? "限定" : "通用";
    }

    /**
     * 获取过期类型
     *
     * @return 过期类型
     */
    public String getOverdueType() {
        return getOverdueTypeInternal(nativePtr);
    }

    /**
     * 获取产品名称
     *
     * @return 返回产品名称
     */
    public String getProductName() {
        return getProductNameInternal(nativePtr);
    }

    public final Licensed getLicensed() {
        Licensed licensed;
        try {
            // valueOf needs the exact constant name such as "OK", not the lowercase value text;
            // null or any other string throws, and that is turned into ERROR, so this method never
            // throws.
            licensed = Licensed.valueOf(getResultInternal(nativePtr));
        } catch (Throwable throwable) {
            licensed = Licensed.ERROR;
        }
        return licensed;
    }

    /**
     * 获取授权结果
     *
     * @return 授权结果
     */
    public String getResult() {
        return getResultInternal(nativePtr);
    }

    /**
     * 获取版本
     *
     * @return 返回版本
     */
    public String getVersion() {
        return getVersionInternal(nativePtr);
    }

    /**
     * 启用离线激活
     *
     * @param serialNumber 序列号
     * @param cert         激活证书
     */
    public void enableOfflineProvision(String serialNumber, String cert) {
        enableOfflineProvisionInternal(nativePtr, serialNumber, cert);
    }

    /**
     * 禁用离线激活
     */
    public void disableOfflineProvision() {
        disableOfflineProvisionInternal(nativePtr);
    }

    /**
     * 启用离线授权时，对应的授权证书<br>
     *
     * @return 返回授权证书
     */
    public String getProvisionServerCertificate() {
        return getProvisionServerCertificateInternal(nativePtr);
    }

    /**
     * 获取授权服务
     *
     * @return 返回授权服务地址
     */
    public String getProvisionServer() {
        return getProvisionServerInternal(nativePtr);
    }

    public boolean isOfflineProvision() {
        return isOfflineProvisionInternal(nativePtr);
    }

    /**
     * 用于申请新的激活信息，开启异步的激活操作。<br>
     * Applying for new activation will open an asynchronous and activate operation<br>
     *
     * @return 一个异步任务，将返回授权结果
     */
    public Promise<Provision> obtainNew() {
        // Calling Bootstrap.getInstance here creates the Bootstrap singleton and its native object
        // if that has not happened yet. The build info and version strings come from the same
        // resources Bootstrap.initialize reads.
        return obtainNewInternal(
                nativePtr,
                Bootstrap.getInstance().getNativePtr(),
                ContextUtils.getApplicationContextPtr(),
                ContextUtils.getApplicationContext().getString(R.string.mosdk_app_build_info),
                ContextUtils.getApplicationContext().getString(R.string.mosdk_app_version_number));
    }

    /**
     * 回收激活码<br>
     * Recycles the activation code.
     */
    public void revoke() {
        // Needs only this object's handle and the application context handle, not the Bootstrap
        // one.
        revokeInternal(nativePtr, ContextUtils.getApplicationContextPtr());
    }

    /**
     * 判断激活码等数据是否已经准备好<br>
     * Judging whether activation code and other data have been prepared
     *
     * @return 激活码及相关数据是否已经准备好
     */
    public boolean isResolved() {
        return isResolvedInternal(nativePtr);
    }

    /**
     * 判断一个功能模块是否有效
     *
     * @param module 功能模块
     */
    public boolean checkAndLoadFeature(String module) {
        return checkAndLoadFeatureInternal(nativePtr, module);
    }

    /**
     * Static so it can run from the nativePtr field initializer before any instance exists.
     */
    private static native long initInternal();

    private native Promise<Provision> obtainNewInternal(long jniProvisionPtr, long bootstrapPtr,
                                                        long appContextPointer,
                                                        String buildInfo, String pkgVersion);

    private native void revokeInternal(long jniProvisionPtr, long appContextPointer);

    private native boolean isResolvedInternal(long jniProvisionPtr);

    private native boolean checkAndLoadFeatureInternal(long jniProvisionPtr, String feature);

    private native void enableOfflineProvisionInternal(long jniProvisionPtr, String serialNumber, String cert);

    private native void disableOfflineProvisionInternal(long jniProvisionPtr);

    private native String getProvisionServerInternal(long jniProvisionPtr);

    private native String getProvisionServerCertificateInternal(long jniProvisionPtr);

    private native boolean isOfflineProvisionInternal(long jniProvisionPtr);

    private native LicenseInfo getLicenseInternal(long jniProvisionPtr);

    private native String getProductNameInternal(long jniProvisionPtr);

    private native String getCorporationNameInternal(long jniProvisionPtr);

    private native String getVersionInternal(long jniProvisionPtr);

    private native String getLicenseStatusInternal(long jniProvisionPtr);

    private native String getLicenseTypeInternal(long jniProvisionPtr);

    private native String getOverdueTypeInternal(long jniProvisionPtr);

    private native boolean isRestrictedAndOfflineLicenseInternal(long jniProvisionPtr);

    private native Date getExpiresDateInternal(long jniProvisionPtr);

    private native int getFloatingValueInternal(long jniProvisionPtr);

    private native int getFixedValueInternal(long jniProvisionPtr);

    private native String getResultInternal(long jniProvisionPtr);

    private native String getErrorInternal(long jniProvisionPtr);

    private native boolean checkCategoryInternal(long jniProvisionPtr, int categoryOrdinal);

    private native void addCategoryInternal(long jniProvisionPtr, int ordinal);

    private native void removeCategoryInternal(long jniProvisionPtr, int ordinal);

    /**
     * Prefix for every key this class writes, so key "cert" is stored as "sdk_provision_cert".
     */
    private static String KEY_HEAD = "sdk_provision_";

    /**
     * Returns null for a null context or when no entry exists under the prefixed key.
     */
    public final String jniGetProvision(Context androidContext, String key) {
        if (null == androidContext) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(androidContext).getString(KEY_HEAD + key, null);
    }

    public final void jniPrepareProvision(Context androidContext) {
        if (null == androidContext) {
            return;
        }
        // Removes every entry in the default preference file, not only the prefixed ones; apply
        // writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(androidContext).edit().clear().apply();
    }

    public final void jniSaveProvision(Context androidContext, String key, String data) {
        if (null == androidContext) {
            return;
        }
        // A null context skips the write silently. apply updates memory at once and writes to disk
        // later, so a following jniGetProvision already sees the value.
        PreferenceManager.getDefaultSharedPreferences(androidContext).edit().putString(KEY_HEAD + key, data).apply();
    }

    public final void jniClearProvision(Context androidContext, String key) {
        if (null == androidContext) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(androidContext).edit().clear().apply();
    }

    /**
     * Logs each licence field on its own line through RhLogger.intd; each getter makes its own
     * native call, and getLicensed cannot throw here.
     */
    public final void print() {
        RhLogger.intd("授权企业: " + getCorporationName());
        RhLogger.intd("授权产品: " + getProductName());
        RhLogger.intd("授权地址: " + getLicenseServer());
        RhLogger.intd("授权方式: " + getLicenseType());
        RhLogger.intd("授权类型: " + getSerialNumberType());
        RhLogger.intd("授权状态: " + getLicenseStatus());
        RhLogger.intd("浮动数量: " + getFloatingValue());
        RhLogger.intd("剩余数量: " + getFixedValue());
        RhLogger.intd("过期策略: " + getOverdueType());
        RhLogger.intd("过期日期: " + getExpiresDate());
        RhLogger.intd("激活版本: " + getVersion());
        RhLogger.intd("激活结果: " + getLicensed());
        RhLogger.intd("错误信息: " + getError());
    }
}
