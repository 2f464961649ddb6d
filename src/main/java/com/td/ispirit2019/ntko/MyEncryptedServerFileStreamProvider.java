/*
 * Matches the encrypted-file provider line for line except that it accepts the ENCRYPTED_STREAM
 * data type. The SDK selects it through isAssignableFor, and its bytes go through a CryptoUtils
 * made once in the constructor.
 */
package com.td.ispirit2019.ntko;

import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DocumentDataProvider;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class MyEncryptedServerFileStreamProvider implements DocumentDataProvider {

    private final CryptoUtils crypto;

    public MyEncryptedServerFileStreamProvider() {
        // This literal must encode to exactly 16 UTF-8 bytes, since CryptoUtils uses it as both
        // key and counter block.
        byte[] key = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);
        this.crypto = new CryptoUtils(key);
    }

    @Override
    public boolean isAssignableFor(String filepath, Map<String, String> extraParams, Map<String, List<String>> extraHeaders,
                                   Params.DataType dataType, CallbackType callbackType) {

        // Stream-tagged data is the only case accepted; every other argument is ignored.
        return Params.DataType.ENCRYPTED_STREAM.equals(dataType);
    }

    @Override
    public byte[] decode(byte[] bytes) throws Exception {
        return this.crypto.decrypt(bytes);
    }

    @Override
    public byte[] encode(byte[] bytes) throws Exception {
        return this.crypto.encrypt(bytes);
    }
}
