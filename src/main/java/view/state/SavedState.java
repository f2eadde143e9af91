/*
 * Base class for saved view state that wraps the parent view's saved state. The shared EMPTY_STATE
 * stands for "no parent state": it is stored as null when passed in and written to the parcel as
 * null, and a null read back from a parcel becomes EMPTY_STATE again.
 */
package view.state;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState implements Parcelable {
    public static final Parcelable.Creator<SavedState> CREATOR;
    public static final EmptySavedState EMPTY_STATE;
    public final Parcelable superState;

    static {
        EMPTY_STATE = new EmptySavedState();
        // A creator of type 0 rebuilds the shared EMPTY_STATE rather than a new object.
        CREATOR = new SavedStateCreator(0);
    }

    public SavedState() {
        this.superState = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
    }

    public SavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        // A null argument is rejected, while passing EMPTY_STATE deliberately stores null.
        this.superState = superState == EMPTY_STATE ? null : superState;
    }

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        Parcelable superState = parcel.readParcelable(classLoader);
        // A null read from the parcel is stored as EMPTY_STATE, so state restored from a parcel
        // never holds null.
        this.superState = superState == null ? EMPTY_STATE : superState;
    }
}
