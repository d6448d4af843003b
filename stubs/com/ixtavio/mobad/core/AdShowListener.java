// Stand-in for the ad service's AIDL listener AdShowListener: how AdShowActivity shows an ad.
package com.ixtavio.mobad.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdShowListener extends IInterface {

    void onAdShow(String posId, String requestId) throws RemoteException;

    void onAdShowFailed(String posId, int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements AdShowListener {

        public Stub() {
            attachInterface(this, AdShowListener.class.getName());
        }

        public static AdShowListener asInterface(IBinder binder) {
            return RemoteCalls.asInterface(binder, AdShowListener.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return RemoteCalls.onTransact(this, AdShowListener.class, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }
}
