/*
 * Tests stickers and text bubbles by adding each from its strip of the bottom panel and touching
 * the collage at pixel offsets from mCentre. open starts the app on first use and fills the shared
 * fields, and each new view is taken from the end of the fragment's mViews list. Colours are read
 * along the middle row, and touches also use mCentre as y, which hits the middle only on a square
 * collage.
 */
package com.telvatia.photocollage.collage;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextPaint;
import android.widget.EditText;
import android.widget.SeekBar;

import com.telvatia.photocollage.collage.ui.sticker.BubbleTextView;
import com.telvatia.photocollage.collage.ui.sticker.StickerView;
import com.telvatia.photocollage.collage.ui.widgets.CollageViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.telvatia.photocollage.collage.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stickers (64 by 64 pictures) and text bubbles (128 by 96), both centred at first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    private static final int STICKER_COLOR = 0xffffc107;

    private Activity mActivity;
    private CollageViewGroup mCollage;
    /**
     * Half the collage width in pixels: the x and y of a newly added view's centre.
     */
    private float mCentre;

    @Test
    public void aStickerIsAddedInEditModeAndCanBeMovedScaledAndDeleted() {
        final StickerView sticker = addSticker();
        assertTrue(sticker.isInEdit());
        assertTrue(showsAt(mCentre, STICKER_COLOR));
        // The sticker spans mCentre-32 to mCentre+32; moved 60 right, it spans mCentre+28 to
        // mCentre+92, which gives the three checks below.
        drag(mCollage, mCentre, mCentre, mCentre + 60, mCentre);
        assertFalse(showsAt(mCentre - 20, STICKER_COLOR));
        assertTrue(showsAt(mCentre + 80, STICKER_COLOR));
        assertFalse(showsAt(mCentre + 10, STICKER_COLOR));
        // the corner handle, dragged twice as far from the centre, doubles the size
        drag(mCollage, mCentre + 92, mCentre + 32, mCentre + 124, mCentre + 64);
        // The handle moved from 32,32 to 64,64 away from the centre at mCentre+60, so the sticker
        // is now 128 wide and spans mCentre-4 to mCentre+124, covering mCentre+10.
        assertTrue(showsAt(mCentre + 10, STICKER_COLOR));
        // (mCentre-4, mCentre-64) is the top left corner of that 128 by 128 sticker, and touching
        // it deletes the sticker.
        touch(mCollage, mCentre - 4, mCentre - 64);
        assertNull(find(mCollage, StickerView.class));
        assertTrue(((List<?>) get(fragment(mActivity), "mViews")).isEmpty());
    }

    @Test
    public void aBubblesTextColourAndSizeAreSetThroughThePopupAndTheDialog() {
        final BubbleTextView bubble = addBubble();
        assertTrue(bubble.isInEdit());
        touch(mCollage, mCentre, mCentre);
        final Dialog popup = ShadowDialog.getLatestDialog();
        ((SeekBar) popup.findViewById(R.id.colorpicker)).setProgress(((SeekBar) popup.findViewById(R.id.colorpicker)).getMax() / 2);
        // The colour bar maps progress to hue 360 * progress / max, so half the range gives hue
        // 180, which is cyan.
        assertEquals(0xff00ffff, ((TextPaint) get(bubble, "mTextPaint")).getColor());
        ((SeekBar) popup.findViewById(R.id.seekSize)).setProgress(33);
        assertEquals(33, bubble.mFontSize, 0);
        popup.findViewById(R.id.ed_text).performClick();
        final Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        find(input.getWindow().getDecorView(), EditText.class).setText("Hello");
        // find returns the first Button in depth-first order, and the test takes it as the one
        // that applies the text.
        find(input.getWindow().getDecorView(), android.widget.Button.class).performClick();
        assertEquals("Hello", bubble.getText());
        assertFalse(input.isShowing());
    }

    @Test
    public void onlyOneStickerOrBubbleIsInEditModeAtATime() {
        final StickerView sticker = addSticker();
        final BubbleTextView bubble = addBubble();
        assertFalse(sticker.isInEdit());
        assertTrue(bubble.isInEdit());
        // The bubble, added last, is the one in edit mode at the centre; dragging it 100 right
        // uncovers the sticker, so the touch selects the sticker.
        drag(mCollage, mCentre, mCentre, mCentre + 100, mCentre);
        touch(mCollage, mCentre, mCentre);
        assertTrue(sticker.isInEdit());
        assertFalse(bubble.isInEdit());
    }

    @Test
    public void aTouchOutsideTheStickersReachesTheRegionUnderThem() {
        final StickerView sticker = addSticker();
        touch(mCollage, 20, 20);
        assertFalse(sticker.isInEdit());
        // launch already took the permission request off the queue, so the first touch at (20, 20)
        // only ends edit mode and starts nothing.
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
        touch(mCollage, 20, 20);
        assertNotNull(shadowOf(mActivity).getNextStartedActivityForResult());
    }

    @Test
    public void theTopHandleMovesAStickerToTheEndOfTheList() {
        final StickerView first = addSticker();
        final StickerView second = addSticker();
        drag(mCollage, mCentre, mCentre, mCentre + 100, mCentre);
        touch(mCollage, mCentre, mCentre);
        assertTrue(first.isInEdit());
        // (mCentre+32, mCentre-32) is the top right corner of the first 64 by 64 sticker.
        touch(mCollage, mCentre + 32, mCentre - 32);
        final List<?> views = get(fragment(mActivity), "mViews");
        assertSame(second, views.get(0));
        assertSame(first, views.get(1));
    }

    @Test
    public void theBubblesTopHandleTogglesItsPicture() {
        final BubbleTextView bubble = addBubble();
        assertTrue(showsAt(mCentre, 0xffffffff));
        // The bubble is 128 by 96, so its top right corner is 64 right of and 48 above the centre.
        touch(mCollage, mCentre + 64, mCentre - 48);
        assertTrue(bubble.isDrawBitmap);
        assertFalse(showsAt(mCentre, 0xffffffff));
        touch(mCollage, mCentre + 64, mCentre - 48);
        assertFalse(bubble.isDrawBitmap);
        assertTrue(showsAt(mCentre, 0xffffffff));
    }

    private StickerView addSticker() {
        open(R.id.buttonSticker, R.id.ll_sticker);
        final List<?> views = get(fragment(mActivity), "mViews");
        return (StickerView) views.get(views.size() - 1);
    }

    private BubbleTextView addBubble() {
        open(R.id.buttonText, R.id.ll_bubble);
        final List<?> views = get(fragment(mActivity), "mViews");
        return (BubbleTextView) views.get(views.size() - 1);
    }

    private void open(final int button, final int strip) {
        if (mActivity == null) {
            mActivity = start();
            mCollage = collage(mActivity);
            mCentre = mCollage.getWidth() / 2f;
        }
        // The panel button is tapped only while the strip is hidden, so a second add in the same
        // test uses the strip that is already open.
        if (mActivity.findViewById(strip).getVisibility() != android.view.View.VISIBLE) {
            tap(mActivity, button);
        }
        tapItem(mActivity, strip, 0);
    }

    private boolean showsAt(final float x, final int color) {
        // x is turned from pixels into a fraction of the width, and y is fixed at the middle row.
        return shows(mCollage, x / mCollage.getWidth(), 0.5f, color);
    }
}
