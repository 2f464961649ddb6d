package com.td.ispirit2019.chat

/**
 * One cell of the member grid in DiscManagerActivity. The empty model (userId 0) is the "add
 * member" cell that discussion groups show after their members.
 */
class DiscPersonModel() {
    var userName: String = ""
    var userId: Int = 0
    var avatar: String = ""

    constructor(name: String, uid: Int, avatar: String?) : this() {
        this.userName = name
        this.userId = uid
        this.avatar = avatar ?: ""
    }

    /** True for the "add member" cell. */
    val isAddItem: Boolean
        get() = userId == 0
}
