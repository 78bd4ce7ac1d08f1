/*
 * Parcelable creator for several saved-state classes, with type choosing the class that both
 * createFromParcel overloads build and the array that newArray makes: 0 for BaseSavedState, 1
 * ParcelableState, 2 SavedState, 3 PopupSavedState, and any other value ParcelableSavedState. The
 * overload without a class loader passes null where the other passes its loader.
 */
package app.state;

import parcel.ParcelableState;

import saved.SavedState;

import android.os.Parcel;
import android.os.Parcelable;

import widget.ParcelableSavedState;
import widget.PopupSavedState;

public final class StateCreator implements Parcelable.ClassLoaderCreator {
    public final int type;

    public StateCreator(int type) {
        this.type = type;
    }

    @Override // android.os.Parcelable.ClassLoaderCreator
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (type) {
            case 0:
                // The empty state carries no superstate, so a non-null parcelable here is
                // rejected, and the shared EMPTY_STATE instance is returned rather than a new
                // object.
                Parcelable parcelable = parcel.readParcelable(classLoader);
                if (parcelable != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return BaseSavedState.EMPTY_STATE;
            case 1:
                return new ParcelableState(parcel, classLoader);
            case 2:
                SavedState savedState = new SavedState(parcel, classLoader);
                // After the SavedState constructor reads its own part, two ints and a parcelable
                // follow in this order; reading in any other order than the state was written
                // would shift every later field.
                savedState.firstInt = parcel.readInt();
                savedState.secondInt = parcel.readInt();
                savedState.parcelable = parcel.readParcelable(classLoader);
                return savedState;
            case 3:
                return new PopupSavedState(parcel, classLoader);
            default:
                return new ParcelableSavedState(parcel, classLoader);
        }
    }

    @Override // android.os.Parcelable.ClassLoaderCreator, android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Array types follow the same type mapping as createFromParcel.
        switch (type) {
            case 0:
                return new BaseSavedState[i];
            case 1:
                return new ParcelableState[i];
            case 2:
                return new SavedState[i];
            case 3:
                return new PopupSavedState[i];
            default:
                return new ParcelableSavedState[i];
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (type) {
            case 0:
                Parcelable parcelable = parcel.readParcelable(null);
                if (parcelable != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return BaseSavedState.EMPTY_STATE;
            case 1:
                return new ParcelableState(parcel, null);
            case 2:
                SavedState savedState = new SavedState(parcel, null);
                savedState.firstInt = parcel.readInt();
                savedState.secondInt = parcel.readInt();
                savedState.parcelable = parcel.readParcelable(null);
                return savedState;
            case 3:
                return new PopupSavedState(parcel, null);
            default:
                return new ParcelableSavedState(parcel, null);
        }
    }
}
