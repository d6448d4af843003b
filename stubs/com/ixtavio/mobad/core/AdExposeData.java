// Stand-in for the ad service's Parcelable AdExposeData: how much of an ad was seen, and for how long.
package com.ixtavio.mobad.core;

import android.os.Parcel;
import android.os.Parcelable;

public class AdExposeData implements Parcelable {

    private final int visiblePercent;

    private final long durationMillis;

    public AdExposeData(int visiblePercent, long durationMillis) {
        this.visiblePercent = visiblePercent;
        this.durationMillis = durationMillis;
    }

    public int getVisiblePercent() {
        return visiblePercent;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(visiblePercent);
        dest.writeLong(durationMillis);
    }

    public static final Creator<AdExposeData> CREATOR = new Creator<AdExposeData>() {
        @Override
        public AdExposeData createFromParcel(Parcel source) {
            return new AdExposeData(source.readInt(), source.readLong());
        }

        @Override
        public AdExposeData[] newArray(int size) {
            return new AdExposeData[size];
        }
    };
}
