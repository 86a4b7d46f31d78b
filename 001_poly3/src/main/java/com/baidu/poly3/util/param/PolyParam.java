/*
 * Parcelable holder of the user params Bundle: writeToParcel writes it as the only value, and the
 * Parcel constructor reads it back for CREATOR.
 */
package com.baidu.poly3.util.param;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order handed to the cashier: the user params Bundle.
 */
public class PolyParam implements Parcelable {
    private final Bundle userParams;

    public PolyParam(Bundle userParams) {
        this.userParams = userParams;
    }

    protected PolyParam(Parcel in) {
        // Reading with this class's loader lets Bundle values of the app's own classes unmarshal;
        // this read must mirror the single writeBundle.
        userParams = in.readBundle(PolyParam.class.getClassLoader());
    }

    public Bundle getUserParams() {
        return userParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(userParams);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<PolyParam> CREATOR = new Creator<PolyParam>() {
        @Override
        public PolyParam createFromParcel(Parcel in) {
            return new PolyParam(in);
        }

        @Override
        public PolyParam[] newArray(int size) {
            return new PolyParam[size];
        }
    };
}
