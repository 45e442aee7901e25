/*
 * Rebuilds a PanelSide from a parcel by reading an int and using it as an index into
 * PanelSide.values(); an out-of-range int throws.
 */
package com.app.mobile;

import android.os.Parcel;
import android.os.Parcelable;

public final class EnumCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return PanelSide.values()[in.readInt()];
    }

    @Override
    public final Object[] newArray(int size) {
        return new PanelSide[size];
    }
}
