/*
 * Checks validIPAddressAll, which sorts a server address into the strings ipv4, ipv6 or unknow. As
 * the cases show, it first strips an http or https scheme (in any letter case), a path and a port,
 * and then judges the host that is left.
 */
package com.td.ispirit2019.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** The server address check of the network settings (and of the login). */
class NetworkUtilTest {

    @Test
    fun dottedAddressesAndHostNamesAreIpv4() {
        assertEquals("ipv4", NetworkUtil.validIPAddressAll("http://192.168.0.10:8080/oa"))
        assertEquals("ipv4", NetworkUtil.validIPAddressAll("HTTPS://oa.demo.example"))
    }

    @Test
    fun badIpv4PartsAreUnknown() {
        // The three cases fail for different reasons: 256 is above a byte, 01 has a leading zero,
        // and 192.168.1 has only three parts.
        assertEquals("unknow", NetworkUtil.validIPAddressAll("192.168.0.256"))
        assertEquals("unknow", NetworkUtil.validIPAddressAll("192.168.01.1"))
        assertEquals("unknow", NetworkUtil.validIPAddressAll("192.168.1"))
    }

    @Test
    fun ipv6LiteralsWithAndWithoutBrackets() {
        // The brackets and the port around an IPv6 literal are removed before the literal is
        // checked.
        assertEquals("ipv6", NetworkUtil.validIPAddressAll("http://[fe80::1]:8080/"))
        assertEquals("ipv6", NetworkUtil.validIPAddressAll("2001:db8:0:0:0:0:2:1"))
        assertEquals("ipv6", NetworkUtil.validIPAddressAll("::ffff:10.0.0.1"))
        // Two :: gaps are not allowed in one literal, and nine groups are one too many.
        assertEquals("unknow", NetworkUtil.validIPAddressAll("2001:db8::1::2"))
        assertEquals("unknow", NetworkUtil.validIPAddressAll("1:2:3:4:5:6:7:8:9"))
    }

    @Test
    fun badPortSchemeOrHostIsUnknown() {
        // 70000 is too high for a port and 0 is too low, so the address is rejected even though
        // its host is valid.
        assertEquals("unknow", NetworkUtil.validIPAddressAll("10.0.0.1:70000"))
        assertEquals("unknow", NetworkUtil.validIPAddressAll("[::1]:0"))
        // Only http and https are accepted as schemes, a host may not start with a hyphen, and a
        // blank string is unknown.
        assertEquals("unknow", NetworkUtil.validIPAddressAll("ftp://10.0.0.1"))
        assertEquals("unknow", NetworkUtil.validIPAddressAll("-oa.example"))
        assertEquals("unknow", NetworkUtil.validIPAddressAll("  "))
    }
}
