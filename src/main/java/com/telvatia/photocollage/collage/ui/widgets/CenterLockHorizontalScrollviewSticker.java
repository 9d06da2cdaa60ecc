/*
 * Behaves exactly like its parent scrolling row; its one constructor passes the context and
 * attributes straight through.
 */
package com.telvatia.photocollage.collage.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scrolling row for the asset strips.
 */
public class CenterLockHorizontalScrollviewSticker extends CenterLockHorizontalScrollview {

    public CenterLockHorizontalScrollviewSticker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
