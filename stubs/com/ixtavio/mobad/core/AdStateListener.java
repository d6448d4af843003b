// Stand-in for the ad service's AIDL listener AdStateListener: the states of an ad in AdShowActivity.
package com.ixtavio.mobad.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdStateListener extends IInterface {

    void onStateChanged(String posId, int state) throws RemoteException;

    abstract class Stub extends Binder implements AdStateListener {

        public Stub() {
            attachInterface(this, AdStateListener.class.getName());
        }

        public static AdStateListener asInterface(IBinder binder) {
            return RemoteCalls.asInterface(binder, AdStateListener.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return RemoteCalls.onTransact(this, AdStateListener.class, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }
}
