/*
 * Builds one box per region of the fill data, each wrapping a CollageItemView, and places every
 * box at its region's fractional bounds scaled by the group's current size. arrCollageItemView
 * lists the boxes in region order. invalidateRegionData, onLayout and AddFrame rely on that list
 * and on each box's first child being its item view. Taps on a photo go to the listener given to
 * setRegionClickListener. The frame picture is a separate full-size child kept just above the
 * boxes.
 */
package com.telvatia.photocollage.collage.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvatia.photocollage.collage.adapters.PhotoAdapter;
import com.telvatia.photocollage.collage.data.CollageFillData;
import com.telvatia.photocollage.collage.ui.widgets.roundedimageview.RoundLayoutBound;
import com.telvatia.photocollage.collage.utils.CollageRegion;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The collage: one box per region, placed at the region's bounds, optionally under a frame
 * picture. It is square until setRelaytive(true), then it takes the size its layout params give.
 */
public class CollageViewGroup extends RelativeLayout {

    public ArrayList<RoundLayoutBound> arrCollageItemView = new ArrayList<>();
    private CollageFillData mCollageFillData;
    private RegionClickListener mRegionClickListener;
    private ImageView mFrameView;
    private boolean mRelaytive;

    public CollageViewGroup(final Context context) {
        super(context);
    }

    public void setCollage(final CollageFillData collageFillData) {
        mCollageFillData = collageFillData;
        for (final CollageRegion collageRegion : collageFillData.getCollageRegions()) {
            final CollageItemView itemView = new CollageItemView(getContext(), collageRegion);
            itemView.setRegionData(collageFillData.getRegionData(collageRegion));
            // Each tap hands over the item view itself, so the listener can read its region and
            // data; the listener has to be set before the first tap.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mRegionClickListener.onRegionClicked(itemView);
                }
            });
            // The box, not the item view, becomes the group's child, so padding, corners, outline
            // and shadow are drawn around the photo.
            final RoundLayoutBound bound = new RoundLayoutBound(getContext());
            bound.addView(itemView);
            addView(bound);
            arrCollageItemView.add(bound);
        }
    }

    public void setRegionClickListener(final RegionClickListener regionClickListener) {
        mRegionClickListener = regionClickListener;
    }

    /**
     * Shows each region's current data from the fill data.
     */
    public void invalidateRegionData() {
        for (final RoundLayoutBound bound : arrCollageItemView) {
            // Child 0 is the item view that setCollage put into this box.
            final CollageItemView itemView = (CollageItemView) bound.getChildAt(0);
            itemView.setRegionData(mCollageFillData.getRegionData(itemView.getCollageRegion()));
        }
    }

    /**
     * Lays the position-th picture of assets/frame over the regions (under any sticker),
     * replacing the previous frame.
     */
    public void AddFrame(final int position) {
        if (mFrameView == null) {
            mFrameView = new ImageView(getContext());
            mFrameView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Inserting at index arrCollageItemView.size() puts the frame right after the boxes,
            // so it draws over them, while any child added later draws over the frame.
            addView(mFrameView, arrCollageItemView.size(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        try {
            // The name comes from the frame folder's listing; a position past its end throws
            // ArrayIndexOutOfBoundsException, and a failed read is rethrown unchecked.
            mFrameView.setImageBitmap(PhotoAdapter.decodeAsset(getContext(), "frame/" + getContext().getAssets().list("frame")[position]));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setRelaytive(final boolean relaytive) {
        mRelaytive = relaytive;
        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Unless relative, the width spec is also passed as the height spec, so the group measures
        // square, e.g. an exact width of 900 also gives a height of 900.
        super.onMeasure(widthMeasureSpec, mRelaytive ? heightMeasureSpec : widthMeasureSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // The parent pass lays out the frame view from its MATCH_PARENT params; the boxes are then
        // placed again below.
        super.onLayout(changed, l, t, r, b);
        final int width = r - l;
        final int height = b - t;
        for (final RoundLayoutBound bound : arrCollageItemView) {
            final CollageRegion region = ((CollageItemView) bound.getChildAt(0)).getCollageRegion();
            // Fractions are scaled and truncated to pixels: in a 900 by 600 group, a region from
            // 2/3 to 1 across and 1/2 to 1 down spans 600..900 by 300..600.
            RoundLayoutBound.place(bound, (int) (region.getLeft() * width), (int) (region.getTop() * height),
                    (int) (region.getRight() * width), (int) (region.getBottom() * height));
        }
    }

    public interface RegionClickListener {
        /**
         * Receives the item view that was tapped.
         */
        void onRegionClicked(CollageItemView collageRegion);
    }
}
