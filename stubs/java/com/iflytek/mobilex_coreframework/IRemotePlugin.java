// Stand-in for com.iflytek.mobilex_coreframework.IRemotePlugin (iFlytek mobileX core framework),
// the AIDL interface an APK plugin's remote service implements, written out as aidl would: the
// Stub answers transactions in the plugin, the Proxy sends them from the host.
package com.iflytek.mobilex_coreframework;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemotePlugin extends IInterface {

    String getPluginInfo() throws RemoteException;

    void onVersionCheck(boolean result) throws RemoteException;

    Intent getEnterPluginIntent() throws RemoteException;

    abstract class Stub extends Binder implements IRemotePlugin {
        private static final String DESCRIPTOR = "com.iflytek.mobilex_coreframework.IRemotePlugin";
        static final int TRANSACTION_getPluginInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onVersionCheck = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEnterPluginIntent = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemotePlugin asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemotePlugin) {
                return (IRemotePlugin) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getPluginInfo:
                    data.enforceInterface(DESCRIPTOR);
                    String info = getPluginInfo();
                    reply.writeNoException();
                    reply.writeString(info);
                    return true;
                case TRANSACTION_onVersionCheck:
                    data.enforceInterface(DESCRIPTOR);
                    onVersionCheck(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getEnterPluginIntent:
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent = getEnterPluginIntent();
                    reply.writeNoException();
                    if (intent != null) {
                        reply.writeInt(1);
                        // Code generated by aidl writes a returned Parcelable with
                        // PARCELABLE_WRITE_RETURN_VALUE as the flags; this stub passes 0.
                        intent.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The Proxy that aidl generates also has a getInterfaceDescriptor() method returning
         * DESCRIPTOR, which this one lacks.
         */
        private static class Proxy implements IRemotePlugin {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getPluginInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPluginInfo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVersionCheck(boolean result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result ? 1 : 0);
                    remote.transact(TRANSACTION_onVersionCheck, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Intent getEnterPluginIntent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getEnterPluginIntent, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
