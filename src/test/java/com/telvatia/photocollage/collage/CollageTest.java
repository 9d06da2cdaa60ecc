/*
 * Drives the builder screen through the Driver helpers. The tests check that template changes keep
 * photos by region id and that boxes land at their region bounds, first in a square and then in
 * each chosen ratio. They also check that frame and background survive template changes, that the
 * border style settings reach every region, and that CollageRegion equality depends on the id
 * alone. Pixel checks sample fractional points of the collage view.
 */
package com.telvatia.photocollage.collage;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;
import com.telvatia.photocollage.collage.ui.sticker.StickerView;
import com.telvatia.photocollage.collage.ui.widgets.CollageViewGroup;
import com.telvatia.photocollage.collage.ui.widgets.roundedimageview.RoundLayoutBound;
import com.telvatia.photocollage.collage.utils.CollageRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

import static com.telvatia.photocollage.collage.Driver.*;
import static org.junit.Assert.*;

/**
 * Template, ratio, frame, background and border style.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    /** The 2 by 2 grid of SimpleCollageGenerator. */
    private static final int GRID_2X2 = 4;

    @Test
    public void anotherTemplateKeepsThePhotoOfEachRegionId() throws Exception {
        photo("a.jpg", Color.RED, Color.RED);
        final Activity activity = start();
        pick(activity, 0, 0);
        tap(activity, R.id.buttonLayout);
        // Position 4 gives 4 / 3 + 1 = 2 rows and 4 % 3 + 1 = 2 columns.
        tapItem(activity, R.id.scrollView, GRID_2X2);
        assertEquals(4, collage(activity).arrCollageItemView.size());
        // Region 0, top left, keeps the red photo; region 3, bottom right, has no data and is
        // drawn in 0xff9e9e9e.
        assertTrue(shows(collage(activity), 0.25f, 0.25f, Color.RED));
        assertTrue(shows(collage(activity), 0.75f, 0.75f, 0xff9e9e9e));
    }

    @Test
    public void regionsAreLaidOutAtTheirBoundsInASquareUntilARatioIsChosen() {
        final Activity activity = start();
        final View parent = activity.findViewById(R.id.rl_CollageViewGroup);
        // Before any ratio is chosen, the collage takes its parent's width for both sides.
        assertEquals(parent.getWidth(), collage(activity).getWidth());
        assertEquals(parent.getWidth(), collage(activity).getHeight());
        tap(activity, R.id.buttonLayout);
        // Position 5 gives 2 rows of 3 columns, six boxes; the last one, index 5, spans 2/3..1
        // across and 1/2..1 down.
        tapItem(activity, R.id.scrollView, GRID_2X2 + 1);
        final CollageViewGroup collage = collage(activity);
        final View last = collage.arrCollageItemView.get(5);
        // Bounds are truncated to pixels, e.g. a 900 wide collage puts this box's left edge at
        // 600.
        assertEquals(collage.getWidth() * 2 / 3, last.getLeft());
        assertEquals(collage.getHeight() / 2, last.getTop());
        assertEquals(collage.getWidth(), last.getRight());
        assertEquals(collage.getHeight(), last.getBottom());
    }

    @Test
    public void eachRatioButtonResizesTheCollageAndKeepsTheStickers() {
        final Activity activity = start();
        tap(activity, R.id.buttonSticker);
        tapItem(activity, R.id.ll_sticker, 0);
        tap(activity, R.id.buttonRatio);
        // Each pair is width to height for the button at the same index.
        final int[][] ratios = {{1, 1}, {3, 2}, {2, 3}, {4, 3}, {3, 4}, {1, 2}, {2, 1}};
        final int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
        for (int i = 0; i < buttons.length; i++) {
            tap(activity, buttons[i]);
            final CollageViewGroup collage = collage(activity);
            // Checks ratio[0] * height against ratio[1] * width within 2 * ratio[1] to allow for
            // pixel rounding: for 3:2 and a width of 900, 3h must lie within 4 of 1800, so h is
            // 599 to 601.
            assertEquals(ratios[i][0] * collage.getHeight(), ratios[i][1] * collage.getWidth(), 2 * ratios[i][1]);
            // The sticker added first must still be exactly one direct child of the collage after
            // each resize.
            assertEquals(1, count(collage, StickerView.class));
        }
    }

    @Test
    public void aFrameAndABackgroundStayOverTemplateChanges() {
        final Activity activity = start();
        ((SeekBar) activity.findViewById(R.id.whiteBalancePadding)).setProgress(10);
        tap(activity, R.id.buttonBackground);
        tapItem(activity, R.id.ll_Style, 1);
        tap(activity, R.id.buttonFrame);
        tapItem(activity, R.id.ll_frame, 0);
        // Two passes: the colours are checked with the first template and again after switching to
        // the 2 by 2 grid.
        for (int template = 0; template < 2; template++) {
            assertTrue(shows(collage(activity), 0.01f, 0.5f, 0xff795548));
            assertTrue(shows(collage(activity), 0.5f, 0.08f, 0xfff06292));
            tap(activity, R.id.buttonLayout);
            tapItem(activity, R.id.scrollView, GRID_2X2);
        }
    }

    @Test
    public void theBorderStyleControlsReachEveryRegion() {
        final Activity activity = start();
        tap(activity, R.id.buttonLayout);
        tapItem(activity, R.id.scrollView, GRID_2X2);
        ((SeekBar) activity.findViewById(R.id.whiteBalanceSeek)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.whiteBalancePadding)).setProgress(8);
        ((Switch) activity.findViewById(R.id.switch1)).setChecked(true);
        ((Switch) activity.findViewById(R.id.shadow)).setChecked(true);
        ((LobsterShadeSlider) activity.findViewById(R.id.whiteBalanceSeek2)).setShadePosition(2);
        final int color = ((LobsterShadeSlider) activity.findViewById(R.id.whiteBalanceSeek2)).getColor();
        // Every box of the 2 by 2 grid must hold each setting, read from its private fields.
        for (RoundLayoutBound region : collage(activity).arrCollageItemView) {
            assertEquals(40, (int) get(region, "mCornerRadius"));
            assertEquals(8, (int) get(region, "mPadding"));
            assertTrue((boolean) get(region, "mOutline"));
            assertTrue((boolean) get(region, "mShadow"));
            assertEquals(color, (int) get(region, "mColor"));
        }
        // Each box of the 2 by 2 grid is half the side, so padding 8 insets by 4% of the collage
        // side and y = 0.01 lies in the top band that changeColor paints.
        assertTrue(shows(collage(activity), 0.5f, 0.01f, color));
    }

    @Test
    public void regionsAreEqualWhenTheirIdsAre() {
        final Map<CollageRegion, String> photos = new HashMap<>();
        photos.put(new CollageRegion(0, 0, 0, 1, 1), "a");
        // This key differs in bounds but shares id 0, so it finds the entry; id 1 with the stored
        // key's bounds finds nothing.
        assertEquals("a", photos.get(new CollageRegion(0, 0, 0, 0.5, 0.5)));
        assertNull(photos.get(new CollageRegion(1, 0, 0, 1, 1)));
    }

    /**
     * Counts only the collage's direct children that are instances of the type.
     */
    private static int count(final CollageViewGroup collage, final Class<?> type) {
        int count = 0;
        for (int i = 0; i < collage.getChildCount(); i++) {
            count += type.isInstance(collage.getChildAt(i)) ? 1 : 0;
        }
        return count;
    }
}
