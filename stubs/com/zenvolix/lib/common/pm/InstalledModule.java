// Stand-in for the virtual-app engine's record of an installed Xposed module, which is not rebuilt.
package com.zenvolix.lib.common.pm;

import android.os.Parcel;
import android.os.Parcelable;

public class InstalledModule implements Parcelable {
    private final String packageName;
    private boolean enable;

    public InstalledModule(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(enable ? 1 : 0);
    }

    public static final Creator<InstalledModule> CREATOR = new Creator<InstalledModule>() {
        @Override
        public InstalledModule createFromParcel(Parcel in) {
            InstalledModule module = new InstalledModule(in.readString());
            module.enable = in.readInt() != 0;
            return module;
        }

        @Override
        public InstalledModule[] newArray(int size) {
            return new InstalledModule[size];
        }
    };
}
