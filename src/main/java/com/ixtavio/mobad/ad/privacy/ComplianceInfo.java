/*
 * Immutable compliance links for a download ad. Each constructor fills one form of permission data
 * and leaves the other null. ComplianceReporter prefers permissionsUrl and falls back to the
 * permissions map.
 */
package com.ixtavio.mobad.ad.privacy;

import java.util.HashMap;

/**
 * 下载类广告的合规信息: 隐私协议、权限、功能介绍.
 */
public class ComplianceInfo {
    public final String privacyUrl;
    public final String permissionsUrl;
    public final HashMap<String, String> permissions;
    public final String descriptionUrl;

    /**
     * 腾讯: 三个链接.
     */
    public ComplianceInfo(String privacyAgreement, String permissionsUrl, String descriptionUrl) {
        this.privacyUrl = privacyAgreement;
        this.permissionsUrl = permissionsUrl;
        // With the link-based form, there is no permission map.
        this.permissions = null;
        this.descriptionUrl = descriptionUrl;
    }

    /**
     * 穿山甲: 权限以 名称->说明 给出.
     */
    public ComplianceInfo(String privacyUrl, HashMap<String, String> permissions, String functionDescUrl) {
        this.privacyUrl = privacyUrl;
        // With the map-based form, there is no permission link, so the reporter renders the map as
        // a page.
        this.permissionsUrl = null;
        this.permissions = permissions;
        this.descriptionUrl = functionDescUrl;
    }
}
