package com.td.ispirit2019.util

import java.util.Locale

/**
 * Checks the server addresses a user types in the network settings. An address may carry an
 * "http://" or "https://" scheme, a ":port" and a path.
 */
object NetworkUtil {
    private const val IPV4 = "ipv4"
    private const val IPV6 = "ipv6"
    private const val UNKNOWN = "unknow"

    /**
     * "ipv6" when the host is an IPv6 literal ("[::1]:8080", "http://[fe80::1]/oa", "fe80::1"),
     * "ipv4" when it is a dotted IPv4 address or a host name (both are reached the IPv4 way, as
     * "scheme://host:port"), and "unknow" for anything else: blank, another scheme, an IPv4
     * part above 255 or with a leading zero, a bad host name, or a port outside 1..65535.
     */
    @JvmStatic
    fun validIPAddressAll(address: String?): String {
        var rest = address?.trim() ?: return UNKNOWN
        if (rest.isEmpty()) return UNKNOWN
        val lower = rest.toLowerCase(Locale.US)
        if (lower.startsWith("http://")) {
            rest = rest.substring(7)
        } else if (lower.startsWith("https://")) {
            rest = rest.substring(8)
        } else if (rest.contains("://")) {
            return UNKNOWN
        }
        val end = rest.indexOfFirst { it == '/' || it == '?' || it == '#' }
        if (end >= 0) rest = rest.substring(0, end)
        if (rest.isEmpty()) return UNKNOWN

        if (rest.startsWith("[")) {
            val close = rest.indexOf(']')
            if (close < 0) return UNKNOWN
            val after = rest.substring(close + 1)
            if (after.isNotEmpty() && !(after.startsWith(":") && validPort(after.substring(1)))) return UNKNOWN
            return if (validIPv6(rest.substring(1, close))) IPV6 else UNKNOWN
        }
        if (rest.count { it == ':' } > 1) {
            return if (validIPv6(rest)) IPV6 else UNKNOWN
        }
        var host = rest
        val colon = rest.indexOf(':')
        if (colon >= 0) {
            if (!validPort(rest.substring(colon + 1))) return UNKNOWN
            host = rest.substring(0, colon)
        }
        if (host.all { it.isDigit() || it == '.' }) {
            return if (validIPv4(host)) IPV4 else UNKNOWN
        }
        return if (validHostName(host)) IPV4 else UNKNOWN
    }

    private fun validPort(port: String): Boolean {
        if (port.isEmpty() || port.length > 5 || !port.all { it in '0'..'9' }) return false
        return port.toInt() in 1..65535
    }

    /** Four decimal parts 0..255 without leading zeros. */
    private fun validIPv4(ip: String): Boolean {
        val parts = ip.split(".")
        if (parts.size != 4) return false
        return parts.all { p ->
            p.isNotEmpty() && p.length <= 3 && p.all { it in '0'..'9' } &&
                    !(p.length > 1 && p[0] == '0') && p.toInt() <= 255
        }
    }

    /**
     * Eight groups of 1..4 hex digits, or fewer with one "::" standing for the missing zero
     * groups; the last 32 bits may be written as IPv4 ("::ffff:10.0.0.1"). A zone ("%eth0") is
     * allowed after the address.
     */
    private fun validIPv6(address: String): Boolean {
        var ip = address
        val zone = ip.indexOf('%')
        if (zone >= 0) {
            if (zone == ip.length - 1) return false
            ip = ip.substring(0, zone)
        }
        if (ip.isEmpty()) return false
        var groupsAvailable = 8
        val lastColon = ip.lastIndexOf(':')
        if (lastColon >= 0 && ip.substring(lastColon + 1).contains('.')) {
            if (!validIPv4(ip.substring(lastColon + 1))) return false
            ip = ip.substring(0, lastColon + 1) + "0:0"
        }
        val doubleColon = ip.indexOf("::")
        if (doubleColon >= 0 && ip.indexOf("::", doubleColon + 1) >= 0) return false
        val groups: List<String>
        if (doubleColon >= 0) {
            val head = ip.substring(0, doubleColon)
            val tail = ip.substring(doubleColon + 2)
            val headGroups = if (head.isEmpty()) emptyList() else head.split(":")
            val tailGroups = if (tail.isEmpty()) emptyList() else tail.split(":")
            groups = headGroups + tailGroups
            // "::" stands for at least one group.
            groupsAvailable = 7
            if (groups.size > groupsAvailable) return false
        } else {
            groups = ip.split(":")
            if (groups.size != groupsAvailable) return false
        }
        return groups.all { g ->
            g.length in 1..4 && g.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }
        }
    }

    /** Labels of letters, digits and "-" (not at either end), 1..63 long, 253 in all; a trailing dot is allowed. */
    private fun validHostName(host: String): Boolean {
        val name = host.removeSuffix(".")
        if (name.isEmpty() || name.length > 253) return false
        val labels = name.split(".")
        if (!labels.all { label ->
                    label.length in 1..63 && !label.startsWith("-") && !label.endsWith("-") &&
                            label.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' || it == '-' }
                }) return false
        // Top-level domains are never all digits.
        return !labels.last().all { it.isDigit() }
    }
}
