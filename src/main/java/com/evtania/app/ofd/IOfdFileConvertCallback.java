/*
 * Hand-written in the form the AIDL tool generates for:
 *
 * package com.evtania.app.ofd;
 * interface IOfdFileConvertCallback {
 *     void onStatusChanged(int code, String message);
 * }
 */
package com.evtania.app.ofd;

/**
 * A callback with one method, onStatusChanged, that can be called across processes through Binder.
 * Stub is the receiving side and Stub.Proxy is the sending side.
 */
public interface IOfdFileConvertCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.evtania.app.ofd.IOfdFileConvertCallback {
        /**
         * The interface token. The Proxy writes it into each call and onTransact checks it, so
         * both sides must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.evtania.app.ofd.IOfdFileConvertCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
            // caller and the callback share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evtania.app.ofd.IOfdFileConvertCallback interface,
         * generating a proxy if needed.
         */
        public static com.evtania.app.ofd.IOfdFileConvertCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the stub itself is returned and calls go to it directly;
            // otherwise a Proxy sends them through the binder.
            if (((iin != null) && (iin instanceof com.evtania.app.ofd.IOfdFileConvertCallback))) {
                return ((com.evtania.app.ofd.IOfdFileConvertCallback) iin);
            }
            return new com.evtania.app.ofd.IOfdFileConvertCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the Binder framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    // Throws SecurityException when the token written by the caller is not
                    // DESCRIPTOR.
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // Arguments are read in the order the Proxy writes them: the int code first,
                    // then the message string.
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onStatusChanged(_arg0, _arg1);
                    // Marks the call as successful, so the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.evtania.app.ofd.IOfdFileConvertCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStatusChanged(int code, java.lang.String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    // Flags of 0 make the call synchronous: it waits until the receiving side's
                    // onStatusChanged returns.
                    mRemote.transact(Stub.TRANSACTION_onStatusChanged, _data, _reply, 0);
                    // Rethrows on this side any exception the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    // The parcels go back to the pool in finally, including when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The first user transaction code. Stub and Proxy both use this constant, so they agree on
         * it.
         */
        static final int TRANSACTION_onStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * Implemented by subclasses of Stub. When called through a Proxy, it throws RemoteException if
     * the transaction fails, for example when the receiving process has died.
     */
    public void onStatusChanged(int code, java.lang.String message) throws android.os.RemoteException;
}
