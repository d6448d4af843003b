package com.ixtavio.mobad.ad;

/**
 * 广告配置集合.
 */
public class AdConfigs {

    /**
     * 单个广告类型的配置.
     */
    public static class Config {
    }
}
