package com.bytedance.sdk.openadsdk.core.ugeno.provider;

import com.bytedance.sdk.openadsdk.core.model.TemplateContext;

/**
 * Base of the UGeno template providers: a host asks for the template JSON of an ad.
 */
public abstract class TemplateProviderBase {

    /**
     * @param templateContext the ad's template context
     * @param templateType    template type
     * @param imageMode       the ad's image mode
     * @return the template JSON
     */
    public String getTemplate(TemplateContext templateContext, int templateType, int imageMode) {
        // Only forwards the request. Subclasses supply the template through loadTemplate.
        return loadTemplate(templateContext, templateType, imageMode);
    }

    protected abstract String loadTemplate(TemplateContext templateContext, int templateType, int imageMode);
}
