/*
 * Carries one analysed app's results between screens as a Parcelable. Setters fill a bean,
 * writeToParcel flattens it, and CREATOR rebuilds it through the Parcel constructor. Both sides
 * must handle the six fields in the same order and with matching types, or every later field comes
 * back shifted or garbled.
 */
package com.pririvo.install.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of one install analysis, handed from AnalysisActivity to AnalysisResultActivity.
 */
public class AnalysisAppBean implements Parcelable {
    private AppPermissionInfo appInfo;
    private String appSize = "";
    private String versionName = "";
    /**
     * Starts true, so a bean built with the no-arg constructor and never given setSafe counts as
     * safe. The string fields likewise start empty rather than null.
     */
    private boolean safe = true;
    private String cacheSize = "";
    private String folderDesc = "";

    public AnalysisAppBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: appInfo, appSize, versionName, safe,
     * cacheSize, folderDesc. A new field must go at the same position in both methods.
     */
    protected AnalysisAppBean(Parcel in) {
        appInfo = in.readParcelable(AppPermissionInfo.class.getClassLoader());
        appSize = in.readString();
        versionName = in.readString();
        // safe travels as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        safe = in.readByte() != 0;
        cacheSize = in.readString();
        folderDesc = in.readString();
    }

    public AppPermissionInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppPermissionInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isSafe() {
        return safe;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    public String getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }

    public CharSequence getFolderDesc() {
        return folderDesc;
    }

    public void setFolderDesc(String folderDesc) {
        this.folderDesc = folderDesc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null appInfo is written as null and read back as null, so callers of getAppInfo must
        // handle that case.
        dest.writeParcelable(appInfo, flags);
        dest.writeString(appSize);
        dest.writeString(versionName);
        dest.writeByte((byte) (safe ? 1 : 0));
        dest.writeString(cacheSize);
        dest.writeString(folderDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnalysisAppBean> CREATOR = new Creator<AnalysisAppBean>() {
        @Override
        public AnalysisAppBean createFromParcel(Parcel in) {
            return new AnalysisAppBean(in);
        }

        @Override
        public AnalysisAppBean[] newArray(int size) {
            return new AnalysisAppBean[size];
        }
    };
}
