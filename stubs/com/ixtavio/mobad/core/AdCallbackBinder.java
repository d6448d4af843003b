// Stand-in for the ad service's AIDL listener AdCallbackBinder: the events of a WebExportActivity page context.
package com.ixtavio.mobad.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdCallbackBinder extends IInterface {

    void onEvent(String contextId, String event, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements AdCallbackBinder {

        public Stub() {
            attachInterface(this, AdCallbackBinder.class.getName());
        }

        public static AdCallbackBinder asInterface(IBinder binder) {
            return RemoteCalls.asInterface(binder, AdCallbackBinder.class);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return RemoteCalls.onTransact(this, AdCallbackBinder.class, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }
}
