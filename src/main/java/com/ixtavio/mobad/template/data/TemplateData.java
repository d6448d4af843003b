/*
 * Mutable ad card content. The setters return this so that calls can be chained. Images and their
 * descriptions are kept in two parallel lists.
 */
package com.ixtavio.mobad.template.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板渲染数据; 图片为本地文件路径.
 */
public class TemplateData {
    public String title;
    public String description;
    public String adLabel;
    public String buttonText;
    public boolean adFlagVisible;
    public AppInfoData appInfo;
    /**
     * The list references are final, but their contents can be changed.
     */
    public final List<String> images = new ArrayList<>();
    public final List<String> imageDescriptions = new ArrayList<>();

    public TemplateData setTitle(String title) {
        this.title = title;
        return this;
    }

    public TemplateData setDescription(String description) {
        this.description = description;
        return this;
    }

    public TemplateData setAdLabel(String adLabel) {
        this.adLabel = adLabel;
        return this;
    }

    public TemplateData setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public TemplateData setAdFlagVisible(boolean visible) {
        this.adFlagVisible = visible;
        return this;
    }

    /**
     * Adds to both lists together so that index i of images always matches index i of
     * imageDescriptions; for example, after two calls both lists hold two entries. Editing one
     * public list directly would break that pairing.
     */
    public TemplateData addImage(String path, String description) {
        images.add(path);
        imageDescriptions.add(description);
        return this;
    }

    public TemplateData setAppInfo(AppInfoData appInfo) {
        this.appInfo = appInfo;
        return this;
    }
}
