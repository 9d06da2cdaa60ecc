/*
 * Runs the collage builder activity under Robolectric with native graphics, so tests can read
 * drawn pixels. The tests cover the launch state, toggling the tool panels, the back and home
 * keys, surviving recreation, and the preview path from saving the collage to displaying it. Views
 * are driven and sampled through the static Driver helpers.
 */
package com.telvatia.photocollage.collage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.telvatia.photocollage.collage.data.Post;
import com.telvatia.photocollage.collage.ui.activities.phone.CollageBuilderActivity;
import com.telvatia.photocollage.collage.ui.activities.phone.DisplayActivity;
import com.telvatia.photocollage.collage.utils.CollageRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static com.telvatia.photocollage.collage.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, preview and save, panel and back, state, permission result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    /**
     * The request and the granted result both use this order, and assertArrayEquals compares order
     * too.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test
    public void theLauncherShowsAnEmptyCollageWithItsToolbarAndBannerAndAsksForStorage() {
        final Activity activity = start();
        assertEquals(1, collage(activity).arrCollageItemView.size());
        // The centre of the one empty region must be drawn in 0xff9e9e9e.
        assertTrue(shows(collage(activity), 0.5f, 0.5f, 0xff9e9e9e));
        assertTrue(activity.findViewById(R.id.buttonStyle).isShown());
        assertTrue(activity.findViewById(R.id.ad_view).isShown());
        boolean requested = false;
        // The ad request is only visible through the log, so any entry with this text counts; |=
        // keeps the flag once it is set.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            requested |= item.msg.contains("Starting ad request");
        }
        assertTrue(requested);
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // granting reaches the fragment, which goes on
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After both grants the activity must keep running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachTabOpensItsStripAndTheSameTabClosesThePanel() {
        final Activity activity = start();
        tap(activity, R.id.buttonRatio);
        assertTrue(activity.findViewById(R.id.button2).isShown());
        tap(activity, R.id.buttonSticker);
        assertTrue(activity.findViewById(R.id.ll_sticker).isShown());
        // Opening one strip hides the one opened before it.
        assertFalse(activity.findViewById(R.id.ll_ratio).isShown());
        tap(activity, R.id.buttonSticker);
        assertFalse(activity.findViewById(R.id.ll_sticker).isShown());
        // the background strip opens again after it was closed
        for (int i = 0; i < 3; i++) {
            tap(activity, R.id.buttonBackground);
            assertEquals(i % 2 == 0, activity.findViewById(R.id.ll_Style).isShown());
        }
    }

    @Test
    public void backClosesTheTemplateStripAndHomeClosesAnyPanel() {
        final Activity activity = start();
        tap(activity, R.id.buttonLayout);
        // With the template strip open, back only closes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(activity.findViewById(R.id.scrollView).isShown());
        tap(activity, R.id.buttonRatio);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // With the ratio panel open, back neither closes it nor finishes the activity.
        assertTrue(activity.findViewById(R.id.ll_ratio).isShown());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertFalse(activity.findViewById(R.id.ll_ratio).isShown());
        // With no panel left open, home shows a toast instead.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals("AAAAAA", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCollageSurvivesRecreationAndAWaitingRegionGetsItsPhoto() throws Exception {
        final File photo = photo("a.jpg", Color.RED, Color.RED);
        final ActivityController<CollageBuilderActivity> controller = launch();
        // Region 0 gets the photo, then template 1 is chosen; the checks below sample its left and
        // right halves.
        pick(controller.get(), 0, 0);
        tap(controller.get(), R.id.buttonLayout);
        tapItem(controller.get(), R.id.scrollView, 1);
        final Map<CollageRegion, Post> waiting = get(fragment(controller.get()), "mWaitingImages");
        // The key has zero bounds but id 1; CollageRegion equality and hash use only the id, so it
        // stands for the live second region.
        waiting.put(new CollageRegion(1, 0, 0, 0, 0), new Post(photo.getPath()));
        // Recreation must keep both the chosen template and the waiting photo, which region 1
        // receives afterwards.
        controller.recreate();
        idle();
        assertEquals(2, collage(controller.get()).arrCollageItemView.size());
        assertTrue(shows(collage(controller.get()), 0.25f, 0.5f, Color.RED));
        // Region 1's picture is stored under this file name.
        assertEquals("inst_img_1.jpg", region(controller.get(), 1).mRegionData.getImageFile().getName());
        assertTrue(shows(collage(controller.get()), 0.75f, 0.5f, Color.RED));
    }

    @Test
    public void previewSavesTheCollageAndShowsIt() throws Exception {
        photo("a.jpg", Color.RED, Color.RED);
        final Activity activity = start();
        pick(activity, 0, 0);
        // The progress dialog shows at once and is gone after idle(); MyProgressDialog dismisses
        // it after its delay and only then calls back.
        shadowOf(activity).clickMenuItem(R.id.menu_preview_collage);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The started activity's intent carries the saved file's path as its image extra.
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        final Bitmap saved = BitmapFactory.decodeFile(intent.getStringExtra("image"));
        // The saved picture has the collage's exact pixel size.
        assertEquals(collage(activity).getWidth(), saved.getWidth());
        assertEquals(collage(activity).getHeight(), saved.getHeight());
        final View display = Robolectric.buildActivity(DisplayActivity.class, intent).setup().get().findViewById(android.R.id.content);
        final Bitmap shown = ((BitmapDrawable) find(display, ImageView.class).getDrawable()).getBitmap();
        // sameAs compares size, config and pixels, so the display shows the saved bitmap
        // unchanged.
        assertTrue(shown.sameAs(saved));
        assertTrue(shows(find(display, ImageView.class), 0.5f, 0.5f, Color.RED));
    }
}
