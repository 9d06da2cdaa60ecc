package com.telvatia.photocollage.collage.utils.collagegenerators;

import com.telvatia.photocollage.collage.data.Collage;

/**
 * The collage templates, by position.
 */
public interface CollageFactory {

    /**
     * The position runs from 0 to getCollageCount() minus one.
     */
    Collage getCollage(int position);

    int getCollageCount();
}
