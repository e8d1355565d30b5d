/*
 * Immutable record of the four values needed to open a WeChat mini program, built from the ad
 * response message or passed through an Android Parcel.
 */
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信小程序信息
 */
public class WxMiniProgramInfo implements Parcelable {
    public final String originalId;
    public final String path;
    public final String appId;
    public final String packageName;

    /**
     * Copies the four fields straight from the response message, in the same order the
     * four-argument constructor takes them.
     */
    public WxMiniProgramInfo(TapAdResp.WxMiniProgram wxMiniProgram) {
        this(wxMiniProgram.getOriginalId(), wxMiniProgram.getPath(), wxMiniProgram.getAppId(), wxMiniProgram.getPackageName());
    }

    public WxMiniProgramInfo(String originalId, String path, String appId, String packageName) {
        this.originalId = originalId;
        this.path = path;
        this.appId = appId;
        this.packageName = packageName;
    }

    /**
     * Reads the strings in the order writeToParcel writes them: originalId, path, appId,
     * packageName. Changing the order on only one side would silently swap fields.
     */
    protected WxMiniProgramInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalId);
        dest.writeString(path);
        dest.writeString(appId);
        dest.writeString(packageName);
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR to rebuild instances from
     * a Parcel; it delegates to the protected Parcel constructor.
     */
    public static final Creator<WxMiniProgramInfo> CREATOR = new Creator<WxMiniProgramInfo>() {
        @Override
        public WxMiniProgramInfo createFromParcel(Parcel in) {
            return new WxMiniProgramInfo(in);
        }

        @Override
        public WxMiniProgramInfo[] newArray(int size) {
            return new WxMiniProgramInfo[size];
        }
    };
}
