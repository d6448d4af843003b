package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's init config: carries the app id the SDK is started with.
 */
public class SdkConfig {
    private final String appId;

    private SdkConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
