// Stand-in for the Huawei scan kit: one scanned code and the code type flags.
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan implements Parcelable {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int AZTEC_SCAN_TYPE = 1 << 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 2;
    public static final int CODE39_SCAN_TYPE = 1 << 3;
    public static final int CODE93_SCAN_TYPE = 1 << 4;
    public static final int CODE128_SCAN_TYPE = 1 << 5;
    public static final int EAN13_SCAN_TYPE = 1 << 6;
    public static final int EAN8_SCAN_TYPE = 1 << 7;
    public static final int ITF14_SCAN_TYPE = 1 << 8;
    public static final int UPCCODE_A_SCAN_TYPE = 1 << 9;
    public static final int UPCCODE_E_SCAN_TYPE = 1 << 10;
    public static final int CODABAR_SCAN_TYPE = 1 << 11;

    public final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only originalValue goes into the parcel; the scan kit's HmsScan also carries the code
        // type and further details of the scan.
        dest.writeString(originalValue);
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString());
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
