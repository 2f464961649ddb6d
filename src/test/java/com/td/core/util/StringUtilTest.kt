/*
 * Pins StringUtil's helpers for comma-separated id lists with worked inputs: union, removal,
 * intersection, membership and splitting. Non-empty results of the first three end in a trailing
 * comma. An empty second operand returns the first list unchanged.
 */
package com.td.core.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The comma-separated id lists that group members and chosen users travel in. */
@RunWith(RobolectricTestRunner::class)
class StringUtilTest {

    @Test
    fun addKeepsFirstSeenOrderAndDropsDuplicates() {
        // 2 is already present, so only 3 is appended, in first-seen order.
        assertEquals("1,2,3,", StringUtil.addStrIds("1,2,", "2,3"))
        // An empty first list gives an empty result, not the second list.
        assertEquals("", StringUtil.addStrIds("", "2,3"))
        // An empty second list returns the first one as is, with no trailing comma added.
        assertEquals("1,2", StringUtil.addStrIds("1,2", ""))
    }

    @Test
    fun deleteKeepsOrderOfTheRest() {
        // Removing 2 from 1,2,3 keeps 1 and 3 in order.
        assertEquals("1,3,", StringUtil.delStrIds("1,2,3", "2"))
        assertEquals("", StringUtil.delStrIds("1,2", "1,2"))
        assertEquals("1,2", StringUtil.delStrIds("1,2", ""))
    }

    @Test
    fun intersectionFollowsTheSecondList() {
        // The result follows the second list's order and keeps its duplicates: each of 3, 2, 2
        // occurs in the first list.
        assertEquals("3,2,2,", StringUtil.getStrInter("1,2,3", "3,2,2"))
        assertEquals("", StringUtil.getStrInter("1,2", "4"))
        assertEquals("", StringUtil.getStrInter("", "1"))
    }

    @Test
    fun checkExistLooksUpTheFirstToken() {
        // Only the first token, 22, is looked up, so 9 plays no part. Tokens match whole, so "2"
        // is not found inside "22".
        assertTrue(StringUtil.checkExist("1,22,3", "22,9"))
        assertFalse(StringUtil.checkExist("1,22,3", "2"))
        assertFalse(StringUtil.checkExist(null, "1"))
        // An Int id works too, and a trailing comma in the list is tolerated.
        assertTrue(StringUtil.checkExist("5,6,", 6))
        // Leading, doubled and trailing commas yield no empty entries.
        assertEquals(listOf("5", "6"), StringUtil.idsToArray(",5,,6,"))
    }
}
