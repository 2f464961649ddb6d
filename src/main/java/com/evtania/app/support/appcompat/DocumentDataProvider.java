/*
 * Contract for a pluggable codec of document bytes. encode and decode transform whole byte arrays
 * and may throw any exception. isAssignableFor lets an implementation decide whether it applies to
 * a document, given its id, parameters, response headers, data type and the operation kind in
 * CallbackType.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.support.Params;

import java.util.List;
import java.util.Map;

public interface DocumentDataProvider {
    enum CallbackType {
        DOWNLOAD, UPLOAD, WRITE_DISK, READ_DISK
    }

    byte[] encode(byte[] dataBytes) throws Exception;

    byte[] decode(byte[] encodeBytes) throws Exception;

    boolean isAssignableFor(
            String documentId,
            Map<String, String> documentParams,
            Map<String, List<String>> customResponseHeaders,
            Params.DataType dataType,
            CallbackType callbackType
    );
}
