/*
 * Common base activity built on the support action bar; createIntent makes an explicit Intent for
 * the given activity class.
 */
package com.telvatia.photocollage.collage.ui.activities.phone;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

/**
 * Base of the app's activities.
 */
public class CollageAuthActivity extends ActionBarActivity {

    public static Intent createIntent(final Context context, final Class<?> activityClass) {
        return new Intent(context, activityClass);
    }
}
