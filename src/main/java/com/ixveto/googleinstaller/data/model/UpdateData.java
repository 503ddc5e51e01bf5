/*
 * Carries the details of an available update and can be passed through a Parcel. The protected
 * constructor reads fields in the same order writeToParcel writes them.
 */
package com.ixveto.googleinstaller.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接口版本更新数据结构
 */
public class UpdateData implements Parcelable {

    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String updateMsg;
    public int fileSize;
    public String md5;
    public int isForce;

    /**
     * Leaves numbers at 0 and strings null, for callers that fill the public fields directly.
     */
    public UpdateData() {

    }

    /**
     * The order is int, three strings, int, string, int. A new field must be written and read at
     * the same position, or every later value shifts.
     */
    protected UpdateData(Parcel in) {
        versionCode = in.readInt();
        versionName = in.readString();
        downloadUrl = in.readString();
        updateMsg = in.readString();
        fileSize = in.readInt();
        md5 = in.readString();
        isForce = in.readInt();
    }

    public static final Creator<UpdateData> CREATOR = new Creator<UpdateData>() {
        @Override
        public UpdateData createFromParcel(Parcel in) {
            return new UpdateData(in);
        }

        @Override
        public UpdateData[] newArray(int size) {
            return new UpdateData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(downloadUrl);
        dest.writeString(updateMsg);
        dest.writeInt(fileSize);
        dest.writeString(md5);
        dest.writeInt(isForce);
    }
}
