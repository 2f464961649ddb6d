/*
 * Binder glue for a push filter that receives a command id and a byte buffer and answers with a
 * boolean. A caller holding an IBinder goes through asInterface, which yields the local object
 * in-process or a Proxy that packs the arguments into a Parcel. Stub.onTransact unpacks them in
 * the same order on the receiving side, calls onRecv, and writes back the result and the buffer,
 * which the Proxy copies into the caller's array.
 */
package com.td.ispirit2019;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MarsPushMessageFilter extends IInterface {
    boolean onRecv(int cmdid, byte[] buffer) throws RemoteException;

    public abstract static class Stub extends Binder implements MarsPushMessageFilter {
        private static final String DESCRIPTOR = "com.td.ispirit2019.MarsPushMessageFilter";
        static final int TRANSACTION_onRecv = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registering the object under the descriptor lets queryLocalInterface find it, so
            // in-process callers skip parceling.
            this.attachInterface(this, "com.td.ispirit2019.MarsPushMessageFilter");
        }

        public static MarsPushMessageFilter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.td.ispirit2019.MarsPushMessageFilter");
                // A binder from another process has no local interface, so its calls go through a
                // new Proxy.
                return iin != null && iin instanceof MarsPushMessageFilter ? (MarsPushMessageFilter)iin : new MarsPushMessageFilter.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onRecv:
                    data.enforceInterface("com.td.ispirit2019.MarsPushMessageFilter");
                    int _arg0 = data.readInt();
                    byte[] _arg1 = data.createByteArray();
                    boolean _result = this.onRecv(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    // The buffer goes back after the result, in the order the Proxy reads them, so
                    // changes onRecv makes to the array reach the caller.
                    reply.writeByteArray(_arg1);
                    return true;
                // Answers descriptor queries.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.td.ispirit2019.MarsPushMessageFilter");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements MarsPushMessageFilter {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.td.ispirit2019.MarsPushMessageFilter";
            }

            public boolean onRecv(int cmdid, byte[] buffer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.td.ispirit2019.MarsPushMessageFilter");
                    _data.writeInt(cmdid);
                    _data.writeByteArray(buffer);
                    // Flags 0 make the call synchronous: it blocks until the other side has
                    // written the reply.
                    this.mRemote.transact(TRANSACTION_onRecv, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                    // Copies the returned bytes into the caller's own array; Parcel.readByteArray
                    // expects the same length as was sent.
                    _reply.readByteArray(buffer);
                } finally {
                    // Recycled in finally so both pooled parcels go back even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }
}
