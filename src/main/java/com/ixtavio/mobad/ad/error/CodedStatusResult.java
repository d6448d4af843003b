/*
 * Status result that also keeps a separate inner code.
 */
package com.ixtavio.mobad.ad.error;

public class CodedStatusResult extends BaseResult {
    public final int code;

    public CodedStatusResult(int innerCode, int status) {
        super(status);
        code = innerCode;
    }
}
