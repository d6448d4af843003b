// Stand-in for the ad service's AIDL listener AdRequestObserver: follows an AdServer.loadAdWithObserver from start to end.
package com.ixtavio.mobad.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdRequestObserver extends IInterface {

    void onLoadStart(String posId) throws RemoteException;

    void onLoadEnd(String posId, int code, Bundle ad) throws RemoteException;

    abstract class Stub extends Binder implements AdRequestObserver {

        public Stub() {
            attachInterface(this, AdRequestObserver.class.getName());
        }

        public static AdRequestObserver asInterface(IBinder binder) {
            return RemoteCalls.asInterface(binder, AdRequestObserver.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return RemoteCalls.onTransact(this, AdRequestObserver.class, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }
}
