package com.telvatia.photocollage.collage.ui.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.telvatia.photocollage.collage.R;
import com.telvatia.photocollage.collage.data.CollageRegionData;
import com.telvatia.photocollage.collage.utils.CollageRegion;

/**
 * Shows the picture of one collage region, or the grey placeholder while the region is empty.
 */
public class CollageItemView extends ImageView {

    private final CollageRegion mCollageRegion;
    public CollageRegionData mRegionData;

    /**
     * CENTER_CROP keeps the picture's aspect, fills the view and crops whatever overflows.
     */
    public CollageItemView(final Context context, final CollageRegion collageRegion) {
        super(context);
        mCollageRegion = collageRegion;
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CollageRegion getCollageRegion() {
        return mCollageRegion;
    }

    /**
     * A null regionData shows the placeholder picture.
     */
    public void setRegionData(final CollageRegionData regionData) {
        mRegionData = regionData;
        updateRegionData();
    }

    /**
     * Shows mRegionData again. The memory cache is skipped because a region reuses its file name
     * when its photo changes.
     */
    public void updateRegionData() {
        final Picasso picasso = Picasso.with(getContext());
        final RequestCreator request = mRegionData == null
                ? picasso.load(R.drawable.ic_gray)
                : picasso.load(mRegionData.getImageFile());
        // fit() waits until the view has a size before it loads, so the picture is sized to the
        // view. noFade shows the picture at once.
        request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).noFade().fit().centerCrop().into(this);
    }

    /**
     * Turns the picture upside down; a second call undoes it.
     */
    public void FlipVertical() {
        // Negating keeps any scale size. The flip turns about the view's pivot, which is its
        // centre unless it is changed.
        setScaleY(-getScaleY());
    }

    /**
     * Mirrors the picture left to right; a second call undoes it.
     */
    public void FlipHorizontal() {
        setScaleX(-getScaleX());
    }
}
