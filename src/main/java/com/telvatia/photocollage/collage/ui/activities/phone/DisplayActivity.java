package com.telvatia.photocollage.collage.ui.activities.phone;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture at the path in the "image" extra, filling the screen.
 */
public class DisplayActivity extends CollageAuthActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A missing or undecodable file gives a null bitmap, which leaves the view blank rather
        // than failing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("image")));
        setContentView(imageView);
    }
}
