package view.state;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState implements Parcelable {
    public static final Parcelable.Creator<SavedState> CREATOR;
    public static final EmptySavedState EMPTY_STATE;
    public final Parcelable superState;

    static {
        EMPTY_STATE = new EmptySavedState();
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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.superState, i);
    }

    public SavedState(Parcelable parcelable) {
        if (parcelable == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = parcelable == EMPTY_STATE ? null : parcelable;
    }

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        Parcelable readParcelable = parcel.readParcelable(classLoader);
        this.superState = readParcelable == null ? EMPTY_STATE : readParcelable;
    }
}
