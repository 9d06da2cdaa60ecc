package com.telvatia.photocollage.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvatia.photocollage.collage.ui.activities.phone.CollageBuilderActivity;
import com.telvatia.photocollage.collage.ui.activities.phone.ImageSelectionFromUserFeedActivity;
import com.telvatia.photocollage.collage.ui.fragments.CollageBuilderFragment;
import com.telvatia.photocollage.collage.ui.widgets.CollageItemView;
import com.telvatia.photocollage.collage.ui.widgets.CollageViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person does: starts it from the launcher, taps, picks photos, and lets the
 * app's threads, Picasso and the animations finish.
 */
final class Driver {

    private Driver() {
    }

    static ActivityController<CollageBuilderActivity> launch() {
        // Only the launcher activity's name is read from the manifest. The activity built is
        // always CollageBuilderActivity, started with an intent that names that launcher class.
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when the package declares no launcher activity, and then this
        // line throws a NullPointerException.
        final String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        final ActivityController<CollageBuilderActivity> controller = Robolectric.buildActivity(
                CollageBuilderActivity.class, intent.setClassName(RuntimeEnvironment.getApplication(), name)).setup();
        // setup runs the activity through resume. The work it posts only runs while the looper
        // idles.
        idle();
        // the storage permission request; the tests look at it through getLastRequestedPermission
        shadowOf(controller.get()).getNextStartedActivityForResult();
        return controller;
    }

    static CollageBuilderActivity start() {
        return launch().get();
    }

    /**
     * Runs the main looper for a few seconds of fake time while real time passes for the
     * background threads.
     */
    static void idle() {
        // Twelve rounds give 3 s of main-looper time (12 × 250 ms) and about 300 ms of real time
        // (12 × 25 ms). In that real time, background decodes can post their results.
        for (int i = 0; i < 12; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so that no caller has to declare it.
                throw new IllegalStateException(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    static void tap(final Activity activity, final int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Taps the item at this position of a strip of the bottom panel.
     */
    static void tapItem(final Activity activity, final int strip, final int position) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(strip)).getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    /**
     * Puts a finger down on the view at one point, moves it to another and lifts it there.
     */
    static void drag(final View view, final float x, final float y, final float toX, final float toY) {
        // Coordinates are in the view's own pixels. There is a single move event, so a handler
        // never sees points between the start and the end.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    static void touch(final View view, final float x, final float y) {
        // A drag of zero length: down, a move to the same point, and up.
        drag(view, x, y, x, y);
    }

    static CollageBuilderFragment fragment(final Activity activity) {
        // The cast throws when the content frame holds any other fragment.
        return (CollageBuilderFragment) ((CollageBuilderActivity) activity).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    static CollageViewGroup collage(final Activity activity) {
        // The field is found by name at run time, so renaming it fails here with
        // IllegalArgumentException and not at compile time.
        return get(fragment(activity), "mCollageViewGroup");
    }

    static CollageItemView region(final Activity activity, final int index) {
        // Each entry of arrCollageItemView is taken to hold its item view as its first child.
        return (CollageItemView) collage(activity).arrCollageItemView.get(index).getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(final Object target, final String name) {
        // The search walks from the runtime class up to Object, so private fields of superclasses
        // are found. A field in a subclass hides one of the same name above it.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Writes a small JPEG into the device's Pictures folder: its top left quarter in one colour,
     * the rest in another.
     */
    static File photo(final String name, final int topLeft, final int rest) throws Exception {
        final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        final File file = new File(dir, name);
        // A 40 by 40 picture clipped to 20 by 20 paints exactly the top left quarter.
        final Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(rest);
        final Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 20, 20);
        canvas.drawColor(topLeft);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Even quality 100 is lossy, which is why shows compares colours with a tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Taps the region, which opens the picker, and runs the picker until it returns.
     */
    static Activity openPicker(final Activity activity, final int region) {
        region(activity, region).performClick();
        return startedPicker(activity);
    }

    /**
     * Runs the picker that the app has just started for a result.
     */
    static Activity startedPicker(final Activity activity) {
        // getNextStartedActivityForResult consumes the start it returns. This line throws when the
        // app has started nothing.
        final Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ImageSelectionFromUserFeedActivity.class, intent).setup().get();
    }

    static void returnResult(final Activity activity, final Activity picker) {
        // The result is matched to the pending request through the intent the picker was built
        // from.
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * Picks the photo at this position of the picker for the region.
     */
    static void pick(final Activity activity, final int region, final int photo) {
        returnResult(activity, choose(openPicker(activity, region), photo));
    }

    static Activity choose(final Activity picker, final int photo) {
        final GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // No child view is passed. The position doubles as the item id.
        grid.performItemClick(null, photo, photo);
        return picker;
    }

    /**
     * The search is depth first in child order and returns null when nothing matches.
     */
    static <T> T find(final View view, final Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether the colour shown at this point of the view is near the expected one (JPEG is lossy).
     */
    static boolean shows(final View view, final float x, final float y, final int expected) {
        // x and y are fractions of the view's size and must be below 1. A value of 1 gives the
        // width itself, which getPixel rejects.
        final int actual = draw(view).getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()));
        // Each of red, green and blue may differ by up to 23. Alpha is ignored.
        return Math.abs(Color.red(actual) - Color.red(expected)) < 24 && Math.abs(Color.green(actual) - Color.green(expected)) < 24
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 24;
    }

    /**
     * Draws the view into a bitmap, as the screen shows it.
     */
    static Bitmap draw(final View view) {
        // createBitmap throws for a view that has not been laid out and so has zero size.
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
