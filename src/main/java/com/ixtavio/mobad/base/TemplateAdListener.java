/*
 * Adds a play-state change callback to the template render listener contract.
 */
package com.ixtavio.mobad.base;

import com.ixtavio.mobad.template.TemplateView;

public interface TemplateAdListener extends TemplateView.TemplateRenderListener {
    void onPlayStateChanged(boolean status);
}
