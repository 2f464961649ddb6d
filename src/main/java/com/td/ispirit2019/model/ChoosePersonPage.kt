package com.td.ispirit2019.model

/** One level of the department picker's trail: the department, its sub-departments and users, and whether all its users are chosen. */
class ChoosePersonPage {
    var currentDeptId = 0
    var currentDeptName: String? = null
    val depts = ArrayList<Dept>()
    val users = ArrayList<User>()
    var isCheck = false
}
