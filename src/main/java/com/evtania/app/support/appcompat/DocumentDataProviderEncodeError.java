/*
 * Unchecked exception, so it can be thrown without a throws clause. It takes an optional message.
 */
package com.evtania.app.support.appcompat;

public class DocumentDataProviderEncodeError extends RuntimeException {
    public DocumentDataProviderEncodeError(){
        super();
    }

    public DocumentDataProviderEncodeError(String message) {
        super(message);
    }
}
