// Stand-in for the ad service's AIDL listener AdListenerBinder: the listener WebExportActivity binds to a page context.
package com.ixtavio.mobad.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdListenerBinder extends IInterface {

    void onBound(String contextId, Bundle config, long timeoutMillis) throws RemoteException;

    abstract class Stub extends Binder implements AdListenerBinder {

        public Stub() {
            attachInterface(this, AdListenerBinder.class.getName());
        }

        public static AdListenerBinder asInterface(IBinder binder) {
            return RemoteCalls.asInterface(binder, AdListenerBinder.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return RemoteCalls.onTransact(this, AdListenerBinder.class, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }
}
