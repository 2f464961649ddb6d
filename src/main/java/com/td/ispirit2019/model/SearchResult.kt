/*
 * Holds one row of a search result list, either a section header, a department, a user or a group.
 * The chosen constructor sets type to "header", "dept", "user" or "group". Because the no-argument
 * constructor is private, every row is built with a type.
 */
package com.td.ispirit2019.model

class SearchResult private constructor() {
    var type = ""

    var headerName = ""
    var isShowMore = true//是否需要更多责任人员

    var userId = 0
    var userName = ""
    var userAvatar = ""
    var userDept = 0

    var groupId = 0
    var groupName = ""
    var groupNum = 0
    var groupAvatar = ""
    var groupType = ""

    var deptId = 0
    var deptName = ""
    var deptNum = 0
    constructor(headerName:String, isShowMore:Boolean) : this() {
        this.headerName = headerName
        this.isShowMore = isShowMore
        this.type = "header"
    }

    constructor(deptId:Int,deptName: String,deptNum: Int) : this() {
        this.deptId = deptId
        this.deptName = deptName
        this.deptNum = deptNum
        this.type = "dept"

    }

    constructor(userId:Int,userName:String,userAvatar:String,userDept:Int) : this() {
        this.userId = userId
        this.userName = userName
        this.userDept = userDept
        this.userAvatar = userAvatar
        this.type = "user"
    }

    constructor(groupId:Int, groupName:String,groupNum:Int, groupAvatar:String,groupType:String) : this() {
        this.groupId = groupId
        this.groupName = groupName
        this.groupNum = groupNum
        this.groupAvatar = groupAvatar
        // The incoming group type is mapped here: "im" becomes "imgroup" and "disc" becomes
        // "lsgroup". Any other value leaves groupType empty.
        if (groupType == "im"){
            this.groupType = "imgroup"
        }else if (groupType == "disc") {
            this.groupType = "lsgroup"
        }
        this.type = "group"
    }

}
