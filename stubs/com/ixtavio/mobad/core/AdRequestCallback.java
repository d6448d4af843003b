// Stand-in for the ad service's AIDL listener AdRequestCallback: how AdServer.loadAdWithCallback answers.
package com.ixtavio.mobad.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdRequestCallback extends IInterface {

    void onSuccess(Bundle ad) throws RemoteException;

    void onFailure(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements AdRequestCallback {

        public Stub() {
            attachInterface(this, AdRequestCallback.class.getName());
        }

        public static AdRequestCallback asInterface(IBinder binder) {
            return RemoteCalls.asInterface(binder, AdRequestCallback.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return RemoteCalls.onTransact(this, AdRequestCallback.class, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }
}
