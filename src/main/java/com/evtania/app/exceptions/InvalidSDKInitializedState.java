/*
 * RuntimeException subclass, so it is unchecked, offering only an empty and a message constructor.
 */
package com.evtania.app.exceptions;

public class InvalidSDKInitializedState extends RuntimeException{
    public InvalidSDKInitializedState() {
        super();
    }

    public InvalidSDKInitializedState(final String message) {
        super(message);
    }
}
