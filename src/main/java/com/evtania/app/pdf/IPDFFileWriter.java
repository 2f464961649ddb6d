/*
 * Written in the form the AIDL tool generates for IPDFFileWriter.aidl (the .aidl file is not in the tree).
 */
package com.evtania.app.pdf;

/**
 * Binder interface with fourteen calls. A caller in another process goes through Proxy and waits
 * until the Stub on the far side returns, while a caller in the same process gets the Stub itself
 * and calls it directly. Arguments travel in a Parcel in a fixed order per call.
 */
public interface IPDFFileWriter extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.evtania.app.pdf.IPDFFileWriter {
        /**
         * attachInterface registers this string, writeInterfaceToken puts it first in every
         * request, and enforceInterface checks it on receipt, so both processes must use the same
         * value.
         */
        private static final java.lang.String DESCRIPTOR = "com.evtania.app.pdf.IPDFFileWriter";

        /**
         * attachInterface makes queryLocalInterface on this binder return this object, which is
         * how asInterface avoids a Proxy for callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A binder from this process attached with DESCRIPTOR is cast and used
         * directly, so its calls skip parceling. Any other binder is wrapped in a new Proxy on
         * each call to this method.
         */
        public static com.evtania.app.pdf.IPDFFileWriter asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.evtania.app.pdf.IPDFFileWriter))) {
                return ((com.evtania.app.pdf.IPDFFileWriter) iin);
            }
            return new com.evtania.app.pdf.IPDFFileWriter.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers a descriptor query without an interface check, so a caller can learn
                // which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getPid: {
                    // enforceInterface throws SecurityException when the request's leading token
                    // is not DESCRIPTOR, which rejects a parcel meant for another interface.
                    data.enforceInterface(descriptor);
                    int _result = this.getPid();
                    reply.writeNoException();
                    // The result follows the no-exception marker, matching Proxy.getPid, which
                    // calls readException before readInt.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerProcessDeath: {
                    data.enforceInterface(descriptor);
                    // The binder goes to the implementation as received; a null written by the
                    // caller arrives as null.
                    android.os.IBinder _arg0 = data.readStrongBinder();
                    this.registerProcessDeath(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(descriptor);
                    // asInterface turns the received binder into a callback object, and a null
                    // binder becomes a null callback.
                    IPDFFileWriterCallback _arg0 = com.evtania.app.pdf.IPDFFileWriterCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(descriptor);
                    // For a callback that lives in another process, this is a new Proxy object,
                    // distinct from the one built when the callback was registered.
                    IPDFFileWriterCallback _arg0 = com.evtania.app.pdf.IPDFFileWriterCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openDocument: {
                    data.enforceInterface(descriptor);
                    // Three strings are read in the order cbId, filePath, password; readString
                    // gives null wherever the caller wrote null.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.openDocument(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openDocumentIfClosed: {
                    data.enforceInterface(descriptor);
                    // Uses the same three-string layout as openDocument under its own code.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.openDocumentIfClosed(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeDocument: {
                    data.enforceInterface(descriptor);
                    // A single string, the cbId, is the only argument.
                    String _arg0 = data.readString();
                    this.closeDocument(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loadDigitalSignatures: {
                    data.enforceInterface(descriptor);
                    // Reads one string, like closeDocument.
                    String _arg0 = data.readString();
                    this.loadDigitalSignatures(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_markupText: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    // createByteArray reads the length-prefixed array written by writeByteArray
                    // and gives null when the caller passed null.
                    byte[] _arg1 = data.createByteArray();
                    this.markupText(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_loadStamps: {
                    data.enforceInterface(descriptor);
                    // Reads one string, with no reply data beyond the marker.
                    String _arg0 = data.readString();
                    this.loadStamps(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createV8Stamp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    // Uses the same string-then-bytes layout as markupText.
                    byte[] _arg1 = data.createByteArray();
                    this.createV8Stamp(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateV8Stamp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    // The int sits between the two strings, matching updateV8Stamp in Proxy;
                    // reading in any other order would misread every later field.
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    byte[] _arg3 = data.createByteArray();
                    this.updateV8Stamp(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeV8Stamp: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    // Uses the same leading fields as updateV8Stamp, without the byte array.
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.removeV8Stamp(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_signDocument: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    // Reads a string and then bytes, like markupText and createV8Stamp.
                    byte[] _arg1 = data.createByteArray();
                    this.signDocument(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed go to Binder.onTransact, which handles the framework's own
                    // codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side of a remote binder. Each method fills a pooled request Parcel, sends it with
         * transact and flags 0, waits for the reply, and rethrows any exception the remote side
         * wrote.
         */
        private static class Proxy implements com.evtania.app.pdf.IPDFFileWriter {
            /**
             * The remote binder that every call is sent to, set once by the constructor.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, so handing this proxy on passes along the same remote
                // object.
                return mRemote;
            }

            /**
             * Not part of the interface; it gives the descriptor this proxy writes into each
             * request.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getPid() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                // Both parcels come from the Parcel pool and return to it in finally, even when
                // transact throws RemoteException.
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call, so transact returns only after the remote
                    // onTransact has filled _reply.
                    mRemote.transact(Stub.TRANSACTION_getPid, _data, _reply, 0);
                    // readException rethrows an exception the remote side recorded with
                    // writeException; after writeNoException it returns normally and the int can
                    // be read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Returned after the parcels are recycled, which is why the value is copied into a
                // local first.
                return _result;
            }

            @Override
            public void registerProcessDeath(android.os.IBinder b) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null b is written as a null binder and arrives as null.
                    _data.writeStrongBinder(b);
                    mRemote.transact(Stub.TRANSACTION_registerProcessDeath, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(com.evtania.app.pdf.IPDFFileWriterCallback cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder, not the callback object itself; a null callback
                    // is sent as a null binder.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(com.evtania.app.pdf.IPDFFileWriterCallback cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The receiver sees only this binder, so it can relate this call to an earlier
                    // registerCallback only through the binder it gets.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openDocument(String cbId, String filePath, String password) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order here must match TRANSACTION_openDocument in onTransact: cbId,
                    // filePath, password.
                    _data.writeString(cbId);
                    _data.writeString(filePath);
                    // The password travels as a plain string inside the Parcel.
                    _data.writeString(password);
                    mRemote.transact(Stub.TRANSACTION_openDocument, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openDocumentIfClosed(String cbId, String filePath, String password) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same layout as openDocument; only the transaction code differs.
                    _data.writeString(cbId);
                    _data.writeString(filePath);
                    _data.writeString(password);
                    mRemote.transact(Stub.TRANSACTION_openDocumentIfClosed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void closeDocument(String cbId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends one string and expects no reply data beyond the marker.
                    _data.writeString(cbId);
                    mRemote.transact(Stub.TRANSACTION_closeDocument, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loadDigitalSignatures(String cbId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cbId);
                    mRemote.transact(Stub.TRANSACTION_loadDigitalSignatures, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void markupText(String cbId, byte[] markupData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cbId);
                    // writeByteArray stores the length and then the bytes; null is written as
                    // length -1 and read back as null.
                    _data.writeByteArray(markupData);
                    mRemote.transact(Stub.TRANSACTION_markupText, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void loadStamps(String cbId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cbId);
                    mRemote.transact(Stub.TRANSACTION_loadStamps, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void createV8Stamp(String cbId, byte[] data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cbId);
                    // Uses the same string-then-bytes layout as markupText, read back by
                    // createByteArray.
                    _data.writeByteArray(data);
                    mRemote.transact(Stub.TRANSACTION_createV8Stamp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateV8Stamp(String cbId, int offset, String imageToken, byte[] data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cbId);
                    // offset goes between the two strings, mirroring the reads in onTransact.
                    _data.writeInt(offset);
                    _data.writeString(imageToken);
                    _data.writeByteArray(data);
                    mRemote.transact(Stub.TRANSACTION_updateV8Stamp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeV8Stamp(String cbId, int offset, String imageToken) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cbId);
                    // Matches updateV8Stamp's first three fields, with no byte array after them.
                    _data.writeInt(offset);
                    _data.writeString(imageToken);
                    mRemote.transact(Stub.TRANSACTION_removeV8Stamp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void signDocument(String cbId, byte[] data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cbId);
                    // Sends a string and then bytes, read on the other side by readString and
                    // createByteArray.
                    _data.writeByteArray(data);
                    mRemote.transact(Stub.TRANSACTION_signDocument, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * FIRST_CALL_TRANSACTION is the first code Binder leaves for user calls, and each method
         * adds its position, 0 to 13. Stub and Proxy both use these constants, so both processes
         * must agree on every number.
         */
        static final int TRANSACTION_getPid = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerProcessDeath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_openDocument = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_openDocumentIfClosed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_closeDocument = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_loadDigitalSignatures = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_markupText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_loadStamps = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_createV8Stamp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_updateV8Stamp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_removeV8Stamp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_signDocument = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    }

    /**
     * Across processes the int comes back in the reply Parcel after the no-exception marker.
     */
    int getPid() throws android.os.RemoteException;

    /**
     * The binder passes through unchanged; what happens to it is up to the implementation.
     */
    void registerProcessDeath(android.os.IBinder b) throws android.os.RemoteException;

    /**
     * Only the callback's binder crosses the process boundary, and the receiver rebuilds a
     * callback from it with IPDFFileWriterCallback.Stub.asInterface.
     */
    void registerCallback(com.evtania.app.pdf.IPDFFileWriterCallback cb) throws android.os.RemoteException;

    /**
     * The receiver rebuilds a callback from the binder in the same way as registerCallback.
     */
    void unregisterCallback(com.evtania.app.pdf.IPDFFileWriterCallback cb) throws android.os.RemoteException;

    /**
     * Returns nothing, so the reply carries no result beyond a possible exception.
     */
    void openDocument(String cbId, String filePath, String password) throws android.os.RemoteException;

    /**
     * Takes the same arguments as openDocument and is sent under a separate transaction code.
     */
    void openDocumentIfClosed(String cbId, String filePath, String password) throws android.os.RemoteException;

    /**
     * The caller gets back only the exception state.
     */
    void closeDocument(String cbId) throws android.os.RemoteException;

    /**
     * Carries one string argument and returns nothing.
     */
    void loadDigitalSignatures(String cbId) throws android.os.RemoteException;

    /**
     * markupData may be null; it arrives as null.
     */
    void markupText(String cbId, byte[] markupData) throws android.os.RemoteException;

    /**
     * Carries one string argument and returns nothing.
     */
    void loadStamps(String cbId) throws android.os.RemoteException;

    /**
     * data may be null and arrives as null on the other side.
     */
    void createV8Stamp(String cbId, byte[] data) throws android.os.RemoteException;

    /**
     * The arguments are sent in declaration order, which onTransact reads back in the same order.
     */
    void updateV8Stamp(String cbId, int offset, String imageToken, byte[] data) throws android.os.RemoteException;

    /**
     * Takes the same first three arguments as updateV8Stamp, in the same order.
     */
    void removeV8Stamp(String cbId, int offset, String imageToken) throws android.os.RemoteException;

    /**
     * data may be null and arrives as null; the reply carries only the exception state.
     */
    void signDocument(String cbId, byte[] data) throws android.os.RemoteException;

}
