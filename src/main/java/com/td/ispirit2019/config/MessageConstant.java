/*
 * Integer codes for chat message view types: left- and right-side text, image, voice, file and
 * location messages, plus a recall type and the message send states.
 */
package com.td.ispirit2019.config;

/**
 * 聊天消息的常量
 */
public interface MessageConstant {
    //左边的文本消息
    int MESSAGE_LEFT_TEXT = 0x06;
    //左边的图片消息
    int MESSAGE_LEFT_IMAGE = 0x07;
    //左边的语音消息
    int MESSAGE_LEFT_VOICE = 0x08;
    //左边的文件消息
    int MESSAGE_LEFT_FILE = 0x09;
    //左边的位置消息
    int MESSAGE_LEFT_LOCATION = 0x0a;
    //撤回
    int MESSAGE_RECALL = 0x0b;


    //右边的文本消息
    int MESSAGE_RIGHT_TEXT = 0x01;
    //右边的图片消息
    int MESSAGE_RIGHT_IMAGE = 0x02;
    //右边的语音消息
    int MESSAGE_RIGHT_VOICE = 0x03;
    //右边的文件消息
    int MESSAGE_RIGHT_FILE = 0x04;
    //右边的位置消息
    int MESSAGE_RIGHT_LOCATION = 0x05;


    //消息状态
    int MSG_SENDING = 0x01;
    /**
     * The state values reuse 0x01 to 0x04 from the view types, so compare them only with other
     * states.
     */
    int MSG_FAILURE = 0x02;
    int MSG_SUCCESS = 0x03;
    int MSG_READING = 0x04;

}
