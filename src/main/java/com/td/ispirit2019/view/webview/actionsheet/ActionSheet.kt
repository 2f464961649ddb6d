/*
 * Holds an integer resource value and a menu string, which can be set only through the public
 * two-argument constructor.
 */
package com.td.ispirit2019.view.webview.actionsheet

class ActionSheet private constructor() {
    private var resStr = 0
    private var menuStr = ""
    constructor(resStr:Int, menuStr:String) : this() {
        this.resStr = resStr
        this.menuStr = menuStr
    }

}
