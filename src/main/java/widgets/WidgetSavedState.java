/*
 * SavedState subclass whose CREATOR is a SavedStateCreator built with 1. One constructor wraps a
 * parent state and the other reads from a Parcel with a class loader.
 */
package widgets;

import android.os.Parcel;
import android.os.Parcelable;

import view.state.SavedState;
import view.state.SavedStateCreator;

public class WidgetSavedState extends SavedState {
    /**
     * Parcelable unmarshalling looks up this static CREATOR field by name.
     */
    public static final Parcelable.Creator CREATOR = new SavedStateCreator(1);

    public WidgetSavedState(Parcelable superState) {
        super(superState);
    }

    public WidgetSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
    }
}
