/*
 * Checks that the GDT and Toutiao parameter builders both put the position under adposId and tag
 * the vendor under adSource, as gdt and tt respectively.
 */
package com.ixtavio.mobad.adapter.params;

import static org.junit.Assert.assertEquals;

import com.ixtavio.mobad.toutiao.params.VipEventParams;

import org.junit.Test;

import java.util.Map;

public class VipParamsTest {

    @Test
    public void eachVendorNamesItsSourceBesideThePosition() {
        Map<String, String> gdt = AdRequestParams.buildAdParams("pos-g");
        assertEquals("pos-g", gdt.get("adposId"));
        assertEquals("gdt", gdt.get("adSource"));
        Map<String, String> tt = VipEventParams.buildAdPosParams("pos-t");
        assertEquals("pos-t", tt.get("adposId"));
        assertEquals("tt", tt.get("adSource"));
    }
}
