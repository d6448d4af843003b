/*
 * Parcelable result of a deep link: an int code, where 0 means success, and a message.
 * writeToParcel writes the code and then the message, and CREATOR reads them back in the same
 * order, int first; changing the order on only one side would misread the parcel.
 */
package com.heytap.msp.opos.sv.interapi.dp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * deep link 执行结果: 0 为成功, 其余为错误码
 */
public class DeepLinkResult implements Parcelable {

    private final int code;

    private final String msg;

    public DeepLinkResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "DeepLinkResult{code=" + code + ", msg='" + msg + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
    }

    public static final Creator<DeepLinkResult> CREATOR = new Creator<DeepLinkResult>() {
        @Override
        public DeepLinkResult createFromParcel(Parcel source) {
            return new DeepLinkResult(source.readInt(), source.readString());
        }

        @Override
        public DeepLinkResult[] newArray(int size) {
            return new DeepLinkResult[size];
        }
    };
}
