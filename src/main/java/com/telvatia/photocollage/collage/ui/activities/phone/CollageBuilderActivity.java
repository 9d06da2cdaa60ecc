/*
 * Launcher activity that shows the collage builder fragment for a new User and template 0 of
 * SimpleCollageGenerator, with the up arrow shown in the action bar.
 */
package com.telvatia.photocollage.collage.ui.activities.phone;

import android.os.Bundle;

import com.telvatia.photocollage.collage.data.User;
import com.telvatia.photocollage.collage.ui.fragments.CollageBuilderFragment;
import com.telvatia.photocollage.collage.utils.collagegenerators.SimpleCollageGenerator;

/**
 * The launcher activity: hosts the collage builder, which also handles the up button.
 */
public class CollageBuilderActivity extends CollageAuthActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment it already holds, and adding it again would stack a second builder.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, CollageBuilderFragment.getInstance(new User(), new SimpleCollageGenerator().getCollage(0)))
                    .commit();
        }
    }
}
