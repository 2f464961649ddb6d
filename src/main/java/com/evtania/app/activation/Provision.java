/*
 * Performs SDK activation through a single shared instance. invoke optionally fetches an OAID, and
 * invoke2 then collects device identifiers and hands them to the native invokeInternal together
 * with the provision data saved by the previous run. invoke2 parses the JSON reply into
 * mLastResult, saves its "content" for the next call, and turns result_v2 into a normal return or
 * a LicenseException subclass. Every getter reads mLastResult and returns null, 0 or a default
 * until a reply has been parsed. API_SERVER is mutable static state read on each invoke.
 */
package com.evtania.app.activation;

import android.content.Context;
import android.os.Build;
import android.webkit.URLUtil;

import com.evtania.app.R;
import com.evtania.app.enumeration.LicenseType;
import com.evtania.app.exceptions.FloatingNumberExceedException;
import com.evtania.app.exceptions.InvalidLicenseException;
import com.evtania.app.exceptions.LicenseException;
import com.evtania.app.exceptions.LicenseExpiredException;
import com.evtania.app.exceptions.LicenseLockedException;
import com.evtania.app.exceptions.LicenseNotFoundException;
import com.evtania.app.oaid.DeviceID;
import com.evtania.app.oaid.IOAIDGetter;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.AndroidDeviceInfo;
import com.evtania.app.utils.RfcDateTimeParser;
import com.evtania.app.utils.StringUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class Provision {
    private static final Provision mInstance = new Provision();
    /**
     * Read afresh by every invoke2, so a change made through checkAndSetApiServer applies to the
     * next activation.
     */
    public static String API_SERVER = "http://licensing.example";
    /**
     * Null until a reply parses. It is replaced by each reply that parses, even when that reply
     * leads to an exception.
     */
    private JSONObject mLastResult;

    private Provision() {
    }

    public static Provision getInstance() {
        return mInstance;
    }

    /**
     * 设置新的授权服务器地址
     *
     * @param serverAddress 如：https://example.com或http://example.com:2001
     */
    public static void checkAndSetApiServer(String serverAddress, String userName) {
        // Only an http or https URL replaces the server. Any other input leaves the current value
        // unchanged.
        if (StringUtils.valid(serverAddress)
                && (URLUtil.isHttpUrl(serverAddress)
                || URLUtil.isHttpsUrl(serverAddress))) {
            API_SERVER = serverAddress;
        }
    }

    private native String invokeInternal(int apiVersion, String provisionApiServer,
                                        String productType,
                                        String productKey,
                                        String deviceInfo,
                                        String androidId,
                                        String imei,
                                        String serial,
                                        String esn,
                                        String oaid,
                                        String deviceKind,
                                        String applicationId,
                                        String buildInfo,
                                        int versionNumber,
                                        String versionName,
                                        int sdkInt,
                                        String provisionData);

    public boolean isFulfilled() {
        return mLastResult != null;
    }

    /**
     * 查询许可结果中的产品KEY
     *
     * @return 返回许可结果中的ProductKey字符串
     */
    public String getProductKey() {
        // org.json optString returns "" for a missing key, so null here means only that no reply
        // has been parsed.
        return mLastResult != null ? mLastResult.optString("product_key") : null;
    }

    /**
     * @return 错误信息
     */
    public String getError() {
        return mLastResult != null ? mLastResult.optString("error_v2") : null;
    }

    /**
     * @return 剩余数量
     */
    public int getFixedValue() {
        return mLastResult != null ? mLastResult.optInt("fixedValue_v2") : 0;
    }

    /**
     * @return 浮动数量
     */
    public int getFloatingValue() {
        return mLastResult != null ? mLastResult.optInt("floatingValue_v2") : 0;
    }


    /**
     * 序列号类型，无许可结果时为EVALUATE
     */
    public LicenseType getLicenseType() {
        return mLastResult != null ? LicenseType.fromString(mLastResult.optString("licenseType_v2")) : LicenseType.EVALUATE;
    }

    /**
     * 返回序列号中的企业名称
     *
     * @return 返回公司名称
     */
    public String getCorporationName() {
        return mLastResult != null ? mLastResult.optString("corporation_v2") : null;
    }

    /**
     * 返回序列号中的产品名称
     *
     * @return 返回激活产品名称
     */
    public String getProductName() {
        return mLastResult != null ? mLastResult.optString("productName_v2") : null;
    }

    /**
     * 查询序列号激活结果
     *
     * @return 返回激活结果描述
     */
    public String getLicenseStatus() {
        return mLastResult != null ? mLastResult.optString("licenseStatus_v2") : null;
    }

    /**
     * 序列号的激活模式
     *
     * @return 返回序列号激活模式
     */
    public String getActivationType() {
        return mLastResult != null ? mLastResult.optString("activationType_v2") : null;
    }

    /**
     * 返回到期日期，无到期日期时返回null
     *
     * @return 到期日期
     */
    public Date getExpirationDate() {
        if (mLastResult != null) {
            String value = mLastResult.optString("expirationDate_v2");
            return StringUtils.valid(value) ? RfcDateTimeParser.parseDateString(value) : null;
        }

        return null;
    }

    /**
     * 返回序列号返回结果中的过期策略。
     *
     * @return 返回序列号过期策略。
     */
    public String getOverdueStrategy() {
        return mLastResult != null ? mLastResult.optString("overdueStrategy_v2") : null;
    }

    /**
     * Removing the saved content makes the next invoke send "" as provisionData.
     */
    public void revoke(Context context) {
        clearProvisionData(context);
    }

    /**
     * 调用激活
     *
     * @param context     应用上下文
     * @param productType 产品类型
     * @param productKey  产品密钥KEY
     * @throws LicenseException 未能激活成功
     */
    public void invoke(final Context context, final String productType, final String productKey) throws LicenseException {
        // OAID is requested only above API 26. On that path invoke2 runs from the DeviceID
        // callback, so its result and any exception come when the callback fires. A failed lookup
        // still activates, with an empty OAID.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            DeviceID.with(context).doGet(new IOAIDGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    invoke2(context, productType, productKey, result);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    invoke2(context, productType, productKey, "");
                }
            });
        } else {
            invoke2(context, productType, productKey, "");
        }
    }

    /**
     * Every string argument passes through safeStr so that the native call receives "" instead of
     * null. Integer.parseInt throws NumberFormatException if the version-number resource is not
     * numeric.
     */
    private void invoke2(Context context, String productType, String productKey, String oaid) throws LicenseException {
        String imei = AndroidDeviceInfo.getIMEI(context);
        String json = invokeInternal(3, safeStr(API_SERVER), safeStr(productType), safeStr(productKey),
                safeStr(AndroidDeviceInfo.getDeviceInfo()),
                safeStr(AndroidDeviceInfo.getAndroidID(context)),
                safeStr(imei),
                safeStr(AndroidDeviceInfo.getSimSerial(context)),
                safeStr(AndroidDeviceInfo.getEsn(imei, AndroidDeviceInfo.getPhoneType(context))),
                safeStr(oaid),
                AndroidDeviceInfo.isTablet(context) ? "TABLET" : "PHONE",
                PseudoId.createApplicationId(context),
                context.getString(R.string.mosdk_app_build_info),
                Integer.parseInt(context.getString(R.string.mosdk_app_version_number)),
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                safeStr(getProvisionData(context)));

        try {
            if (StringUtils.valid(json)) {
                // Assigned before the result is checked, so getters also describe a rejected
                // activation.
                mLastResult = new JSONObject(json);

                // Saved before the outcome is judged, so content from a refusal is still sent on
                // the next call. An empty value leaves the older data in place.
                saveProvisionData(context, mLastResult.optString("content"));

                // A reply without result_v2 counts as "ERROR" and ends in InvalidLicenseException.
                String result = mLastResult.optString("result_v2", "ERROR");

                int floatingNumber = mLastResult.optInt("fixedValue_v2", 0);

                if (StringUtils.equalsAny(result, "OK", "CREATED", "IGNORED")) {
                    return;
                }

                // The count is read from fixedValue_v2. For example, LOW_VALUE with a value of 5
                // returns normally, and with 0, or with the key missing, it throws.
                if ("LOW_VALUE".equalsIgnoreCase(result)) {
                    if (floatingNumber == 0) {
                        throw new FloatingNumberExceedException("序列号授权数余量不足");
                    } else {
                        return;
                    }
                }

                if ("LOCKED".equalsIgnoreCase(result)) {
                    throw new LicenseLockedException("序列号已经锁定");
                }

                if (StringUtils.equalsAny(result, "INVALID_SOURCE", "ERROR")) {
                    throw new InvalidLicenseException("无效的授权");
                }

                if ("NOT_FOUND".equalsIgnoreCase(result)) {
                    throw new LicenseNotFoundException("序列号不存在");
                }

                if ("EXPIRED".equalsIgnoreCase(result)) {
                    throw new LicenseExpiredException("序列号已经过期");
                }
            }
        } catch (JSONException ignore) {
        }

        // Reached by an empty reply, by JSON that fails to parse (mLastResult then keeps its
        // previous value), or by any result_v2 that matched none of the checks above.
        throw new InvalidLicenseException("无效的授权");
    }

    private void clearProvisionData(Context context) {
        if (context != null) {
            context.getSharedPreferences("mosdk_license_data", Context.MODE_PRIVATE)
                    .edit().remove("sdk_provision_content").apply();
        }
    }

    /**
     * Returns "" when nothing has been saved, for example on the first run or after revoke.
     */
    private String getProvisionData(Context context) {
        return context.getSharedPreferences(
                "mosdk_license_data", Context.MODE_PRIVATE)
                .getString("sdk_provision_content", "");
    }

    private void saveProvisionData(Context context, String data) {
        if (StringUtils.valid(data)) {
            context.getSharedPreferences("mosdk_license_data", Context.MODE_PRIVATE)
                    .edit().putString("sdk_provision_content", data).apply();
        }
    }

    /**
     * 打印授权结果
     */
    public final void print() {
        if (isFulfilled()) {
            String productKey = getProductKey();
            RhLogger.intd("授权企业: " + getCorporationName());
            RhLogger.intd("授权产品: " + getProductName());
            RhLogger.intd("授权方式: " + getLicenseType());
            // the product key is a secret, so only a mask is logged
            RhLogger.intd("产品密钥: " + (StringUtils.valid(productKey) ? "******" : productKey));
            RhLogger.intd("浮动数量: " + getFloatingValue());
            RhLogger.intd("剩余数量: " + getFixedValue());
            RhLogger.intd("过期策略: " + getOverdueStrategy());
            RhLogger.intd("过期日期: " + getExpirationDate());
            RhLogger.intd("激活结果: " + getLicenseStatus());
            RhLogger.intd("错误信息: " + getError());
        } else {
            RhLogger.w("授权信息空");
        }
    }

    /**
     * Maps null to "" so that no argument of invokeInternal is null.
     */
    private String safeStr(String str) {
        return str == null ? "" : str;
    }
}
