/*
 * Picks one picture from the top level of the public Pictures folder and returns it to the caller.
 * onCreate lists the matching files, sorts them and shows them as a four-column grid of Picasso
 * thumbnails, with a text view shown in place of an empty grid. A tap finishes the activity with
 * the chosen file's absolute path wrapped in a Post.
 */
package com.telvatia.photocollage.collage.ui.activities.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvatia.photocollage.collage.R;
import com.telvatia.photocollage.collage.data.Post;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Locale;

/**
 * The photo picker. The feed of the user in {@link #EXTRA_USER} is the pictures (.jpg, .jpeg, .png)
 * at the top of the public Pictures folder, sorted by name. A tap returns RESULT_OK with the
 * photo's {@link Post} under {@link #RESULT_POST}.
 */
public class ImageSelectionFromUserFeedActivity extends CollageAuthActivity {

    public static final String EXTRA_USER = "com.redmadrobot.azoft.collage.ui.activities.phone.ImageSelectionFromUserFeedActivity.EXTRA_USER";
    /**
     * Key for the chosen Post in the result Intent; callers read it back with this same constant.
     */
    public static final String RESULT_POST = "com.redmadrobot.azoft.collage.ui.fragments.ImageSelectionFromUserFeedFragment.RESULT_POST";

    private static final int COLUMNS = 4;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File[] photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(final File dir, final String name) {
                        // Matches the lower-cased name, so IMG_1.JPG and a.Png both count; matches
                        // needs the whole name to fit, so x.jpg.bak is left out. Locale.US keeps
                        // lower-casing the same in every device locale.
                        return name.toLowerCase(Locale.US).matches(".*\\.(jpg|jpeg|png)");
                    }
                });
        // listFiles gives null when the folder does not exist.
        if (null == photos) {
            // An empty array lets the sort and the adapter run unchanged, and the grid then shows
            // the empty view.
            photos = new File[0];
        }
        // File compares by path, and within one folder that gives name order.
        Arrays.sort(photos);

        final GridView gridView = new GridView(this);
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(new ArrayAdapter<File>(this, R.layout.photo_item, photos) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                // Reuses convertView when the grid passes one in; into() on a recycled view
                // replaces the request that view had before.
                final ImageView imageView = (ImageView) (null == convertView
                        ? getLayoutInflater().inflate(R.layout.photo_item, parent, false) : convertView);
                // fit() waits for the view's size and decodes to it, and centerCrop fills the cell
                // and cuts off the overflow.
                Picasso.with(getContext()).load(getItem(position)).fit().centerCrop().into(imageView);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final File photo = (File) parent.getItemAtPosition(position);
                // Post stores the same path as both its full and thumbnail image and travels as a
                // Serializable extra.
                setResult(RESULT_OK, new Intent().putExtra(RESULT_POST, new Post(photo.getAbsolutePath())));
                finish();
            }
        });

        final TextView emptyView = new TextView(this);
        emptyView.setText(R.string.no_photos);
        emptyView.setGravity(Gravity.CENTER);
        // The grid hides itself and shows this view while the adapter is empty; both sit in one
        // FrameLayout, so whichever is visible fills the screen.
        gridView.setEmptyView(emptyView);

        final FrameLayout content = new FrameLayout(this);
        content.addView(gridView);
        content.addView(emptyView);
        setContentView(content);
    }
}
