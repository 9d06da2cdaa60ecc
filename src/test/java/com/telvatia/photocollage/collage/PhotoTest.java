/*
 * Tests the path of a photo from the picker into a collage region, and the menu that a filled
 * region opens. The tests drive the real activities through Driver: photo writes JPEGs, pick runs
 * the picker for a region, and menu taps region 0 and then a dialog button. Results are checked in
 * three ways: as pixels of the drawn collage at fractions of its size, as fragment fields read by
 * reflection, and as files on disk.
 */
package com.telvatia.photocollage.collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;

import com.aviary.android.feather.sdk.StandInEditorActivity;
import com.telvatia.photocollage.collage.ui.activities.phone.CollageBuilderActivity;
import com.telvatia.photocollage.collage.ui.activities.phone.ImageSelectionFromUserFeedActivity;
import com.telvatia.photocollage.collage.ui.fragments.CollageBuilderFragment;
import com.telvatia.photocollage.collage.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static com.telvatia.photocollage.collage.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo into a region, and the region menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /**
     * The file where the tests expect the first chosen photo to be copied in the app's cache
     * folder; whether it exists shows if the copy was made or deleted.
     */
    private final File mCached = new File(CommonUtils.getCacheFileDir(), "inst_img_0.jpg");

    @Test
    public void aChosenPhotoIsCopiedIntoTheCacheAndShownInItsRegion() throws Exception {
        photo("a.jpg", Color.RED, Color.RED);
        final Activity activity = start();
        // 0xff9e9e9e is the colour the tests expect at the middle of an empty collage.
        assertTrue(shows(collage(activity), 0.5f, 0.5f, 0xff9e9e9e));
        // a.jpg is the only photo written, so position 0 of the picker grid is that photo.
        pick(activity, 0, 0);
        assertEquals(mCached, region(activity, 0).mRegionData.getImageFile());
        assertTrue(mCached.exists());
        assertTrue(shows(collage(activity), 0.5f, 0.5f, Color.RED));
    }

    @Test
    public void removeEmptiesTheRegionAndDeletesItsFile() throws Exception {
        final Activity activity = filled();
        menu(activity, R.id.buttonRemove);
        assertFalse(mCached.exists());
        assertNull(region(activity, 0).mRegionData);
        assertTrue(shows(collage(activity), 0.5f, 0.5f, 0xff9e9e9e));
        // Once emptied, the region no longer opens the menu on a tap but starts the picker again,
        // as an empty region does.
        region(activity, 0).performClick();
        assertEquals(ImageSelectionFromUserFeedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void flipTurnsThePictureUpsideDownAndFlipXMirrorsIt() throws Exception {
        final Activity activity = filled();
        menu(activity, R.id.buttonFlip);
        // Red starts in the top left quarter, and after Flip it sits at bottom left (0.25, 0.75).
        assertTrue(shows(collage(activity), 0.25f, 0.75f, Color.RED));
        assertTrue(shows(collage(activity), 0.25f, 0.25f, Color.BLUE));
        menu(activity, R.id.buttonFlipX);
        // FlipX moves red from bottom left to bottom right (0.75, 0.75), and a second Flip takes
        // it to top right (0.75, 0.25), so the flips add up rather than reset.
        assertTrue(shows(collage(activity), 0.75f, 0.75f, Color.RED));
        menu(activity, R.id.buttonFlip);
        assertTrue(shows(collage(activity), 0.75f, 0.25f, Color.RED));
    }

    @Test
    public void editPicksAnotherPhotoForTheRegion() throws Exception {
        final Activity activity = filled();
        photo("b.jpg", Color.GREEN, Color.GREEN);
        menu(activity, R.id.buttonEdit);
        // The Edit button starts the picker itself, so startedPicker takes that request instead of
        // tapping the region again.
        returnResult(activity, choose(startedPicker(activity), 1));
        assertTrue(shows(collage(activity), 0.5f, 0.5f, Color.GREEN));
    }

    @Test
    public void theEditorsOutputIsReloadedIntoTheRegion() throws Exception {
        photo("b.jpg", Color.CYAN, Color.CYAN);
        final Activity activity = filled();
        tap(activity, R.id.buttonLayout);
        // The checks below take layout item 1 as two regions: region 0 as the left half and region
        // 1 as the right half.
        tapItem(activity, R.id.scrollView, 1);
        pick(activity, 1, 1);
        // the region edited is not the one filled last
        menu(activity, R.id.buttonEditor);
        final Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        final Activity editor = Robolectric.buildActivity(StandInEditorActivity.class, intent).setup().get();
        // The editor copies its input to its output in onCreate and finishes at once, so RESULT_OK
        // means the copy is already done.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // as if the editor had painted the picture yellow
        photo("a.jpg", Color.YELLOW, Color.YELLOW);
        // The result is handed over directly with no data, after a.jpg was rewritten, so yellow
        // can only come from a read made when this result arrives.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(shows(collage(activity), 0.25f, 0.5f, Color.YELLOW));
        assertTrue(shows(collage(activity), 0.75f, 0.5f, Color.CYAN));
    }

    @Test
    public void aRegionFilledBeforeTheScreenTurnedIsEditedAndRemovedOnItsOwn() throws Exception {
        final File other = photo("b.jpg", Color.CYAN, Color.CYAN);
        // The bytes of b.jpg are kept to show later that the editor run for region 0 writes
        // nothing into the photo picked for region 1.
        final byte[] otherBytes = Files.readAllBytes(other.toPath());
        photo("a.jpg", Color.RED, Color.BLUE);
        final ActivityController<CollageBuilderActivity> controller = launch();
        tap(controller.get(), R.id.buttonLayout);
        tapItem(controller.get(), R.id.scrollView, 1);
        pick(controller.get(), 0, 0);
        controller.recreate();
        idle();
        final Activity activity = controller.get();
        pick(activity, 1, 1);
        // region 0 is filled but, after the turn, not in the cache
        menu(activity, R.id.buttonEditor);
        final Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        returnResult(activity, Robolectric.buildActivity(StandInEditorActivity.class, intent).setup().get());
        assertArrayEquals(otherBytes, Files.readAllBytes(other.toPath()));
        // Point (0.1, 0.1) lies in the red top left quarter of a.jpg in region 0, so that region
        // still shows its own photo.
        assertTrue(shows(collage(activity), 0.1f, 0.1f, Color.RED));
        menu(activity, R.id.buttonRemove);
        assertNull(region(activity, 0).mRegionData);
        // A single mCache entry is left, which the test takes as region 1's entry outliving the
        // removal of region 0.
        assertEquals(1, ((List<?>) get(fragment(activity), "mCache")).size());
    }

    @Test
    public void aPhotoThatCannotBeReadLeavesTheRegionEmpty() throws Exception {
        final Activity activity = start();
        final File photo = photo("a.jpg", Color.RED, Color.RED);
        // The photo is chosen while it exists and deleted before the result arrives, so the app
        // meets a path it cannot read.
        final Activity picker = choose(openPicker(activity, 0), 0);
        photo.delete();
        returnResult(activity, picker);
        assertNull(region(activity, 0).mRegionData);
        assertFalse(mCached.exists());
    }

    @Test
    public void aCancelledPickerOrOneWithNoRegionChosenChangesNothing() throws Exception {
        photo("a.jpg", Color.RED, Color.RED);
        final Activity activity = start();
        final Activity picker = openPicker(activity, 0);
        // Finishing with no choice leaves the picker's result code at RESULT_CANCELED, the
        // Activity default.
        picker.finish();
        returnResult(activity, picker);
        assertNull(region(activity, 0).mRegionData);
        assertNull(get(fragment(activity), "mSelectedCollageRegion"));

        // the picker answers although no region waits for it
        final Activity chosen = choose(Robolectric.buildActivity(ImageSelectionFromUserFeedActivity.class).setup().get(), 0);
        // This is a real photo result delivered while mSelectedCollageRegion is null; it must
        // neither fill region 0 nor add a cache entry.
        fragment(activity).onActivityResult(CollageBuilderFragment.REQUEST_CODE_IMAGE_SELECTION, Activity.RESULT_OK, shadowOf(chosen).getResultIntent());
        assertNull(region(activity, 0).mRegionData);
        assertTrue(((List<?>) get(fragment(activity), "mCache")).isEmpty());
    }

    /**
     * The app with a photo in region 0: red in its top left quarter, blue elsewhere.
     */
    private static Activity filled() throws Exception {
        photo("a.jpg", Color.RED, Color.BLUE);
        final Activity activity = start();
        pick(activity, 0, 0);
        return activity;
    }

    /**
     * Taps the filled region 0 and then the region menu's button.
     */
    private static void menu(final Activity activity, final int button) {
        // A tap on a filled region shows the region menu dialog instead of starting the picker;
        // idle lets that dialog appear before it is read.
        region(activity, 0).performClick();
        idle();
        final Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(button).performClick();
        idle();
    }
}
