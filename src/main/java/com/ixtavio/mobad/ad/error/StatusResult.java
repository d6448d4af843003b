/*
 * Result that holds only a status, passed straight to BaseResult.
 */
package com.ixtavio.mobad.ad.error;

public class StatusResult extends BaseResult {
    public StatusResult(int status) {
        super(status);
    }
}
