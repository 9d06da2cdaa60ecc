/*
 * Holds a template's regions in a private ArrayList copied from the constructor's list, so later
 * changes to that list do not reach the template.
 */
package com.telvatia.photocollage.collage.data;

import com.telvatia.photocollage.collage.utils.CollageRegion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A collage template: its regions, in order.
 */
public class Collage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<CollageRegion> mCollageRegions;

    public Collage(final List<CollageRegion> collageRegions) {
        mCollageRegions = new ArrayList<>(collageRegions);
    }

    public List<CollageRegion> getCollageRegions() {
        // The internal list itself is returned, so changes to it change the template.
        return mCollageRegions;
    }
}
