package com.ixtavio.mobad.base;

import com.ixtavio.mobad.template.AdTemplate;

public interface TemplateAdListener extends AdTemplate.TemplateRenderListener {
    void onPlayStateChanged(boolean status);
}
