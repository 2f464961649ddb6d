/*
 * Unchecked exception, so it can be thrown without a throws clause. It takes an optional message.
 */
package com.evtania.app.support.appcompat;

public class DocumentDataProviderNotFoundException extends RuntimeException {
    public DocumentDataProviderNotFoundException(){
        super();
    }

    public DocumentDataProviderNotFoundException(String message) {
        super(message);
    }
}
