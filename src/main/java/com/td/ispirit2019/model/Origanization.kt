/*
 * Holds one row of an organization tree, such as a company, a department or a user, with type
 * supplied by the caller. Each constructor fills only its own fields and leaves the others at
 * their defaults, so readers should check type before reading any field.
 */
package com.td.ispirit2019.model

class Origanization private constructor() {
    var type = ""
    var companyName = ""
    var deptId = 0
    var deptName = ""
    var onlineNum = 0
    var allUserNum = 0
    var childLevel = 0
    var fold = true
    var isChildDept = false
    var isOnline = false
    var avatar = ""
    var userSex = 0
    var userName = ""
    var roleName = ""
    var avatarTime = ""
    var userId = 0
    constructor(type:String,companyName:String) : this() {
        this.type = type
        this.companyName = companyName
    }
    constructor(type:String,deptName:String,fold:Boolean,deptId:Int) : this() {
        this.type = type
        this.deptName = deptName
        this.fold = fold
        this.deptId = deptId
    }
    /**
     * This works like the previous constructor but also records the online count.
     */
    constructor(type:String,deptName:String,fold:Boolean,onlineNum:Int,deptId:Int) : this() {
        this.type = type
        this.deptName = deptName
        this.fold = fold
        this.onlineNum = onlineNum
        this.deptId = deptId
    }

    /**
     * User rows set isChildDept to true, while the department constructors leave it false.
     */
    constructor(type:String,avatar:String,userName:String,roleName:String,userId:Int,avatarTime:String) : this() {
        this.type = type
        this.avatar = avatar
        this.userName = userName
        this.roleName = roleName
        this.userId = userId
        this.isChildDept = true
        this.avatarTime = avatarTime
    }
}
