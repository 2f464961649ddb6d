/*
 * Hand-written in the form the AIDL tool generates for:
 *
 * package com.evtania.app.ofd;
 * import com.evtania.app.ofd.IOfdFileConvertCallback;
 * interface IOfdFileConverter {
 *     int getPid();
 *     void registerProcessDeath(IBinder binder);
 *     void registerCallback(IOfdFileConvertCallback callback);
 *     void unregisterCallback(IOfdFileConvertCallback callback);
 *     void convert(String filePath);
 *     String getResult();
 *     int getTotalSegments();
 *     int getCompletion();
 *     int getStatusCode();
 *     String getStatusInfo();
 * }
 */
package com.evtania.app.ofd;

/**
 * Client and service share this Binder contract. Every method is one blocking transaction, and any
 * of them can throw RemoteException when the call fails in transport.
 */
public interface IOfdFileConverter extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.evtania.app.ofd.IOfdFileConverter {
        /**
         * Interface token. Each Proxy call writes it first and each onTransact case checks it with
         * enforceInterface, so both sides must carry the same string. It is also the key under
         * which attachInterface and queryLocalInterface find the local object.
         */
        private static final java.lang.String DESCRIPTOR = "com.evtania.app.ofd.IOfdFileConverter";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface, in the same
            // process, return the implementation itself instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evtania.app.ofd.IOfdFileConverter interface,
         * generating a proxy if needed.
         */
        public static com.evtania.app.ofd.IOfdFileConverter asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy around nothing, so callers must check
            // the result.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder lives in this process and
            // was attached under the same descriptor. In that case calls go straight to the
            // implementation with no parcels.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.evtania.app.ofd.IOfdFileConverter))) {
                return ((com.evtania.app.ofd.IOfdFileConverter) iin);
            }
            // Otherwise the binder belongs to another process, and every call is marshalled
            // through a new Proxy.
            return new com.evtania.app.ofd.IOfdFileConverter.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case below reads arguments in the exact order the matching Proxy method wrote
            // them and calls the implementation. It then writes the no-exception marker before any
            // result.
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // The descriptor query is answered without checking a token, since the caller is
                // asking which interface this is.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getPid: {
                    // A parcel whose token is not DESCRIPTOR is rejected here, before any argument
                    // is read.
                    data.enforceInterface(descriptor);
                    int _result = this.getPid();
                    // The marker must precede the result because the Proxy calls readException
                    // before it reads the int. Swapping them would make the client misread the
                    // reply.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerProcessDeath: {
                    data.enforceInterface(descriptor);
                    android.os.IBinder _arg0;
                    // The binder is passed on raw and may be null if the client sent none.
                    _arg0 = data.readStrongBinder();
                    this.registerProcessDeath(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(descriptor);
                    com.evtania.app.ofd.IOfdFileConvertCallback _arg0;
                    // The callback binder is wrapped back into the callback interface. A null
                    // binder gives a null callback.
                    _arg0 = com.evtania.app.ofd.IOfdFileConvertCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(descriptor);
                    com.evtania.app.ofd.IOfdFileConvertCallback _arg0;
                    _arg0 = com.evtania.app.ofd.IOfdFileConvertCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_convert: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // The path arrives as the Proxy wrote it and is null when the client passed
                    // null.
                    _arg0 = data.readString();
                    this.convert(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getResult: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getResult();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getTotalSegments: {
                    data.enforceInterface(descriptor);
                    int _result = this.getTotalSegments();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCompletion: {
                    data.enforceInterface(descriptor);
                    int _result = this.getCompletion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getStatusCode: {
                    data.enforceInterface(descriptor);
                    int _result = this.getStatusCode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getStatusInfo: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getStatusInfo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side. Each method fills a data parcel, waits in transact until the service
         * replies, and unpacks the reply. It holds no state except the remote binder.
         */
        private static class Proxy implements com.evtania.app.ofd.IOfdFileConverter {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returning the remote binder lets this Proxy be handed on as the same service.
                return mRemote;
            }

            /**
             * Gives the same token that the Stub checks in onTransact.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getPid() throws android.os.RemoteException {
                // Parcels are obtained here and recycled in the finally block, so an exception
                // during transact or readException still releases both.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: this thread waits until the service has
                    // written the reply.
                    mRemote.transact(Stub.TRANSACTION_getPid, _data, _reply, 0);
                    // Rethrows on this side an exception that the implementation threw and the
                    // reply carried.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // The int was copied out before recycling, so it stays valid after the parcels are
                // released.
                return _result;
            }
            @Override
            public void registerProcessDeath(android.os.IBinder binder) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The caller's binder is written as a strong reference, so the service
                    // receives a handle to that object.
                    _data.writeStrongBinder(binder);
                    mRemote.transact(Stub.TRANSACTION_registerProcessDeath, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void registerCallback(com.evtania.app.ofd.IOfdFileConvertCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback goes over as a null binder. Otherwise its binder is sent so
                    // the service can call back into it.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void unregisterCallback(com.evtania.app.ofd.IOfdFileConvertCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded exactly as in registerCallback.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void convert(java.lang.String filePath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null path is written as a null string, and the Stub reads it back as null.
                    _data.writeString(filePath);
                    mRemote.transact(Stub.TRANSACTION_convert, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public java.lang.String getResult() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getResult, _data, _reply, 0);
                    _reply.readException();
                    // readString gives null when the service returned null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override
            public int getTotalSegments() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTotalSegments, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override
            public int getCompletion() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCompletion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override
            public int getStatusCode() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getStatusCode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override
            public java.lang.String getStatusInfo() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getStatusInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes run in declaration order from FIRST_CALL_TRANSACTION, and both Stub and Proxy use
         * them. A client and a service built from differently ordered lists would call the wrong
         * methods.
         */
        static final int TRANSACTION_getPid = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerProcessDeath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_convert = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getTotalSegments = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getCompletion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getStatusCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getStatusInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    }

    /**
     * A service implements these by extending Stub, and a client calls them through the object
     * asInterface returns.
     */
    public int getPid() throws android.os.RemoteException;
    /**
     * Takes a plain binder rather than a callback interface, so the Stub hands over whatever
     * binder arrives without wrapping it.
     */
    public void registerProcessDeath(android.os.IBinder binder) throws android.os.RemoteException;
    public void registerCallback(com.evtania.app.ofd.IOfdFileConvertCallback callback) throws android.os.RemoteException;
    public void unregisterCallback(com.evtania.app.ofd.IOfdFileConvertCallback callback) throws android.os.RemoteException;
    public void convert(java.lang.String filePath) throws android.os.RemoteException;
    public java.lang.String getResult() throws android.os.RemoteException;
    public int getTotalSegments() throws android.os.RemoteException;
    public int getCompletion() throws android.os.RemoteException;
    public int getStatusCode() throws android.os.RemoteException;
    public java.lang.String getStatusInfo() throws android.os.RemoteException;
}
