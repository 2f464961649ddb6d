/*
 * Holds one row of a group list, either a group with its member ids or a single user, told apart
 * by type being "group" or "user".
 */
package com.td.ispirit2019.model

class CustomGroupUI private constructor(){
    var type = ""
    var name = ""
    var fold = true
    var groupId = ""//群组id
    var users = listOf<String>()//群组成员
    var groupNum = 0//成员数量
    var userName = ""
    var userAvatar = ""
    var userId = 0
    var userDept = ""
    var userRole = ""

    constructor(name:String,users:String,groupId:String) : this() {
        this.name = name
        var userStr = users
        // A trailing comma would leave an empty last item: "a,b," splits into three parts, and
        // groupNum would be 3 instead of 2.
        if (userStr.endsWith(",")){
            userStr = userStr.substring(0,userStr.length - 1)
        }
        this.users = userStr.split(",")
        this.groupNum = this.users.size
        this.type = "group"
        this.groupId = groupId
    }
    constructor(name:String,avatar:String,dept:String,role:String,groupId: String,userId:Int) : this() {

        this.userName = name
        this.userDept = dept
        this.userRole = role
        this.userAvatar = avatar
        this.groupId = groupId
        this.type = "user"
        this.userId = userId

    }

}
