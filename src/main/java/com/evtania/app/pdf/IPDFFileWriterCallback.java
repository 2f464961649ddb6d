/*
 * Written in the form the AIDL tool generates for IPDFFileWriterCallback.aidl (the .aidl file is not in the tree).
 */
package com.evtania.app.pdf;

/**
 * Binder callback contract with seventeen methods. A caller that holds an IBinder wraps it with
 * Stub.asInterface and calls these methods. Each call becomes one numbered transaction, which the
 * receiving Stub subclass unpacks and passes to its own implementation. Only getCallbackId returns
 * a value; the others are void. Every call is still sent synchronously, so a remote caller waits
 * until the implementation has run, and transport failures surface as RemoteException.
 */
public interface IPDFFileWriterCallback extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.evtania.app.pdf.IPDFFileWriterCallback {
        /**
         * Interface token written first in every request and checked by enforceInterface. It must
         * be identical on both ends, or each call is rejected before any argument is read.
         */
        private static final java.lang.String DESCRIPTOR = "com.evtania.app.pdf.IPDFFileWriterCallback";

        public Stub() {
            // Registering the descriptor makes queryLocalInterface on this Binder return this
            // object. That is how asInterface recognises a same-process caller and skips
            // marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.evtania.app.pdf.IPDFFileWriterCallback asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns an object only when obj is a local Binder that attached
            // this same descriptor. For a binder from another process it returns null, which leads
            // to the Proxy branch below.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.evtania.app.pdf.IPDFFileWriterCallback))) {
                return ((com.evtania.app.pdf.IPDFFileWriterCallback) iin);
            }
            // Remote case: every call on the returned Proxy is written into a Parcel and sent with
            // transact, then handled by onTransact in the owning process.
            return new com.evtania.app.pdf.IPDFFileWriterCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // Here the binder is the object itself; Proxy returns the remote handle it wraps
            // instead.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query; no interface token is checked for
                    // this code.
                    reply.writeString(descriptor);
                    // Returning true tells Binder the code was handled and the reply Parcel should
                    // go back to the caller.
                    return true;
                }
                case TRANSACTION_getCallbackId: {
                    // Throws when the leading token does not equal DESCRIPTOR, so a mismatched
                    // caller never reaches getCallbackId.
                    data.enforceInterface(descriptor);
                    String _result = this.getCallbackId();
                    // The marker must precede the result because Proxy.getCallbackId calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_onPdfDocumentOpened: {
                    data.enforceInterface(descriptor);
                    // Booleans travel as ints, and any nonzero value reads back as true. For
                    // example, onPdfDocumentOpened(true) is written as 1, and 0 != 1 yields true
                    // here.
                    boolean _arg0 = (0 != data.readInt());
                    this.onPdfDocumentOpened(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onV8StampItemRetrieveInProgress: {
                    data.enforceInterface(descriptor);
                    this.onV8StampItemRetrieveInProgress();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onV8StampItemRetrieved: {
                    data.enforceInterface(descriptor);
                    // The count int is passed to the implementation unchanged; no range is checked
                    // on either side.
                    int _arg0 = data.readInt();
                    this.onV8StampItemRetrieved(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onV8StampItemRetrieveFailed: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.onV8StampItemRetrieveFailed(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onV8StampItemCreated: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // createByteArray restores the array written by writeByteArray, including null
                    // when the caller passed null. The three strings before it may likewise arrive
                    // as null.
                    byte[] _arg3 = data.createByteArray();
                    this.onV8StampItemCreated(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onV8StampItemCreateFailed: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.onV8StampItemCreateFailed(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onV8StampCreateComplete: {
                    data.enforceInterface(descriptor);
                    // Read as int then string, matching the two writes in the proxy's
                    // onV8StampCreateComplete.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onV8StampCreateComplete(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onV8StampItemModified: {
                    data.enforceInterface(descriptor);
                    // Five values are read as int, string, byte array, string, int. This mirrors
                    // the Proxy write order for onV8StampItemModified and must change together
                    // with it.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    byte[] _arg2 = data.createByteArray();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    this.onV8StampItemModified(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onV8StampItemRemoved: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // Third argument decoded from an int in the same way as onPdfDocumentOpened:
                    // zero is false, anything else is true.
                    boolean _arg2 = (0 != data.readInt());
                    this.onV8StampItemRemoved(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDigitalSignaturesRetrieveInProgress: {
                    data.enforceInterface(descriptor);
                    this.onDigitalSignaturesRetrieveInProgress();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDigitalSignaturesRetrieved: {
                    data.enforceInterface(descriptor);
                    this.onDigitalSignaturesRetrieved();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDigitalSignatureCreated: {
                    data.enforceInterface(descriptor);
                    // String first, then int, the same order the proxy's onDigitalSignatureCreated
                    // writes.
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.onDigitalSignatureCreated(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDigitalSignatureCreateFailed: {
                    data.enforceInterface(descriptor);
                    this.onDigitalSignatureCreateFailed();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onValidateAfterDocumentSigned: {
                    data.enforceInterface(descriptor);
                    this.onValidateAfterDocumentSigned();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onValidateFailedAfterDocumentSigned: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    this.onValidateFailedAfterDocumentSigned(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTextMarkupComplete: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    this.onTextMarkupComplete(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unlisted codes fall through to Binder's own handling, which serves
                    // framework-reserved codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Caller-side implementation used when the binder lives in another process. It keeps no
         * state beyond the remote handle. Each method obtains two pooled Parcels, writes the token
         * and arguments, transacts, checks for a remote exception, and recycles both Parcels.
         */
        private static class Proxy implements com.evtania.app.pdf.IPDFFileWriterCallback {
            /**
             * Handle to the remote Stub, set once by the constructor and used for every transact.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped remote handle rather than this proxy, so binder-level
                // operations act on the remote object.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                // Same token that every method writes first and that the Stub enforces.
                return DESCRIPTOR;
            }

            @Override
            public String getCallbackId() throws android.os.RemoteException {
                // Request and reply Parcels come from a shared pool and are returned in finally.
                // They are therefore recycled even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: transact blocks until the remote
                    // onTransact has run and filled _reply.
                    mRemote.transact(Stub.TRANSACTION_getCallbackId, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply. Otherwise it
                    // consumes the no-exception marker, so the string that follows can be read.
                    _reply.readException();
                    // Reads the string the Stub wrote after writeNoException. It is null when the
                    // implementation returned null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onPdfDocumentOpened(boolean success) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0; the Stub treats any nonzero int as true.
                    _data.writeInt(success ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onPdfDocumentOpened, _data, _reply, 0);
                    // The reply is awaited and checked even though nothing is returned, so a
                    // failure inside the remote implementation surfaces here as an exception.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemRetrieveInProgress() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments: the request carries only the interface token, and the code
                    // alone selects the method.
                    mRemote.transact(Stub.TRANSACTION_onV8StampItemRetrieveInProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemRetrieved(int count) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(count);
                    mRemote.transact(Stub.TRANSACTION_onV8StampItemRetrieved, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemRetrieveFailed(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    mRemote.transact(Stub.TRANSACTION_onV8StampItemRetrieveFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemCreated(String stampFile, String thumbnailFile, String imageId, byte[] itemData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Three strings followed by the byte array, the order the Stub reads them.
                    // writeByteArray records the length first, so a null array arrives as null
                    // rather than empty.
                    _data.writeString(stampFile);
                    _data.writeString(thumbnailFile);
                    _data.writeString(imageId);
                    _data.writeByteArray(itemData);
                    mRemote.transact(Stub.TRANSACTION_onV8StampItemCreated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemCreateFailed(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    mRemote.transact(Stub.TRANSACTION_onV8StampItemCreateFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampCreateComplete(int code, String outputFile) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // An int followed by a string. Reordering these writes without the matching
                    // reads in onTransact would misalign the stream.
                    _data.writeInt(code);
                    _data.writeString(outputFile);
                    mRemote.transact(Stub.TRANSACTION_onV8StampCreateComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemModified(int code, String error, byte[] itemData, String outputFile, int offset) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order code, error, itemData, outputFile, offset must stay in step
                    // with the five reads in the Stub's case for this transaction.
                    _data.writeInt(code);
                    _data.writeString(error);
                    _data.writeByteArray(itemData);
                    _data.writeString(outputFile);
                    _data.writeInt(offset);
                    mRemote.transact(Stub.TRANSACTION_onV8StampItemModified, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onV8StampItemRemoved(String outputFile, String imageId, boolean removed) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(outputFile);
                    _data.writeString(imageId);
                    // After the two strings, the flag is sent as 1 or 0.
                    _data.writeInt(removed ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onV8StampItemRemoved, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDigitalSignaturesRetrieveInProgress() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onDigitalSignaturesRetrieveInProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDigitalSignaturesRetrieved() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onDigitalSignaturesRetrieved, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDigitalSignatureCreated(String outputFile, int count) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // String, then int, matching readString then readInt in the Stub's case for
                    // this code.
                    _data.writeString(outputFile);
                    _data.writeInt(count);
                    mRemote.transact(Stub.TRANSACTION_onDigitalSignatureCreated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDigitalSignatureCreateFailed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onDigitalSignatureCreateFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onValidateAfterDocumentSigned() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onValidateAfterDocumentSigned, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onValidateFailedAfterDocumentSigned(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    mRemote.transact(Stub.TRANSACTION_onValidateFailedAfterDocumentSigned, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTextMarkupComplete(String outputFile) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A single string that may be null; the Stub's readString restores null as
                    // null.
                    _data.writeString(outputFile);
                    mRemote.transact(Stub.TRANSACTION_onTextMarkupComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Each transaction code is FIRST_CALL_TRANSACTION plus the method's position, from 0 for
         * getCallbackId to 16 for onTextMarkupComplete. Both ends switch on these numbers, so
         * inserting or reordering entries breaks calls between peers built with different
         * numbering.
         */
        static final int TRANSACTION_getCallbackId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPdfDocumentOpened = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onV8StampItemRetrieveInProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onV8StampItemRetrieved = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onV8StampItemRetrieveFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onV8StampItemCreated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onV8StampItemCreateFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onV8StampCreateComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onV8StampItemModified = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onV8StampItemRemoved = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onDigitalSignaturesRetrieveInProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onDigitalSignaturesRetrieved = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_onDigitalSignatureCreated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_onDigitalSignatureCreateFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_onValidateAfterDocumentSigned = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_onValidateFailedAfterDocumentSigned = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_onTextMarkupComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    }

    /**
     * Only method with a result. It is sent as code FIRST_CALL_TRANSACTION + 0 and answered with a
     * string that may be null.
     */
    String getCallbackId() throws android.os.RemoteException;

    /**
     * Code + 1; the flag crosses the process boundary as an int.
     */
    void onPdfDocumentOpened(boolean success) throws android.os.RemoteException;

    void onV8StampItemRetrieveInProgress() throws android.os.RemoteException;

    void onV8StampItemRetrieved(int count) throws android.os.RemoteException;

    void onV8StampItemRetrieveFailed(int code) throws android.os.RemoteException;

    /**
     * Code + 5; three strings and a byte array are sent in declared order, and any of them may be
     * null.
     */
    void onV8StampItemCreated(String stampFile, String thumbnailFile, String imageId, byte[] itemData) throws android.os.RemoteException;

    void onV8StampItemCreateFailed(int code) throws android.os.RemoteException;

    void onV8StampCreateComplete(int code, String outputFile) throws android.os.RemoteException;

    /**
     * Code + 8; the five parameters are marshalled in declared order, and the Stub reads them back
     * in the same sequence.
     */
    void onV8StampItemModified(int code, String error, byte[] itemData, String outputFile, int offset) throws android.os.RemoteException;

    void onV8StampItemRemoved(String outputFile, String imageId, boolean removed) throws android.os.RemoteException;

    void onDigitalSignaturesRetrieveInProgress() throws android.os.RemoteException;

    void onDigitalSignaturesRetrieved() throws android.os.RemoteException;

    void onDigitalSignatureCreated(String outputFile, int count) throws android.os.RemoteException;

    void onDigitalSignatureCreateFailed() throws android.os.RemoteException;

    void onValidateAfterDocumentSigned() throws android.os.RemoteException;

    void onValidateFailedAfterDocumentSigned(int code) throws android.os.RemoteException;

    /**
     * Code + 16, the last assigned number, so an added method would take + 17 on both sides.
     */
    void onTextMarkupComplete(String outputFile) throws android.os.RemoteException;

}
