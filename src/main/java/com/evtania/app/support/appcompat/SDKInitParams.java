/*
 * Holds the settings needed to start the SDK: an application context, an application key, a
 * product, and a map of extra keyed values. The constructors fill in defaults for a null context
 * or product and always seed the map with a provision API entry. The serial-number and provision
 * accessors read and write that same map under the two public key constants, so any caller holding
 * the map from getExternalAppKeys sees and can change the same entries.
 */
package com.evtania.app.support.appcompat;

import android.content.Context;

import com.evtania.app.utils.ContextUtils;

import java.util.HashMap;
import java.util.Map;

public class SDKInitParams {

    public static final String EXT_PROVISION_API_VERSION = "provision_version";

    // WPS Application Serial Number
    public static final String EXT_WPS_APP_KEY = "wps_app_serial_number";

    private Context applicationCtx;

    private String applicationKey;

    /**
     * Mutable and shared: getExternalAppKeys returns this map itself, so entries put by callers
     * sit beside the ones the setters write.
     */
    private Map<String, Object> externalAppKeys = new HashMap<>();

    private Product product;

    /**
     * A null context is replaced by ContextUtils.getApplicationContext() and a null product by
     * Product.OFFICE_ENT. The final call means every new instance starts with one map entry under
     * EXT_PROVISION_API_VERSION.
     */
    public SDKInitParams(Context applicationContext, String key, Product product) {
        if (applicationContext == null) {
            applicationContext = ContextUtils.getApplicationContext();
        }
        this.applicationKey = key;
        this.applicationCtx = applicationContext;

        /** @see Product*/
        if (product == null) {
            product = Product.OFFICE_ENT;
        }
        this.product = product;
        this.setProvisionApiVersion(ProvisionAPI.ADVANCED);
    }

    /**
     * 初始化参数
     *
     * @param applicationContext
     * @param key
     **/
    public SDKInitParams(Context applicationContext, String key) {
        // Delegates with Product.OFFICE_ENT, so this form always starts with that product.
        this(applicationContext, key, Product.OFFICE_ENT);
    }

    public Context getApplicationContext() {
        return applicationCtx;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    /**
     * Returns the live map rather than a copy, so writes through it change this object's state.
     */
    public Map<String, Object> getExternalAppKeys() {
        return externalAppKeys;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * A null product is replaced by OFFICE_ENT and written back to the field before its enum name
     * is returned.
     */
    public String getProductName() {
        if (product == null) {
            product = Product.OFFICE_ENT;
        }
        return product.name();
    }

    /**
     * Returns the level of a ProvisionAPI object stored under the key. For an absent key or a
     * value of any other type, including a String, it falls through to the ADVANCED level.
     */
    public int getProvisionAPI() {
        int resultApiVer = ProvisionAPI.ADVANCED.getLevel();
        Object rawApiVer = externalAppKeys.get(EXT_PROVISION_API_VERSION);
        if (rawApiVer != null && rawApiVer instanceof ProvisionAPI) {
            return ((ProvisionAPI) rawApiVer).getLevel();
        }
        return resultApiVer;
    }

    /**
     * 获取WPS应用程序序列号
     *
     * @return
     */
    public String getWPSAppSerialNumber() {
        // An absent key yields an empty string. Any other stored object is turned into text with
        // toString.
        Object externalObj = externalAppKeys.get(EXT_WPS_APP_KEY);
        return externalObj != null ? externalObj.toString() : "";
    }

    /**
     * 设置WPS应用程序序列号
     *
     * @param externalSerialNumber
     */
    public void setWPSAppSerialNumber(String externalSerialNumber) {
        // Overwrites any previous value. Storing null makes the getter return an empty string
        // again.
        externalAppKeys.put(EXT_WPS_APP_KEY, externalSerialNumber);
    }

    /**
     * A null version is treated as ADVANCED. The map receives the constant's name() string, not
     * the enum value itself.
     */
    public void setProvisionApiVersion(ProvisionAPI ver) {
        if (ver == null) {
            ver = ProvisionAPI.ADVANCED;
        }
        externalAppKeys.put(EXT_PROVISION_API_VERSION, ver.name());
    }

}
