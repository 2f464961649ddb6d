/*
 * Defines a Binder interface through which a task object offers four calls across processes: a
 * properties Bundle, req2buf returning bytes, buf2resp taking bytes and returning an int, and
 * onTaskEnd taking two error ints. Stub is the receiving side: onTransact matches a transaction
 * code, checks the interface token, unpacks the arguments, calls the implementation and packs the
 * result. Proxy is the calling side: each method writes the token and arguments to a Parcel, sends
 * it with the same code and reads the reply in the same order. asInterface picks between the local
 * object and a Proxy, so both sides must keep identical codes and parcel layouts.
 */
package com.td.ispirit2019;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MarsTaskWrapper extends IInterface
{
  Bundle getProperties() throws RemoteException;

  byte[] req2buf() throws RemoteException;

  int buf2resp(byte[] buf) throws RemoteException;

  void onTaskEnd(int errType, int errCode) throws RemoteException;

  public static abstract class Stub extends Binder implements MarsTaskWrapper {
    /**
     * The descriptor is the interface's identity: the attachInterface key, every token Proxy
     * writes and every enforceInterface check use this same text, so changing one copy alone
     * breaks the match.
     */
    private static final String DESCRIPTOR = "com.td.ispirit2019.MarsTaskWrapper";
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION: getProperties 0, req2buf 1, buf2resp 2,
     * onTaskEnd 3. A peer built with other offsets would run the wrong method.
     */
    static final int TRANSACTION_buf2resp = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_getProperties = IBinder.FIRST_CALL_TRANSACTION + 0;
    static final int TRANSACTION_onTaskEnd = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_req2buf = IBinder.FIRST_CALL_TRANSACTION + 1;

    public Stub() {
      // Registering this object under the descriptor lets queryLocalInterface find it when caller
      // and implementation share a process.
      attachInterface(this, "com.td.ispirit2019.MarsTaskWrapper");
    }

    public static MarsTaskWrapper asInterface(IBinder binder) {
      if (binder == null)
        return null;
      IInterface iin = binder.queryLocalInterface("com.td.ispirit2019.MarsTaskWrapper");
      // A local match means calls go straight to the object with no parceling; otherwise the
      // remote binder is wrapped in a Proxy.
      if ((iin == null) || (!(iin instanceof MarsTaskWrapper)))
        return new Proxy(binder);
      return (MarsTaskWrapper)iin;
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
      Object result;
      switch (code)
      {
        default:
          // Codes not listed here go to Binder's own handling, which returns false for codes it
          // does not know.
          return super.onTransact(code, data, reply, flags);
        // The caller is asking for the descriptor. No interface token is expected here.
        case IBinder.INTERFACE_TRANSACTION:
          reply.writeString("com.td.ispirit2019.MarsTaskWrapper");
          return true;
        case TRANSACTION_getProperties:
          data.enforceInterface("com.td.ispirit2019.MarsTaskWrapper");
          result = getProperties();
          reply.writeNoException();
          // The leading int marks presence: 1 followed by the Bundle, or 0 alone for null.
          // Proxy.getProperties reads this flag before building a Bundle, and the 1 passed to
          // writeToParcel is the return-value flag.
          if (result != null) {
            reply.writeInt(1);
            ((Bundle)result).writeToParcel(reply, 1);
          }
          else
          {
            reply.writeInt(0);
          }
          return true;
        case TRANSACTION_req2buf:
          data.enforceInterface("com.td.ispirit2019.MarsTaskWrapper");
          result = req2buf();
          reply.writeNoException();
          reply.writeByteArray((byte[])result);
          return true;
        case TRANSACTION_buf2resp:
          data.enforceInterface("com.td.ispirit2019.MarsTaskWrapper");
          // createByteArray reads the length-prefixed array that Proxy.buf2resp wrote with
          // writeByteArray.
          int resp = buf2resp(data.createByteArray());
          reply.writeNoException();
          reply.writeInt(resp);
          return true;
        // TRANSACTION_onTaskEnd leaves the switch and runs the shared handling below.
        case TRANSACTION_onTaskEnd:
      }
      data.enforceInterface("com.td.ispirit2019.MarsTaskWrapper");
      // Java evaluates arguments left to right, so the first int read is errType and the second
      // errCode, the order in which Proxy.onTaskEnd writes them.
      onTaskEnd(data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    }

    private static class Proxy
            implements MarsTaskWrapper
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public int buf2resp(byte[] buf)
              throws RemoteException
      {
        // Parcels come from a pool and are recycled in finally even when transact or readException
        // throws. Flag 0 makes transact wait for the reply.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.td.ispirit2019.MarsTaskWrapper");
          data.writeByteArray(buf);
          this.mRemote.transact(TRANSACTION_buf2resp, data, reply, 0);
          // readException rethrows any exception the remote onTransact reported, before any result
          // is read.
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return "com.td.ispirit2019.MarsTaskWrapper";
      }

      public Bundle getProperties()
              throws RemoteException
      {
        Bundle bundle = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.td.ispirit2019.MarsTaskWrapper");
          this.mRemote.transact(TRANSACTION_getProperties, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
            bundle = Bundle.CREATOR.createFromParcel(reply);
          return bundle;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public byte[] req2buf()
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.td.ispirit2019.MarsTaskWrapper");
          this.mRemote.transact(TRANSACTION_req2buf, data, reply, 0);
          reply.readException();
          return reply.createByteArray();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onTaskEnd(int errType, int errCode)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.td.ispirit2019.MarsTaskWrapper");
          data.writeInt(errType);
          data.writeInt(errCode);
          this.mRemote.transact(TRANSACTION_onTaskEnd, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
