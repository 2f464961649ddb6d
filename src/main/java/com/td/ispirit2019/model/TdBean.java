/*
 * Bundles twelve descriptive strings about the API level, device, operating system, user, host and
 * component versions into one object with getters and setters. The only constructor takes all
 * twelve in a fixed order, so an instance cannot be built up field by field from an empty one.
 * Nothing is validated or derived.
 */
package com.td.ispirit2019.model;

public class TdBean {

    private String api_ver;
    /**
     * The empty-string initializer lasts only until the constructor runs, because the constructor
     * always assigns its code_group argument. This field is therefore null whenever a caller
     * passes null.
     */
    private String code_group = "";
    private String device_id;
    private String device_name;
    private String os;
    private String os_ver;
    private String uid;
    private String host;
    private String oa_ver;
    private String app_ver;
    private String ntko_ver;
    private String wps_ver;

    /**
     * Every parameter is a String, so the compiler cannot catch arguments passed in the wrong
     * position. For example, swapping os and os_ver still compiles and stores each value in the
     * other's field.
     */
    public TdBean(String api_ver, String code_group, String device_id, String device_name, String os, String os_ver,
                  String uid, String host, String oa_ver, String app_ver, String ntko_ver, String wps_ver) {
        this.api_ver = api_ver;
        this.code_group = code_group;
        this.device_id = device_id;
        this.device_name = device_name;
        this.os = os;
        this.os_ver = os_ver;
        this.uid = uid;
        this.host = host;
        this.oa_ver = oa_ver;
        this.app_ver = app_ver;
        this.ntko_ver = ntko_ver;
        this.wps_ver = wps_ver;
    }

    public String getApi_ver() {
        return api_ver;
    }

    public void setApi_ver(String api_ver) {
        this.api_ver = api_ver;
    }

    public String getCode_group() {
        return code_group;
    }

    public void setCode_group(String code_group) {
        this.code_group = code_group;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_ver() {
        return os_ver;
    }

    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getOa_ver() {
        return oa_ver;
    }

    public void setOa_ver(String oa_ver) {
        this.oa_ver = oa_ver;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getNtko_ver() {
        return ntko_ver;
    }

    public void setNtko_ver(String ntko_ver) {
        this.ntko_ver = ntko_ver;
    }

    public String getWps_ver() {
        return wps_ver;
    }

    public void setWps_ver(String wps_ver) {
        this.wps_ver = wps_ver;
    }
}
