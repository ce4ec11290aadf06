package binder;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    public static int MARKER;

    /**
     * Reads the 0 or 1 that tells whether a parcelable follows, then the parcelable with the given
     * Parcelable.Creator.
     */
    public static Object readTypedObject(Parcel parcel, Parcelable.Creator<?> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}
