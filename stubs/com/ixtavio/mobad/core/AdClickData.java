// Stand-in for the ad service's Parcelable AdClickData: where an ad was clicked.
package com.ixtavio.mobad.core;

import android.os.Parcel;
import android.os.Parcelable;

public class AdClickData implements Parcelable {

    private final int x;

    private final int y;

    public AdClickData(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
    }

    public static final Creator<AdClickData> CREATOR = new Creator<AdClickData>() {
        @Override
        public AdClickData createFromParcel(Parcel source) {
            return new AdClickData(source.readInt(), source.readInt());
        }

        @Override
        public AdClickData[] newArray(int size) {
            return new AdClickData[size];
        }
    };
}
