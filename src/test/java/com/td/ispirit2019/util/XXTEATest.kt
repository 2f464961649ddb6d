package com.td.ispirit2019.util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The XXTEA cipher behind the web bridge's GetAuthCode. */
class XXTEATest {

    @Test
    fun blockCipherMatchesTheStandardVector() {
        // All-zero key and two all-zero words: the published XXTEA test vector.
        val out = XXTEA.encrypt(intArrayOf(0, 0), intArrayOf(0, 0, 0, 0))
        assertEquals(listOf(0x053704ab, 0x575d8c80.toInt()), out.toList())
    }

    @Test
    fun bytesEncryptToTheKnownCiphertextAndBack() {
        val key = "1234567890abcdef".toByteArray()
        val plain = "Hello XXTEA".toByteArray()
        val cipher = XXTEA.encrypt(plain, key)
        // Little-endian words with the length word appended, as derived from the definition.
        assertEquals("9a996a5010331a4f4dd707edc0b5d6e9", cipher.joinToString("") { "%02x".format(it) })
        assertArrayEquals(plain, XXTEA.decrypt(cipher, key))
    }
}
