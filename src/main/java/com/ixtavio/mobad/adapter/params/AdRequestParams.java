/*
 * Builds a new request tag map holding the SDK ad position id under adposId and the fixed source
 * tag gdt.
 */
package com.ixtavio.mobad.adapter.params;

import java.util.HashMap;
import java.util.Map;

public class AdRequestParams {
    public static Map<String,String> buildAdParams(String sourceId){
        Map<String, String> map = new HashMap<>();
        //sourceId是SDK对应的广告位
        map.put("adposId",sourceId);
        map.put("adSource","gdt");
        return map;
    }
}
