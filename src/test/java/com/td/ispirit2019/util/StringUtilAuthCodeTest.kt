package com.td.ispirit2019.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The authcode tokens exchanged with the OA server (bind QR code, NTKO log, licence strings). */
@RunWith(RobolectricTestRunner::class)
class StringUtilAuthCodeTest {
    private val text = "{\"loginName\":\"张三\",\"deviceId\":\"ABC\"}"

    @Test
    fun decodeWithTheSameKeyGivesTheTextBack() {
        val code = StringUtil.autuCode(text, "k1", "ENCODE", 300)
        assertNotEquals(text, code)
        assertEquals(text, StringUtil.autuCode(code, "k1", "DECODE", 0))
        // The URL-safe form NTKOUtil sends decodes as well.
        assertEquals(text, StringUtil.autuCode(code.replace("+", "-").replace("/", "_"), "k1", "DECODE", 0))
    }

    @Test
    fun wrongKeyGivesEmpty() {
        val code = StringUtil.autuCode(text, "k1", "ENCODE", 0)
        assertEquals("", StringUtil.autuCode(code, "k2", "DECODE", 0))
    }

    @Test
    fun expiredCodeGivesEmpty() {
        val code = StringUtil.autuCode(text, "k1", "ENCODE", -10)
        assertEquals("", StringUtil.autuCode(code, "k1", "DECODE", 0))
    }
}
