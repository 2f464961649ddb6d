/*
 * Declares IMLoginManager as a class with no members or state.
 */
package com.td.ispirit2019.im.manager

class IMLoginManager {
}
