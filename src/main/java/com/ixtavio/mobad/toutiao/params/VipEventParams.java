/*
 * Builds a fresh map that tags statistics with the ad position id and the fixed source tt.
 */
package com.ixtavio.mobad.toutiao.params;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计参数构造类
 */
public class VipEventParams {

    /**
     * posId相关统计参数构造
     *
     * @param posId 编号id
     * @return 统计参数
     */
    public static Map<String, String> buildAdPosParams(String posId) {
        // A new mutable map is made on each call, so callers may add their own keys.
        Map<String, String> params = new HashMap<>();
        params.put("adposId", posId);
        params.put("adSource", "tt");
        return params;
    }
}
