package com.bytedance.sdk.openadsdk.core.ugeno.provider;

import com.bytedance.sdk.openadsdk.core.model.TemplateContext;

/**
 * Base of the UGeno template providers: a host asks for the template JSON of an ad.
 */
public abstract class TemplateProviderBase {

    /**
     * @param tc the ad's template context
     * @param t  template type
     * @param m  the ad's image mode
     * @return the template JSON
     */
    public String getTemplate(TemplateContext tc, int t, int m) {
        return loadTemplate(tc, t, m);
    }

    protected abstract String loadTemplate(TemplateContext tc, int t, int m);
}
