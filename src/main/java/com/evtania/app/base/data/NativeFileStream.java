/*
 * Declares static native calls that report available bytes and read bytes for an integer handle.
 */
package com.evtania.app.base.data;

public class NativeFileStream {

    public native static int getAvailableBytes(int handle);
    public native static byte[] read(int handle, int numBytes);
    public native static byte[] readFully(int handle, int numBytes);

}
