/*
 * Serializable holder for the file of one region's picture, such as the cache file that
 * CollageBigImageLoader writes.
 */
package com.telvatia.photocollage.collage.data;

import java.io.File;
import java.io.Serializable;

/**
 * The picture file shown in one region.
 */
public class CollageRegionData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final File mImageFile;

    public CollageRegionData(final File imageFile) {
        mImageFile = imageFile;
    }

    public File getImageFile() {
        return mImageFile;
    }
}
