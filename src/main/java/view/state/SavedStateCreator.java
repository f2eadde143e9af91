/*
 * One creator rebuilds four saved-state classes from a parcel, choosing the class by type. Type 0
 * returns the shared empty state and requires the parcel's stored parent state to be null. The
 * other types build a new object of their class. The call without a class loader uses the same
 * mapping but passes a null loader.
 */
package view.state;

import android.os.Parcel;
import android.os.Parcelable;

import views.ChildSavedState;
import views.ViewSavedState;

import widgets.WidgetSavedState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    // Selects which saved-state class this creator builds.
    public final int type;

    public SavedStateCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {

        switch (type) {
            case 0:
                Parcelable superState = parcel.readParcelable(classLoader);
                // Type 0 returns the single shared instance instead of a new object, and it throws
                // if the parcel holds a non-null parent state.
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedState.EMPTY_STATE;
            case 1:
                return new WidgetSavedState(parcel, classLoader);
            case 2:
                return new ViewSavedState(parcel, classLoader);
            default:
                return new ChildSavedState(parcel, classLoader);
        }
    }

    @Override
    public final Object[] newArray(int size) {

        // The array element type matches the class that createFromParcel builds for the same type.
        switch (type) {
            case 0:
                return new SavedState[size];
            case 1:
                return new WidgetSavedState[size];
            case 2:
                return new ViewSavedState[size];
            default:
                return new ChildSavedState[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (type) {
            case 0:
                // Passing null makes readParcelable use its default class loader instead of one
                // supplied by the caller.
                Parcelable superState = parcel.readParcelable(null);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedState.EMPTY_STATE;
            case 1:
                return new WidgetSavedState(parcel, null);
            case 2:
                return new ViewSavedState(parcel, null);
            default:
                return new ChildSavedState(parcel, null);
        }
    }
}
