package com.bytedance.sdk.openadsdk.core.model;

/**
 * What a template provider is asked for a template with.
 */
public class TemplateContext {
}
