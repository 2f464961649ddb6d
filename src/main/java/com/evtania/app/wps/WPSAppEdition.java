package com.evtania.app.wps;

/**
 * WPS版本
 */
public enum WPSAppEdition {

    PROFESSIONAL, // WPS专业版 com.kingsoft.moffice_pro
    PERSONAL // WPS个人版 cn.wps.moffice_eng

}
