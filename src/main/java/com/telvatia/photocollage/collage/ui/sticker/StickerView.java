package com.telvatia.photocollage.collage.ui.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A picture laid over the whole collage that can be moved, scaled and rotated (a Matrix maps
 * picture coordinates to view coordinates). In edit mode it shows a frame and three handles:
 * delete (top left), to top (top right) and scale/rotate (bottom right). A touch outside the
 * picture and handles is not taken, so views under it still get it.
 */
public class StickerView extends View {

    /**
     * Which part an ACTION_DOWN hit; it decides what the rest of the gesture does.
     */
    private static final int NONE = 0;
    private static final int PICTURE = 1;
    private static final int DELETE = 2;
    private static final int TOP = 3;
    private static final int SCALE = 4;

    /** The picture's bounds in picture coordinates. */
    protected final RectF mRect = new RectF();
    protected Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final float[] mCorners = new float[8];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final int mTouchSlop;
    private boolean mInEdit;
    private int mMode;
    private boolean mMoved;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private OperationListener mListener;

    public StickerView(final Context context) {
        super(context);
        // Handle radius of 12dp; a touch counts as on a handle within twice that.
        mRadius = 12 * getResources().getDisplayMetrics().density;
        // A finger that moves further than this from its down point makes the gesture a drag, not
        // a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setStrokeWidth(mRadius / 6);
    }

    /**
     * Sets the picture. mRect keeps its size even when a subclass later swaps mBitmap.
     */
    public void setImageFile(final Drawable drawable) {
        mBitmap = ((BitmapDrawable) drawable).getBitmap();
        mRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        invalidate();
    }

    public void setInEdit(final boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public boolean isInEdit() {
        return mInEdit;
    }

    public void setOperationListener(final OperationListener listener) {
        mListener = listener;
    }

    /**
     * The first time the view has a size the picture is centred, at one picture pixel per dp.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Only on the first layout; later size changes keep the user's transform. Density 2, a
        // 100×50 picture and a 400×300 view give scale 2 and offset (100, 100). setImageFile has
        // to come first, or mRect is empty.
        if (oldw == 0) {
            float density = getResources().getDisplayMetrics().density;
            mMatrix.setScale(density, density);
            mMatrix.postTranslate((w - mRect.width() * density) / 2, (h - mRect.height() * density) / 2);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The frame and handles are drawn after restore, in view coordinates, so they keep their
        // size at any zoom.
        canvas.save();
        canvas.concat(mMatrix);
        drawPicture(canvas);
        canvas.restore();
        if (!mInEdit) {
            return;
        }
        mapCorners();
        mPaint.setColor(Color.GRAY);
        for (int i = 0; i < 8; i += 2) {
            // The modulo joins the last corner back to the first.
            canvas.drawLine(mCorners[i], mCorners[i + 1], mCorners[(i + 2) % 8], mCorners[(i + 3) % 8], mPaint);
        }
        mPaint.setColor(Color.RED);
        canvas.drawCircle(mCorners[0], mCorners[1], mRadius, mPaint);
        mPaint.setColor(Color.GREEN);
        canvas.drawCircle(mCorners[2], mCorners[3], mRadius, mPaint);
        mPaint.setColor(Color.BLUE);
        canvas.drawCircle(mCorners[4], mCorners[5], mRadius, mPaint);
    }

    /**
     * Draws the picture into the canvas, which is already in picture coordinates.
     */
    protected void drawPicture(final Canvas canvas) {
        canvas.drawBitmap(mBitmap, null, mRect, null);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMode = hit(x, y);
                if (mMode == NONE) {
                    // Not taking the down lets views underneath get the touch.
                    return false;
                }
                mMoved = false;
                mDownX = x;
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop the gesture stays a drag, even if the finger comes back.
                if (Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMode == PICTURE) {
                    // Deltas are from the previous event, as mLastX and mLastY update after every
                    // event.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == SCALE) {
                    scaleAndRotate(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    if (mMode == DELETE) {
                        onDeleteTap();
                    } else if (mMode == TOP) {
                        onTopTap();
                    } else if (mMode == PICTURE) {
                        onPictureTap();
                    }
                }
                // Runs on every release, tap or drag.
                onRelease();
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    /**
     * Scales and rotates about the picture centre so that the last touch point moves to (x, y).
     */
    private void scaleAndRotate(final float x, final float y) {
        // Centre (100, 100), last touch (150, 100) and touch (100, 200) give scale 2 and 90
        // degrees. Uniform scale and rotation about one point commute, so their order here does
        // not matter.
        float[] c = {mRect.centerX(), mRect.centerY()};
        mMatrix.mapPoints(c);
        float scale = (float) (Math.hypot(x - c[0], y - c[1]) / Math.hypot(mLastX - c[0], mLastY - c[1]));
        double angle = Math.atan2(y - c[1], x - c[0]) - Math.atan2(mLastY - c[1], mLastX - c[0]);
        mMatrix.postScale(scale, scale, c[0], c[1]);
        mMatrix.postRotate((float) Math.toDegrees(angle), c[0], c[1]);
    }

    private int hit(final float x, final float y) {
        // Handles exist only in edit mode and win over the picture where they overlap.
        if (mInEdit) {
            mapCorners();
            if (near(0, x, y)) {
                return DELETE;
            }
            if (near(2, x, y)) {
                return TOP;
            }
            if (near(4, x, y)) {
                return SCALE;
            }
        }
        // Mapping the touch back to picture coordinates tests the rotated picture exactly.
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return mRect.contains(p[0], p[1]) ? PICTURE : NONE;
    }

    private boolean near(final int corner, final float x, final float y) {
        return Math.hypot(x - mCorners[corner], y - mCorners[corner + 1]) <= 2 * mRadius;
    }

    /**
     * Fills mCorners with the view coordinates of the top left, top right, bottom right and
     * bottom left corners of the picture.
     */
    private void mapCorners() {
        mCorners[0] = mRect.left;
        mCorners[1] = mRect.top;
        mCorners[2] = mRect.right;
        mCorners[3] = mRect.top;
        mCorners[4] = mRect.right;
        mCorners[5] = mRect.bottom;
        mCorners[6] = mRect.left;
        mCorners[7] = mRect.bottom;
        // The corner order matches the indices used by hit and onDraw: 0 delete, 2 top, 4 scale.
        mMatrix.mapPoints(mCorners);
    }

    protected void onDeleteTap() {
        mListener.onDeleteClick();
    }

    protected void onTopTap() {
        mListener.onTop(this);
    }

    protected void onPictureTap() {
        // Outside edit mode a tap asks to edit; in edit mode it reports a click.
        if (mInEdit) {
            mListener.onClick(this);
        } else {
            mListener.onEdit(this);
        }
    }

    protected void onRelease() {
        mListener.onRealeaseStick();
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);

        void onRealeaseStick();

        void onClick(StickerView stickerView);
    }
}
