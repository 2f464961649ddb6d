/*
 * Carries one IM connection state; the constructor argument replaces the CONNECTING default, so
 * each event holds the state it was created with.
 */
package com.td.ispirit2019.event

class IMConnectTypeEvent(imConnectType:IMConnectType){

    var imConnectType:IMConnectType = IMConnectType.CONNECTING
    init {
        this.imConnectType = imConnectType
    }


    enum class IMConnectType{
        //正在连接中
        CONNECTING,
        //连接成功
        CONNECTED,
        //连接失败
        CONNECTFAILED,

    }
}
