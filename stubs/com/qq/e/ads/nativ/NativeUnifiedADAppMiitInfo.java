// Stand-in for the GDT (Tencent Ads) SDK's app compliance info of a native (download) ad.
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {
    private final String posId;

    NativeUnifiedADAppMiitInfo(String posId) {
        this.posId = posId;
    }

    public String getVersionName() {
        return "1.0." + Math.abs(posId.hashCode() % 10);
    }

    public String getAuthorName() {
        return "Developer of " + posId;
    }

    public String getPrivacyAgreement() {
        return "https://standin.invalid/privacy/" + posId;
    }

    public String getPermissionsUrl() {
        return "https://standin.invalid/permissions/" + posId;
    }

    public String getDescriptionUrl() {
        return "https://standin.invalid/description/" + posId;
    }
}
