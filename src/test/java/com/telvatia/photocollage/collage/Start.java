/*
 * Runs the app from its launcher through Driver, then walks the decor view tree depth first and
 * prints one line per visible view. Finally it draws the same tree into a PNG file.
 */
package com.telvatia.photocollage.collage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: runs the launcher activity, prints the visible view tree and writes
 * target/start.png ({@code mvn -q test -Dtest=Start}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        final Activity activity = Driver.start();
        final View root = activity.getWindow().getDecorView();
        print(root, "");
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            Driver.draw(root).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(final View view, final String indent) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up by name, so views with no id (-1) print without a #name.
        final String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        final String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
