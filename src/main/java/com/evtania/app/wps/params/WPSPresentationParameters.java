package com.evtania.app.wps.params;

//如需增加PowerPoint独有的参数需求继承之
public class WPSPresentationParameters extends WPSWordParameters {
}
