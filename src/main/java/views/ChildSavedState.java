/*
 * SavedState subclass whose CREATOR is a SavedStateCreator built with 3. One constructor wraps a
 * parent state and the other reads from a Parcel with a class loader.
 */
package views;

import android.os.Parcel;
import android.os.Parcelable;

import view.state.SavedState;
import view.state.SavedStateCreator;

public class ChildSavedState extends SavedState {
    /**
     * Parcelable unmarshalling looks up this static CREATOR field by name.
     */
    public static final Parcelable.Creator CREATOR = new SavedStateCreator(3);

    public ChildSavedState(Parcelable superState) {
        super(superState);
    }

    public ChildSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
    }
}
