/*
 * Carries one status code that is set once at construction.
 */
package com.ixtavio.mobad.ad.error;

public class BaseResult {
    public final int status;

    public BaseResult(int status) {
        this.status = status;
    }
}
