/*
 * Six consecutive integer constants from 10000 to 10005, named as a success code and command IDs.
 */
package com.tencent.mars;

public interface BaseConstants {

	int LONGLINKSUCCESS = 10000;
	// 推送消息
	int PUSHMSG_CMDID = 10001;
	// 流量
	int FLOW_CMDID = 10002;
	// 连接状态
	int CONNSTATUS_CMDID = 10003;
	// 历史信息
	int CGIHISTORY_CMDID = 10004;
	int SDTRESULT_CMDID = 10005;
	
}
