package com.telvatia.photocollage.collage.ui.widgets.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The box around one collage region. Its only child, the photo, is inset by the padding; the box
 * paints the inset area and can round the photo's corners, outline it and draw a shadow under it.
 */
public class RoundLayoutBound extends FrameLayout {

    private static final int SHADOW_COLOR = 0x80000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mPadding;
    private int mColor;
    private int mCornerRadius;
    private boolean mOutline;
    private boolean mShadow;

    public RoundLayoutBound(final Context context) {
        super(context);
        // The outline is 2 dp wide, and the shadow is offset by twice this width.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Measures the view to exactly the given bounds and lays it out there.
     */
    public static void place(final View view, final int left, final int top, final int right, final int bottom) {
        // EXACTLY specs force this size, so the view's own layout params have no effect here.
        view.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        view.layout(left, top, right, bottom);
    }

    /**
     * Insets the photo by the given percent of the box's smaller side.
     */
    public void changePadding(final int percent) {
        // The inset is applied in onLayout. For example, 10 percent on a 300 by 200 box insets by
        // 20 px.
        mPadding = percent;
        requestLayout();
        invalidate();
    }

    /**
     * Paints the inset area and the outline in the given colour.
     */
    public void changeColor(final int color) {
        mColor = color;
        // This background shows through the inset around the photo.
        setBackgroundColor(color);
    }

    /**
     * Rounds the photo's corners; 100 makes the radius half the photo's smaller side.
     */
    public void setmCornerRadius(final int percent) {
        // For example, 40 on a 200 px square photo gives a 40 px radius.
        mCornerRadius = percent;
        invalidate();
    }

    public void setmOutline(final boolean outline) {
        mOutline = outline;
        invalidate();
    }

    public void setmShadow(final boolean shadow) {
        mShadow = shadow;
        invalidate();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        final int width = right - left;
        final int height = bottom - top;
        // Integer maths truncates: 7 percent of 150 gives 10 px.
        final int inset = Math.min(width, height) * mPadding / 100;
        // Only child 0 is placed. The box is built to hold exactly one child.
        place(getChildAt(0), inset, inset, width - inset, height - inset);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        final View photo = getChildAt(0);
        // Uses the photo's laid-out bounds, so the inset stays outside the clip and the outline.
        mRect.set(photo.getLeft(), photo.getTop(), photo.getRight(), photo.getBottom());
        // Dividing by 200 makes 100 percent give half the smaller side.
        final float radius = Math.min(mRect.width(), mRect.height()) * mCornerRadius / 200f;
        if (mShadow) {
            // The shadow is the photo's shape, darker and shifted down and right.
            final float offset = 2 * mPaint.getStrokeWidth();
            mRect.offset(offset, offset);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(SHADOW_COLOR);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            // Moved back so the clip and the outline use the photo's own bounds.
            mRect.offset(-offset, -offset);
        }
        // Save and restore limit the clip to the children, so the outline below is drawn
        // unclipped.
        canvas.save();
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restore();
        if (mOutline) {
            mPaint.setStyle(Paint.Style.STROKE);
            // The colour is set on each draw because the shadow shares this paint.
            mPaint.setColor(mColor);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
