// Stand-in for the ad service's AIDL listener AdRequestListener: how AdServer.loadAd answers.
package com.ixtavio.mobad.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdRequestListener extends IInterface {

    void onAdLoaded(String posId, Bundle ad) throws RemoteException;

    void onAdFailed(String posId, int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements AdRequestListener {

        public Stub() {
            attachInterface(this, AdRequestListener.class.getName());
        }

        public static AdRequestListener asInterface(IBinder binder) {
            return RemoteCalls.asInterface(binder, AdRequestListener.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return RemoteCalls.onTransact(this, AdRequestListener.class, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }
}
