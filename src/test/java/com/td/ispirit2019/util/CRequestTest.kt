/*
 * Shows by example how CRequest cuts a URL down to its lowercased page and turns its query into a
 * map.
 */
package com.td.ispirit2019.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The query-string split the scanned codes and pushed links go through. */
class CRequestTest {

    @Test
    fun pageIsTheLowercasedPartBeforeTheQuery() {
        // The spaces around the URL are trimmed, and the page is lowercased even though the query
        // is left out.
        assertEquals("/pda/main.php", CRequest.UrlPage(" /PDA/Main.php?A=1 "))
        // A URL with no question mark has no page, so the result is null rather than the whole
        // string.
        assertNull(CRequest.UrlPage("/pda/main.php"))
    }

    @Test
    fun parametersSplitOnAmpersandAndEquals() {
        // The second a replaces 4 for the first one, b=2=3 keeps only 2, and flag is dropped
        // because it has no equals sign.
        val map = CRequest.URLRequest("/x.php?a=1&b=2=3&flag&a=4")
        assertEquals(mapOf("a" to "4", "b" to "2"), map)
        assertTrue(CRequest.URLRequest("/x.php").isEmpty())
    }
}
