/*
 * Immutable app version and developer name shown for a download ad.
 */
package com.ixtavio.mobad.template.data;

/**
 * 下载类广告的应用信息.
 */
public class AppInfoData {
    public final String appVersion;
    public final String developerName;

    public AppInfoData(String appVersion, String developerName) {
        this.appVersion = appVersion;
        this.developerName = developerName;
    }
}
