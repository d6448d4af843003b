// Stand-in for the ad service's Parcelable AdDataContext: the page context WebExportActivity calls are about.
package com.ixtavio.mobad.core;

import android.os.Parcel;
import android.os.Parcelable;

public class AdDataContext implements Parcelable {

    private final String contextId;

    public AdDataContext(String contextId) {
        this.contextId = contextId;
    }

    public String getContextId() {
        return contextId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contextId);
    }

    public static final Creator<AdDataContext> CREATOR = new Creator<AdDataContext>() {
        @Override
        public AdDataContext createFromParcel(Parcel source) {
            return new AdDataContext(source.readString());
        }

        @Override
        public AdDataContext[] newArray(int size) {
            return new AdDataContext[size];
        }
    };
}
