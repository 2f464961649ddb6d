/*
 * Holds four string fields describing a third-party app, each defaulting to empty.
 */
package com.td.ispirit2019.ui.dialog

/**
 * @Description: 三方app
 *
 */
class ThirdApp {

    var name =""
    var label = ""
    var share = ""
    var icon = ""
}
