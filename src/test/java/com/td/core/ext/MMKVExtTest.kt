/*
 * Exercises the MMKV helper functions under Robolectric in both call forms: with a leading object
 * argument and without one. The assertions read values written in one form through the other, so
 * both forms address the same store. MMKV is initialized before each test.
 */
package com.td.core.ext

import android.graphics.Rect
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Both call forms share the one default store; a missing key reads as the default. */
@RunWith(RobolectricTestRunner::class)
class MMKVExtTest {

    /**
     * Any plain object serves as the first argument of the longer forms; which object it is has no
     * effect on the store used.
     */
    private val other = Any()

    @Before
    fun setUp() {
        // MMKV needs initialize before any helper reads or writes.
        MMKV.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun valuePutInOneFormIsReadInTheOther() {
        putMMKVString("login_way", "auto_login")
        assertEquals("auto_login", getMMKVString(other, "login_way"))
        putMMKVBool(other, "needOpenPush", true)
        assertTrue(getMMKVBool("needOpenPush"))
        putMMKVInt(other, "network_index", 2)
        assertEquals(2, getMMKVInt("network_index", 0))
        // A Parcelable is stored and read back by class; Rect equality compares the four
        // coordinates.
        putMMKVParcelable("vpnModel", Rect(1, 2, 3, 4))
        assertEquals(Rect(1, 2, 3, 4), getMMKVParcelable("vpnModel", Rect::class.java))
    }

    @Test
    fun missingOrRemovedKeyGivesTheDefault() {
        // With no default given, a missing string reads as "", a missing long as 0 and a missing
        // Parcelable as null.
        assertEquals("", getMMKVString("login_username"))
        assertEquals("1", getMMKVString(other, "person_display_field", "1"))
        assertTrue(getMMKVBool(other, "isHideOrg", true))
        assertEquals(0L, getMMKVLong("last_login_time"))
        assertNull(getMMKVParcelable("vpnModel", Rect::class.java))

        putMMKVString(other, "pushJson", "{}")
        removeMMKVValueForKey(other, "pushJson")
        // After removal the key reads as the default passed to the getter, here "-1".
        assertEquals("-1", getMMKVString("pushJson", "-1"))
        putMMKVBool("needSendFile", true)
        // Storing null leaves the key reading as "" like a missing one, and a bool read of that
        // key gives false.
        putMMKVString("sendFilePath", null)
        assertEquals("", getMMKVString("sendFilePath"))
        assertFalse(getMMKVBool(other, "sendFilePath"))
    }
}
