/*
 * Saved view state that, besides the parent's state, keeps one Bundle per string key.
 * writeToParcel and the parcel constructor must agree on the layout: super state, entry count, key
 * array, then Bundle array, with key i paired with Bundle i.
 */
package ui.state;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ExtendableSavedState extends AbsSavedState {

    /**
     * ClassLoaderCreator passes the loader on so the super state can be rebuilt with it. The plain
     * overload passes null instead.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };

    public final SimpleArrayMap<String, Bundle> childStates;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        childStates = new SimpleArrayMap<>();
    }

    public ExtendableSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);

        int size = source.readInt();

        // The arrays are sized from the stored count because the reading methods fill a given
        // array in place.
        String[] keys = new String[size];
        source.readStringArray(keys);

        Bundle[] states = new Bundle[size];
        source.readTypedArray(states, Bundle.CREATOR);

        childStates = new SimpleArrayMap<>(size);

        for (int i = 0; i < size; i++) {
            childStates.put(keys[i], states[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(getSuperState(), flags);

        int size = childStates.size();

        out.writeInt(size);

        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];

        // keyAt and valueAt at the same index keep each key beside its Bundle.
        for (int i = 0; i < size; i++) {
            keys[i] = childStates.keyAt(i);
            states[i] = childStates.valueAt(i);
        }

        out.writeStringArray(keys);
        out.writeTypedArray(states, 0);
    }

    @Override
    public String toString() {
        // The hex identity hash tells instances apart in logs.
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + childStates
                + "}";
    }
}
