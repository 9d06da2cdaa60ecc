/*
 * Adapter for the template gallery: one item per template of the CollageFactory, each drawn by
 * PreviewView as a square of inset rectangles, one per region. The selected index is kept in the
 * adapter. setSelected changes it and calls notifyDataSetChanged so the list rebuilds its views,
 * which read the index again in onDraw. Taps reach the OperationListener through the base class.
 */
package com.telvatia.photocollage.collage.ui.adapters;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.telvatia.photocollage.collage.adapters.ItemClickAdapter;
import com.telvatia.photocollage.collage.data.Collage;
import com.telvatia.photocollage.collage.utils.CollageRegion;
import com.telvatia.photocollage.collage.utils.collagegenerators.CollageFactory;

/**
 * One small preview per collage template; the selected template is drawn in the accent colour.
 */
public class CollageAdapterGallery extends ItemClickAdapter {

    private static final int SIZE_DP = 64;
    private static final int GAP_DP = 2;
    /**
     * Opaque ARGB colour for the selected preview; the others are drawn light grey.
     */
    private static final int SELECTED_COLOR = 0xFFFF5722;

    private final Activity mActivity;
    private final CollageFactory mCollageFactory;
    private int mSelected;

    public CollageAdapterGallery(final Activity activity, final CollageFactory collageFactory, final Integer selected) {
        mActivity = activity;
        mCollageFactory = collageFactory;
        // A null selection becomes -1, which matches no position, so nothing is highlighted.
        mSelected = selected == null ? -1 : selected;
    }

    public void setSelected(final int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCollageFactory.getCollageCount();
    }

    @Override
    protected View createView(final int position, final ViewGroup parent) {
        return new PreviewView(position);
    }

    /**
     * A square drawing a template's regions as rectangles.
     */
    private class PreviewView extends View {

        private final int mPosition;
        private final Collage mCollage;
        private final Paint mPaint = new Paint();

        PreviewView(final int position) {
            super(mActivity);
            mPosition = position;
            // Each new view asks the factory for its template once and keeps it.
            mCollage = mCollageFactory.getCollage(position);
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            // Measure specs are ignored, so the view is always 64 dp square; that is 128 px at
            // density 2.
            final int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
            setMeasuredDimension(size, size);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            final float gap = GAP_DP * getResources().getDisplayMetrics().density;
            final int size = getWidth();
            mPaint.setColor(mPosition == mSelected ? SELECTED_COLOR : Color.LTGRAY);
            for (final CollageRegion region : mCollage.getCollageRegions()) {
                // Region bounds are multiplied by the side length, and each edge moves inward by
                // the gap, so two gaps separate neighbouring regions. With size 128 and gap 4, a
                // region spanning 0 to 0.5 is drawn from 4 to 60.
                canvas.drawRect((float) region.getLeft() * size + gap, (float) region.getTop() * size + gap,
                        (float) region.getRight() * size - gap, (float) region.getBottom() * size - gap, mPaint);
            }
        }
    }
}
