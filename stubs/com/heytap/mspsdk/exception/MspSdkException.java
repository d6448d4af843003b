// Stand-in for the MSP kit client SDK's MspSdkException: a kit call that failed.
package com.heytap.mspsdk.exception;

public class MspSdkException extends RuntimeException {

    public MspSdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
