package com.ixtavio.mobad.gdt;

/**
 * 腾讯错误码映射
 */
public class ErrorCodeMapper {
    /**
     * Only 5013 maps to an internal code, 11003. Every other code, including 0, becomes -1.
     */
    public static final int mapErrorCode(int errorCode) {
        if (errorCode == 5013) return 11003;
        return -1;
    }
}
