/*
 * Each call opens its own binding. It binds the bridge service and waits up to five seconds on a
 * one-slot queue for the binder handed to the connection callback. It then passes the encoded
 * Bundle to the remote interface and unbinds. A refused bind, a timeout, an interruption and a
 * remote error all surface as a BridgeException with CODE_TRANSPORT.
 */
package com.ixtavio.process.bridge.transport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixtavio.process.bridge.BridgeInterface;
import com.ixtavio.process.bridge.provider.BridgeException;
import com.ixtavio.process.bridge.request.BridgeRequest;
import com.ixtavio.process.bridge.server.BridgeService;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * SERVICE: binds {@link BridgeService}, sends the call through its {@link BridgeInterface} and
 * unbinds. The connection arrives on the main thread, so call it from a worker thread.
 */
final class ServiceBridge extends TransportBridge {

	private static final long BIND_TIMEOUT_MS = 5000;

	ServiceBridge(BridgeRequest request) {
		super(request);
	}

	@Override
	protected Bundle send(Bundle call) throws BridgeException {
		Context context = request.getContext();
		Intent intent = new Intent(request.getAction()).setClassName(context, BridgeService.class.getName());
		// Capacity one: only the first non-null binder is kept. offer drops any later one instead
		// of blocking the main thread.
		BlockingQueue<IBinder> binders = new ArrayBlockingQueue<>(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (service != null) {
					binders.offer(service);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		// The connection is released even when the bind is refused, before the exception is
		// thrown.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			context.unbindService(connection);
			throw new BridgeException(BridgeException.CODE_TRANSPORT, "bind refused: " + intent.getComponent());
		}
		try {
			// Blocks the calling thread. Called on the main thread, the connection callback could
			// not run during the wait, so it would always time out.
			IBinder binder = binders.poll(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
			if (binder == null) {
				throw new BridgeException(BridgeException.CODE_TRANSPORT, "bind timed out: " + intent.getComponent());
			}
			return BridgeInterface.Stub.asInterface(binder).call(call);
		} catch (InterruptedException e) {
			// poll clears the interrupt flag when it throws; setting it again lets callers still
			// see the interrupt.
			Thread.currentThread().interrupt();
			throw new BridgeException(BridgeException.CODE_TRANSPORT, "interrupted", e);
		} catch (RemoteException e) {
			throw new BridgeException(BridgeException.CODE_TRANSPORT, "remote failed", e);
		} finally {
			// Runs after a result and after each caught failure, so no binding outlives the call.
			context.unbindService(connection);
		}
	}
}
