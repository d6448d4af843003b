/*
 * Defines a one-method cross-process interface that takes a Bundle and returns a Bundle, following
 * the AIDL stub-and-proxy pattern. asInterface returns the local Stub when the binder lives in
 * this process and otherwise wraps the binder in Proxy. Proxy writes the descriptor, a null flag
 * and the Bundle, sends FIRST_CALL_TRANSACTION, and reads the result back. Stub.onTransact mirrors
 * that layout, runs call and writes the reply, so both sides must keep the same descriptor and
 * field order.
 */
package com.ixtavio.process.bridge;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface BridgeInterface extends IInterface {

	Bundle call(Bundle bundle) throws RemoteException;

	abstract class Stub extends Binder implements BridgeInterface {

		private static class Proxy implements BridgeInterface {
			/**
			 * Returned by getDefaultImpl and consulted only when transact reports the call as
			 * unhandled; while it is null, a false transact still goes on to read the reply.
			 */
			public static BridgeInterface sDefaultImpl;

			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public Bundle call(Bundle bundle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				Bundle result;
				try {
					data.writeInterfaceToken("com.ixtavio.process.bridge.IBridgeInterface");
					// The leading int is a presence flag, 1 for a Bundle and 0 for null, which
					// onTransact reads before deciding whether to unparcel anything.
					if (bundle != null) {
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					boolean status = remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
					// Fall back to the default implementation when the remote side does not handle the call
					if (!status) {
						BridgeInterface defaultImpl = Stub.getDefaultImpl();
						if (defaultImpl != null) {
							result = defaultImpl.call(bundle);
							return result;
						}
					}
					reply.readException();
					if (reply.readInt() != 0) {
						result = Bundle.CREATOR.createFromParcel(reply);
					} else {
						result = null;
					}
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}
		}

		public static BridgeInterface getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}

		public static BridgeInterface asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			} else {
				IInterface iInterface = binder.queryLocalInterface("com.ixtavio.process.bridge.IBridgeInterface");
				// queryLocalInterface finds an object only when the binder was attached in this
				// process under the same descriptor, as the Stub constructor does, so local
				// callers skip parceling.
				return iInterface != null && iInterface instanceof BridgeInterface ? (BridgeInterface) iInterface : new Proxy(binder);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			Bundle arg;
			switch (code) {
				// Interface descriptor query
				case INTERFACE_TRANSACTION:
					reply.writeString("com.ixtavio.process.bridge.IBridgeInterface");
					return true;
				case FIRST_CALL_TRANSACTION:
					data.enforceInterface("com.ixtavio.process.bridge.IBridgeInterface");
					if (data.readInt() != 0) {
						arg = Bundle.CREATOR.createFromParcel(data);
					} else {
						arg = null;
					}

					Bundle _result = call(arg);
					reply.writeNoException();
					if (_result != null) {
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}

					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		public Stub() {
			attachInterface(this, "com.ixtavio.process.bridge.IBridgeInterface");
		}
	}
}
