// Stand-in for the ad service's Parcelable AdRequest: an ad load request: the position and how many ads.
package com.ixtavio.mobad.core;

import android.os.Parcel;
import android.os.Parcelable;

public class AdRequest implements Parcelable {

    private final String posId;

    private final int adCount;

    public AdRequest(String posId, int adCount) {
        this.posId = posId;
        this.adCount = adCount;
    }

    public String getPosId() {
        return posId;
    }

    public int getAdCount() {
        return adCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(posId);
        dest.writeInt(adCount);
    }

    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel source) {
            return new AdRequest(source.readString(), source.readInt());
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };
}
