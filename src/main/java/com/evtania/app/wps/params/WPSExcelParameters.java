package com.evtania.app.wps.params;

//如需增加Excel独有的参数需求继承之
public class WPSExcelParameters extends WPSWordParameters {
}
