/*
 * SavedState subclass whose CREATOR is a SavedStateCreator built with 2. One constructor wraps a
 * parent state and the other reads from a Parcel with a class loader.
 */
package views;

import android.os.Parcel;
import android.os.Parcelable;

import view.state.SavedState;
import view.state.SavedStateCreator;

public class ViewSavedState extends SavedState {
    /**
     * Parcelable unmarshalling looks up this static CREATOR field by name.
     */
    public static final Parcelable.Creator CREATOR = new SavedStateCreator(2);

    public ViewSavedState(Parcelable superState) {
        super(superState);
    }

    public ViewSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
    }
}
