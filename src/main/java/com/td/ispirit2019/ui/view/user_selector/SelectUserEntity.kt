/*
 * Holds one row of the user selector list, built through one constructor per source model. Each
 * constructor sets type and only the fields that kind of row uses, leaving the rest at their
 * defaults. Null models give zero ids and empty names.
 */
package com.td.ispirit2019.ui.view.user_selector

import com.td.ispirit2019.model.CustomGroup
import com.td.ispirit2019.model.Dept
import com.td.ispirit2019.model.Role
import com.td.ispirit2019.model.User

class SelectUserEntity {

    /**
     * Only headerName is filled, which is the one field the dept adapter reads for GROUP_HEADER
     * rows.
     */
    constructor(type: Type, text: String) {
        this.type = type
        headerName = text
    }

    constructor(dept: Dept?) {
        type = Type.DEPT
        deptId = dept?.dept_id ?: 0
        deptName = dept?.dept_name ?: ""
    }

    constructor(user: User?) {
        type = Type.USER
        userId = user?.user_id ?: 0
        userName = user?.user_name ?: ""
    }

    constructor(customGroup: CustomGroup?) {
        type = Type.GROUP
        customGroupId = customGroup?.group_id ?: ""
        customGroupName = customGroup?.name ?: ""
        groupId = customGroup?.id ?: 0
    }

    constructor(role: Role?) {
        type = Type.ROLE
        // A null role yields the text "null" here, because toString is called on the nullable
        // value.
        customGroupId = role?.USER_PRIV.toString()
        customGroupName = role?.PRIV_NAME ?: ""
        groupId = role?.id ?: 0
    }

    enum class Type {
        USER,
        DEPT,
        GROUP_HEADER,
        GROUP,
        ROLE
    }

    var type: Type = Type.USER

    var userId = 0
    var groupId: Long = 0
    var deptId = 0
    var deptName = ""
    var userName = ""
    var customGroupId = ""
    var customGroupName = ""
    var headerName = ""

}
