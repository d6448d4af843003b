/*
 * Carries one deep link URL across the bridge as a Parcelable: writeToParcel writes the URL as a
 * single string, and CREATOR reads that string back into a new request. A null URL survives the
 * round trip as null, which executeDeepLink then answers with null.
 */
package com.heytap.msp.opos.sv.interapi.dp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * deep link 请求, 经 bridge 传给 kit
 */
public class DeepLinkRequest implements Parcelable {

    private final String deepLinkUrl;

    public DeepLinkRequest(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    @Override
    public String toString() {
        return "DeepLinkRequest{deepLinkUrl='" + deepLinkUrl + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deepLinkUrl);
    }

    public static final Creator<DeepLinkRequest> CREATOR = new Creator<DeepLinkRequest>() {
        @Override
        public DeepLinkRequest createFromParcel(Parcel source) {
            return new DeepLinkRequest(source.readString());
        }

        @Override
        public DeepLinkRequest[] newArray(int size) {
            return new DeepLinkRequest[size];
        }
    };
}
