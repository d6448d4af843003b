// Stand-in for the MSP kit client SDK's MspSdk: apiProxy hands a module client's calls on to the kit
// and turns a kit failure the client does not declare into an MspSdkException.
package com.heytap.mspsdk;

import com.heytap.mspsdk.exception.MspSdkException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public final class MspSdk {

    private MspSdk() {
    }

    public static Object apiProxy(Object client) {
        return Proxy.newProxyInstance(client.getClass().getClassLoader(), client.getClass().getInterfaces(), (proxy, method, args) -> {
            try {
                return method.invoke(client, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                for (Class<?> declared : method.getExceptionTypes()) {
                    if (declared.isInstance(cause)) {
                        throw cause;
                    }
                }
                throw new MspSdkException("kit call " + method.getName() + " failed: " + cause, cause);
            }
        });
    }
}
