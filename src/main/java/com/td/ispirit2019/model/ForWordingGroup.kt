/*
 * Holds one list row: either a row carrying only the given type, or an "info" row with group name,
 * id and session id. isSelect starts false.
 */
package com.td.ispirit2019.model

class ForWordingGroup {
    var type :String = "name"
    var groupName:String = ""
    var groupAvatar:String = ""
    var sessionId:String = ""
    var groupId = 0
    var isSelect = false

    constructor(type: String) {
        this.type = "name"
        this.groupName = ""
        this.groupAvatar = ""
        this.sessionId = ""
        // This replaces the "name" value set a few lines above.
        this.type = type
    }

    constructor(groupName:String,groupId:Int,sessionId:String){
        this.type = "info"
        this.groupName = groupName
        this.groupId = groupId
        this.sessionId = sessionId
        this.isSelect = false


    }
}
