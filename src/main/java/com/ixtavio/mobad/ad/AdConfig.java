package com.ixtavio.mobad.ad;

/**
 * 广告配置.
 */
public class AdConfig {
}
