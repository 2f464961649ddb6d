package com.td.ispirit2019.event

/**
 * Posted on EventBus when the server pushes news for the workbench. nums tells the kind: the new
 * remind push (cmd 797, posted with no argument) carries NEW_REMIND, which makes the workbench page
 * run its workChange script; 10101 comes back from a web page opened for result and changes
 * nothing there.
 */
class PushEvent @JvmOverloads constructor(var nums: Int = NEW_REMIND) {
    companion object {
        const val NEW_REMIND = 11111
    }
}
