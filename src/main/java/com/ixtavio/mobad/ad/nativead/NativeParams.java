package com.ixtavio.mobad.ad.nativead;

/**
 * 原生广告参数.
 */
public class NativeParams {
}
