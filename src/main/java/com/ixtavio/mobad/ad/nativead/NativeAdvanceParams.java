/*
 * Parameters for a self-rendered native ad; they only carry its listener.
 */
package com.ixtavio.mobad.ad.nativead;

/**
 * 原生自渲染广告参数.
 */
public class NativeAdvanceParams {
    public NativeAdvanceListener listener;
}
