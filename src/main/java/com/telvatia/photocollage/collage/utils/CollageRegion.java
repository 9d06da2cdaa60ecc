package com.telvatia.photocollage.collage.utils;

import java.io.Serializable;

/**
 * One region of a collage template: an id and its bounds as fractions (0..1) of the collage's
 * width and height. Regions are equal when their ids are, so a region of one template matches the
 * region with the same id of another one, and a restored region matches the live one.
 */
public class CollageRegion implements Serializable {

    /**
     * Kept fixed so that serialized regions read back into this class.
     */
    private static final long serialVersionUID = 1L;

    private final int mId;
    private final double mLeft;
    private final double mTop;
    private final double mRight;
    private final double mBottom;

    public CollageRegion(final int id, final double left, final double top, final double right, final double bottom) {
        mId = id;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public int getId() {
        return mId;
    }

    public double getLeft() {
        return mLeft;
    }

    public double getTop() {
        return mTop;
    }

    public double getRight() {
        return mRight;
    }

    public double getBottom() {
        return mBottom;
    }

    @Override
    public boolean equals(final Object o) {
        // Bounds are ignored, so regions with the same id and different bounds are equal.
        return o instanceof CollageRegion && ((CollageRegion) o).mId == mId;
    }

    @Override
    public int hashCode() {
        // Matches equals by using the id alone, so a region works as a map key across templates.
        return mId;
    }
}
