package com.evtania.app.support;

/**
 * 已弃用
 */
@Deprecated
public enum DeviceManufacturer {

    /**
     * 华为
     */
    HUAWEI,
    /**
     * 通用
     */
    UNIVERSE
}
