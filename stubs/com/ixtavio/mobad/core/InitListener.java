// Stand-in for the ad service's AIDL listener InitListener: how AdServer.init answers.
package com.ixtavio.mobad.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InitListener extends IInterface {

    void onInitResult(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements InitListener {

        public Stub() {
            attachInterface(this, InitListener.class.getName());
        }

        public static InitListener asInterface(IBinder binder) {
            return RemoteCalls.asInterface(binder, InitListener.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return RemoteCalls.onTransact(this, InitListener.class, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }
}
