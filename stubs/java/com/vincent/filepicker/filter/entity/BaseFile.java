// Stand-in for the MultiType-FilePicker library (not served): a picked file.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels just name then path; subclass creators read them back in that order.
 */
public abstract class BaseFile implements Parcelable {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }

    void readFromParcel(Parcel in) {
        name = in.readString();
        path = in.readString();
    }
}
