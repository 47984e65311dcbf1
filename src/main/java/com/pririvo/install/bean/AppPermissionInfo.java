/*
 * Holds an app's package name, label, count of normal permissions and list of sensitive permission
 * names, and moves them across a Parcel. The fields are final and are set only by the two
 * constructors. The Parcel constructor must read in the same order that writeToParcel writes.
 */
package com.pririvo.install.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The analysed app and its requested permissions: how many are normal, and the sensitive
 * (dangerous protection level) ones by name.
 */
public class AppPermissionInfo implements Parcelable {
    private final String packageName;
    private final String appName;
    private final int normalCount;
    private final ArrayList<String> sensitivePermissions;

    public AppPermissionInfo(String packageName, String appName, int normalCount,
                             List<String> sensitivePermissions) {
        this.packageName = packageName;
        this.appName = appName;
        this.normalCount = normalCount;
        // Copies the caller's list, so later changes the caller makes to it do not reach this
        // object; a null list throws NullPointerException here.
        this.sensitivePermissions = new ArrayList<>(sensitivePermissions);
    }

    protected AppPermissionInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        normalCount = in.readInt();
        // createStringArrayList is the reading half of writeStringList, and it returns the
        // ArrayList type that the final field needs.
        sensitivePermissions = in.createStringArrayList();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public int getNormalCount() {
        return normalCount;
    }

    /**
     * Returns the held list itself, not a copy, so a caller that changes it changes this object
     * too.
     */
    public List<String> getSensitivePermissions() {
        return sensitivePermissions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeInt(normalCount);
        dest.writeStringList(sensitivePermissions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppPermissionInfo> CREATOR = new Creator<AppPermissionInfo>() {
        @Override
        public AppPermissionInfo createFromParcel(Parcel in) {
            return new AppPermissionInfo(in);
        }

        @Override
        public AppPermissionInfo[] newArray(int size) {
            return new AppPermissionInfo[size];
        }
    };
}
