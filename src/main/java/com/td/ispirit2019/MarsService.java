/*
 * Binder glue for a network service that takes send tasks, cancels them by id, registers and
 * unregisters push filters, sets account details and is told whether the app is in the foreground.
 * asInterface gives callers the local Stub in-process or a Proxy. Each Proxy method writes the
 * interface token and its arguments into a Parcel and calls transact with one of the TRANSACTION_
 * codes. onTransact on the Stub side checks the token, reads the arguments back in the same order
 * and calls the matching method. Binder arguments such as tasks and filters travel as strong
 * binders and are rebuilt with their own Stub.asInterface.
 */
package com.td.ispirit2019;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MarsService extends IInterface {
    int send(MarsTaskWrapper task, Bundle accInfo) throws RemoteException;

    void cancel(int taskId) throws RemoteException;

    void registerPushMessageFilter(MarsPushMessageFilter filter) throws RemoteException;

    void unregisterPushMessageFilter(MarsPushMessageFilter filter) throws RemoteException;

    void setAccountInfo(long uin, String userName) throws RemoteException;

    void setForeground(int isForeground) throws RemoteException;

    public abstract static class Stub extends Binder implements MarsService {
        private static final String DESCRIPTOR = "com.td.ispirit2019.MarsService";
        /**
         * Proxy and onTransact pick the method by these codes, so both ends must agree on each
         * number, counted from FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerPushMessageFilter = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterPushMessageFilter = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setAccountInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setForeground = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Attaching under the descriptor makes queryLocalInterface return this object for
            // in-process callers.
            this.attachInterface(this, "com.td.ispirit2019.MarsService");
        }

        public static MarsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.td.ispirit2019.MarsService");
                // Across processes, each call builds a fresh Proxy around the same binder.
                return iin != null && iin instanceof MarsService ? (MarsService)iin : new MarsService.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_send: {
                    // enforceInterface throws when the caller's token names a different interface,
                    // so a call meant for another interface is not read as this one.
                    data.enforceInterface("com.td.ispirit2019.MarsService");
                    // A null binder from the Proxy becomes a null task here, since asInterface
                    // returns null for null.
                    MarsTaskWrapper _arg0 = com.td.ispirit2019.MarsTaskWrapper.Stub.asInterface(data.readStrongBinder());
                    Bundle _arg1;
                    // The int flag before the Bundle tells a null Bundle (0) from a present one
                    // (1).
                    if (0 != data.readInt()) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }

                    int _result = this.send(_arg0, _arg1);
                    reply.writeNoException();
                    // Only send returns a value; the other calls write just the no-exception
                    // marker.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface("com.td.ispirit2019.MarsService");
                    int _arg0 = data.readInt();
                    this.cancel(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerPushMessageFilter: {
                    data.enforceInterface("com.td.ispirit2019.MarsService");
                    // In a remote process asInterface makes a new Proxy on each call, so the
                    // filter passed to unregister is not the same object that was registered
                    // earlier. Filters can be matched by asBinder() but not by object identity.
                    MarsPushMessageFilter _arg0 = com.td.ispirit2019.MarsPushMessageFilter.Stub.asInterface(data.readStrongBinder());
                    this.registerPushMessageFilter(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterPushMessageFilter: {
                    data.enforceInterface("com.td.ispirit2019.MarsService");
                    MarsPushMessageFilter _arg0 = com.td.ispirit2019.MarsPushMessageFilter.Stub.asInterface(data.readStrongBinder());
                    this.unregisterPushMessageFilter(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAccountInfo: {
                    data.enforceInterface("com.td.ispirit2019.MarsService");
                    // Read as a long then a string, the order in which setAccountInfo writes them.
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    this.setAccountInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setForeground: {
                    data.enforceInterface("com.td.ispirit2019.MarsService");
                    // The foreground state crosses as a plain int and is passed through unchecked.
                    int _arg0 = data.readInt();
                    this.setForeground(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Answers descriptor queries.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.td.ispirit2019.MarsService");
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation that turns each method into a transact call on the remote
         * binder it wraps.
         */
        private static class Proxy implements MarsService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.td.ispirit2019.MarsService";
            }

            /**
             * The write order is token, task binder, Bundle flag, then the Bundle. It must match
             * the read order in onTransact case TRANSACTION_send.
             */
            public int send(MarsTaskWrapper task, Bundle accInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.td.ispirit2019.MarsService");
                    // A null task travels as a null binder rather than failing here.
                    _data.writeStrongBinder(task != null ? task.asBinder() : null);
                    if (accInfo != null) {
                        _data.writeInt(1);
                        accInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Blocks until the service replies, because flags 0 request a two-way call.
                    this.mRemote.transact(TRANSACTION_send, _data, _reply, 0);
                    // Rethrows any exception the service reported, before the result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Sends only the id and reads back no result, so the caller cannot tell from this call
             * whether a task was cancelled.
             */
            public void cancel(int taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.td.ispirit2019.MarsService");
                    _data.writeInt(taskId);
                    this.mRemote.transact(TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void registerPushMessageFilter(MarsPushMessageFilter filter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.td.ispirit2019.MarsService");
                    // The filter crosses as its binder, which the service side wraps again with
                    // MarsPushMessageFilter.Stub.asInterface.
                    _data.writeStrongBinder(filter != null ? filter.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerPushMessageFilter, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void unregisterPushMessageFilter(MarsPushMessageFilter filter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.td.ispirit2019.MarsService");
                    // Sends the same binder that registration sent for this filter, since asBinder
                    // on a Stub returns the object itself.
                    _data.writeStrongBinder(filter != null ? filter.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_unregisterPushMessageFilter, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setAccountInfo(long uin, String userName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.td.ispirit2019.MarsService");
                    _data.writeLong(uin);
                    // Written after the long, matching the read order in onTransact.
                    _data.writeString(userName);
                    this.mRemote.transact(TRANSACTION_setAccountInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void setForeground(int isForeground) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.td.ispirit2019.MarsService");
                    // The int is passed as given; no mapping to 0 or 1 happens here.
                    _data.writeInt(isForeground);
                    this.mRemote.transact(TRANSACTION_setForeground, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
