/*
 * Pairs a template with a map from each region to the picture chosen for it. The region list is
 * read from the template, and the map is filled one region at a time through setRegionData.
 * Lookups depend on CollageRegion's equals and hashCode.
 */
package com.telvatia.photocollage.collage.data;

import com.telvatia.photocollage.collage.utils.CollageRegion;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A template and the picture chosen for each of its regions; a region with no entry is empty.
 */
public class CollageFillData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Collage mCollage;
    private final HashMap<CollageRegion, CollageRegionData> mRectangleDataMap = new HashMap<>();

    public CollageFillData(final Collage collage) {
        mCollage = collage;
    }

    public List<CollageRegion> getCollageRegions() {
        return mCollage.getCollageRegions();
    }

    public CollageRegionData getRegionData(final CollageRegion collageRegion) {
        // Returns null for a region that has no picture yet.
        return mRectangleDataMap.get(collageRegion);
    }

    public void setRegionData(final CollageRegion collageRegion, final CollageRegionData regionData) {
        // Replaces any earlier picture for the same region; storing null also makes the lookup
        // return null.
        mRectangleDataMap.put(collageRegion, regionData);
    }

    public Map<CollageRegion, CollageRegionData> getmRectangleDataMap() {
        return mRectangleDataMap;
    }
}
