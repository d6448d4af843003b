// Stand-in for the Pangle (CSJ) SDK's com.bytedance.sdk.openadsdk.ComplianceInfo of a download ad.
package com.bytedance.sdk.openadsdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The details here are made up from the code id, unlike the Pangle SDK, which returns the download
 * app's real details.
 */
public class ComplianceInfo {
    private final String codeId;

    ComplianceInfo(String codeId) {
        this.codeId = codeId;
    }

    public String getAppVersion() {
        return "2.0." + Math.abs(codeId.hashCode() % 10);
    }

    public String getDeveloperName() {
        return "Developer of " + codeId;
    }

    public String getPrivacyUrl() {
        return "https://standin.invalid/privacy/" + codeId;
    }

    public Map<String, String> getPermissionsMap() {
        Map<String, String> permissions = new LinkedHashMap<>();
        permissions.put("android.permission.INTERNET", "network");
        return permissions;
    }

    public String getFunctionDescUrl() {
        return "https://standin.invalid/function/" + codeId;
    }
}
