/*
 * Maps error code 20001 to 11003; every other code gives -1.
 */
package com.ixtavio.mobad.tt;

/**
 * 穿山甲错误码映射
 */
public class ErrorCodeMapper {
    public static int map(int errorCode) {
        if (errorCode == 20001) return 11003;
        return -1;
    }
}
