/*
 * Maps an ad error code to a readable message, with a generic message naming the code for any
 * other value.
 */
package com.ixtavio.mobad.ad;

/**
 * 广告错误码对应的错误信息.
 */
public class AdErrorMessages {

    public static String getMessage(int code) {
        switch (code) {
            case -1:
                return "no ad: filtered by vip or price threshold";
            case 11003:
                return "no ad fill";
            default:
                return "ad error, code:" + code;
        }
    }
}
