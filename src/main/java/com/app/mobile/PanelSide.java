/*
 * Two panel sides written to a Parcel as their ordinal alone, so the order of the constants is
 * part of the parcelled form.
 */
package com.app.mobile;

import android.os.Parcel;
import android.os.Parcelable;

public enum PanelSide implements Parcelable {
    LEFT, RIGHT;

    public static final Parcelable.Creator<PanelSide> CREATOR = new EnumCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
