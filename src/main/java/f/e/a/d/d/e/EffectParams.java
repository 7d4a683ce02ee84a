/*
 * Holds a photo's filter settings as seven ints plus an id. copyFrom, differsFrom and the parcel
 * format all cover the same seven fields, and none of them touches id. As a result, a copy, a
 * reset or a round trip through a Parcel leaves id as it was, or at 0 for a new object. The write
 * side and CREATOR rely on one fixed order of the values.
 */
package f.e.a.d.d.e;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The filter state of a photo: the overlay, texture and effect chosen, and their strength and
 * intensity. Index 0 of the overlay and texture means none.
 */
public class EffectParams implements Parcelable {
    public int overlayIndex;
    public int textureIndex;
    /**
     * Starts at -1 while every other field starts at 0, and reset() returns it to -1.
     */
    public int index = -1;
    public int strength;
    public int intensity;
    public int shiftX;
    public int shiftY;
    /** Tells a photo's effects apart from an earlier crop's (collage). */
    public int id;
    public static final AtomicInteger idCounter = new AtomicInteger();

    public EffectParams() {
    }

    public EffectParams(EffectParams other) {
        copyFrom(other);
    }

    /**
     * The id is left as it is, so a copy keeps its own id.
     */
    public void copyFrom(EffectParams other) {
        overlayIndex = other.overlayIndex;
        textureIndex = other.textureIndex;
        index = other.index;
        strength = other.strength;
        intensity = other.intensity;
        shiftX = other.shiftX;
        shiftY = other.shiftY;
    }

    /**
     * The defaults come from a fresh instance, so index goes back to -1 while id stays unchanged.
     */
    public void reset() {
        copyFrom(new EffectParams());
    }

    /**
     * The id plays no part, so two photos with the same settings compare as equal.
     */
    public boolean differsFrom(EffectParams other) {
        return overlayIndex != other.overlayIndex || textureIndex != other.textureIndex || index != other.index
                || strength != other.strength || intensity != other.intensity || shiftX != other.shiftX || shiftY != other.shiftY;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of this array is the contract with createFromParcel; changing one side means
        // changing the other.
        out.writeIntArray(new int[]{overlayIndex, textureIndex, index, strength, intensity, shiftX, shiftY});
    }

    public static final Creator<EffectParams> CREATOR = new Creator<EffectParams>() {
        @Override
        public EffectParams createFromParcel(Parcel in) {
            // The values are read by position, in the order writeToParcel used; id is not in the
            // parcel, so it is 0 here.
            int[] values = in.createIntArray();
            EffectParams params = new EffectParams();
            params.overlayIndex = values[0];
            params.textureIndex = values[1];
            params.index = values[2];
            params.strength = values[3];
            params.intensity = values[4];
            params.shiftX = values[5];
            params.shiftY = values[6];
            return params;
        }

        @Override
        public EffectParams[] newArray(int size) {
            return new EffectParams[size];
        }
    };
}
