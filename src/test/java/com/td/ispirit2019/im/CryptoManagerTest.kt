/*
 * Checks that the app's CryptoManager and the server-side EcdhAesGcm stub agree on one key after
 * each takes the other's public key. Each side then opens what the other seals, and a sealed
 * message with one flipped bit is refused.
 */
package com.td.ispirit2019.im

import com.td.ispirit2019.manager.CryptoManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.crypto.EcdhAesGcm
import stubs.crypto.ShadowCryptoManager

/** The key exchange and AES-GCM of the app's CryptoManager against the IM server's side of it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCryptoManager::class])
class CryptoManagerTest {

    @Test
    fun agreedKeyOpensEachOthersMessagesAndRejectsTampering() {
        val app = CryptoManager.getInstance()
        val server = EcdhAesGcm()
        val serverPub = server.newPublicKey()
        // Each side derives the key from the other's public key. The server's key is taken before
        // either side computes, so both sides have their public key out before the shared key
        // exists.
        server.computeKey(app.pubkey)
        app.ComputeKey(serverPub)

        val text = "你好, IM".toByteArray()
        assertArrayEquals(text, server.decrypt(app.aesGcmEncrypt(text)))
        assertArrayEquals(text, app.aesGcmDecrypt(server.encrypt(text)))

        val sealed = server.encrypt(text)
        // Flips the lowest bit of the last byte. GCM authenticates the whole sealed message, so
        // any changed byte must fail the check.
        sealed[sealed.size - 1] = (sealed[sealed.size - 1].toInt() xor 1).toByte()
        // The app's decrypt is expected to return null on a failed check rather than throw.
        assertNull(app.aesGcmDecrypt(sealed))
    }
}
