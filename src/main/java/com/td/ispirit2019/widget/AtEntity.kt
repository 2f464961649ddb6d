/*
 * Holds one mention: the user id, name and department id, plus the span text matched in the
 * editor.
 */
package com.td.ispirit2019.widget

class AtEntity(userId: Int, userName: String, userDeptId: Int) {
    var userSpan = ""

    var userId = -1

    var userName = ""

    var userDeptId = 1

    init {
        this.userId = userId
        this.userName = userName
        this.userDeptId = userDeptId
    }
}
