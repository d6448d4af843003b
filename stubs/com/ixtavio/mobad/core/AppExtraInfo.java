// Stand-in for the ad service's Parcelable AppExtraInfo: the calling app's details that go with each AdServer call.
package com.ixtavio.mobad.core;

import android.os.Parcel;
import android.os.Parcelable;

public class AppExtraInfo implements Parcelable {

    private final String packageName;

    private final int versionCode;

    public AppExtraInfo(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(versionCode);
    }

    public static final Creator<AppExtraInfo> CREATOR = new Creator<AppExtraInfo>() {
        @Override
        public AppExtraInfo createFromParcel(Parcel source) {
            return new AppExtraInfo(source.readString(), source.readInt());
        }

        @Override
        public AppExtraInfo[] newArray(int size) {
            return new AppExtraInfo[size];
        }
    };
}
