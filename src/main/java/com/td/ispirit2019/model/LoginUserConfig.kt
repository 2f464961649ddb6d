package com.td.ispirit2019.model

class LoginUserConfig {
    var networkIndex = 0 //网络地址
    var userName = "" //账号
    var userPwd = "" //密码
    /**
     * Defaults to automatic login until another type is assigned.
     */
    var userLoginType = "auto_login" //登录类型    -自动登录-手动登录
}
