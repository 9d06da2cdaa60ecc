package com.telvatia.photocollage.collage.ui.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A speech bubble sticker that draws its text, wrapped and centred, inside its picture. It moves,
 * scales and rotates like a {@link StickerView}; a tap on it in edit mode asks to edit the text.
 */
public class BubbleTextView extends StickerView {

    /** The picture given to setImageFile, kept so that setBitmap can bring it back. */
    public Bitmap cacheBitmap;
    /** True while the picture comes from setImageResource, false while it comes from a Bitmap. */
    public boolean isDrawBitmap;
    /** Text size in picture pixels. */
    public float mFontSize = 20;

    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";
    private OperationListener mBubbleListener;

    /**
     * The id is not used by the bubble.
     */
    public BubbleTextView(final Context context, final int textColour, final long id) {
        super(context);
        mTextPaint.setColor(textColour);
    }

    @Override
    public void setImageFile(final Drawable drawable) {
        super.setImageFile(drawable);
        // Read after super has set mBitmap, so it holds the new picture.
        cacheBitmap = mBitmap;
    }

    public void setImageResource(final int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
        // Must follow setBitmap, which clears the flag.
        isDrawBitmap = true;
    }

    public void setBitmap(final Bitmap bitmap) {
        // mRect is unchanged, so a bitmap of another size is stretched to the first picture's
        // bounds.
        mBitmap = bitmap;
        isDrawBitmap = false;
        invalidate();
    }

    public String getText() {
        return mText;
    }

    public void setText(final String text) {
        mText = text;
        invalidate();
    }

    public void setTextColor(final int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(final int size) {
        mFontSize = size;
        invalidate();
    }

    public void setOperationListener(final OperationListener listener) {
        mBubbleListener = listener;
    }

    /**
     * The text wraps at 70% of the picture's width and is centred on the picture.
     */
    @Override
    protected void drawPicture(final Canvas canvas) {
        super.drawPicture(canvas);
        mTextPaint.setTextSize(mFontSize);
        // A 200 px wide picture wraps text at 140 px, and the layout is shifted 70 left of the
        // centre. The text size is in picture pixels, so it scales with the sticker.
        StaticLayout layout = new StaticLayout(mText, mTextPaint, (int) (mRect.width() * 0.7f),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        // onDraw restores the canvas after drawPicture, so this translation does not carry over.
        canvas.translate(mRect.centerX() - layout.getWidth() / 2f, mRect.centerY() - layout.getHeight() / 2f);
        layout.draw(canvas);
    }

    /**
     * All tap hooks go to mBubbleListener; a bubble never uses the StickerView listener.
     */
    @Override
    protected void onDeleteTap() {
        mBubbleListener.onDeleteClick();
    }

    @Override
    protected void onTopTap() {
        mBubbleListener.onTop(this);
    }

    @Override
    protected void onPictureTap() {
        if (isInEdit()) {
            mBubbleListener.onEditText(this);
        } else {
            mBubbleListener.onEdit(this);
        }
    }

    @Override
    protected void onRelease() {
        mBubbleListener.onRealeaseStick();
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BubbleTextView bubbleTextView);

        void onClick(BubbleTextView bubbleTextView);

        void onEditText(BubbleTextView bubbleTextView);

        void onTop(BubbleTextView bubbleTextView);

        void onRealeaseStick();
    }
}
