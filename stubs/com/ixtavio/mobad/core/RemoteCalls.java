// Stand-in for the Binder proxies the ad service generates for its listener interfaces (AIDL):
// a call on a remote listener travels as (method name, args) and its Stub runs it on the listener.
package com.ixtavio.mobad.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final class RemoteCalls {

    private RemoteCalls() {
    }

    static <T extends IInterface> T asInterface(IBinder binder, Class<T> type) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(type.getName());
        if (type.isInstance(local)) {
            return type.cast(local);
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("asBinder")) {
                return binder;
            }
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(binder, args);
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(type.getName());
                // AIDL-generated proxies give each method its own transaction code, but this stub
                // sends every call as FIRST_CALL_TRANSACTION carrying the method name, and
                // onTransact picks the method by name and argument count.
                data.writeString(method.getName());
                data.writeArray(args);
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                return null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }));
    }

    static boolean onTransact(IInterface target, Class<?> type, int code, Parcel data, Parcel reply) throws RemoteException {
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return false;
        }
        data.enforceInterface(type.getName());
        String name = data.readString();
        Object[] args = data.readArray(type.getClassLoader());
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == (args == null ? 0 : args.length)) {
                try {
                    method.invoke(target, args);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RemoteException(name + " failed: " + e);
                }
                reply.writeNoException();
                return true;
            }
        }
        return false;
    }
}
