/*
 * Checks which bundled template the JSON provider answers for each image mode. Each answer is told
 * apart by an outline: the main template's root id and name, and its first child's id.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.template;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.core.model.TemplateContext;
import com.bytedance.sdk.openadsdk.core.ugeno.provider.TemplateProviderBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateJsonProviderTest {

    /** The root's id, name and first child's id: which template came back. */
    private static String outline(String json) throws Exception {
        // A missing main_template, id, name or children key, or an empty children array, throws
        // and fails the test.
        JSONObject main = new JSONObject(json).getJSONObject("main_template");
        return main.getString("id") + ":" + main.getString("name") + ">"
                + main.getJSONArray("children").getJSONObject(0).getString("id");
    }

    @Test
    public void eachImageModeGetsItsBundledTemplate() throws Exception {
        TemplateProviderBase provider = new TemplateJsonProvider();
        TemplateContext context = new TemplateContext();

        String card = "flex_layout:FlexLayout>bg_image";
        // Modes 2, 3, 5 and 16 all share one card template.
        for (int mode : new int[]{2, 3, 5, 16}) {
            assertEquals(card, outline(provider.getTemplate(context, 1, mode)));
        }
        // Modes 4 and 15 each get a template of their own.
        assertEquals("root:FlexLayout>6cf38b", outline(provider.getTemplate(context, 1, 4)));
        assertEquals("frame_layout:FrameLayout>VideoPlaceholder", outline(provider.getTemplate(context, 1, 15)));
        String row = "root:FlexLayout>c54c94";
        // Mode 0 gets the row template, which the last check also expects as the default.
        assertEquals(row, outline(provider.getTemplate(context, 1, 0)));
        // a mode with no template of its own gets the default
        assertEquals(row, outline(provider.getTemplate(context, 7, 99)));
    }
}
