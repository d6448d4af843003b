package com.ixtavio.process.bridge.request;

import android.os.Bundle;

import com.ixtavio.process.bridge.provider.BridgeException;

/**
 * One bridged target method: sends the params to it and answers its result Bundle (code 0).
 */
public interface Bridge {

	Bundle call(Object... params) throws BridgeException;
}
