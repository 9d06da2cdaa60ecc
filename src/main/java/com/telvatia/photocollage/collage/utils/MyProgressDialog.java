package com.telvatia.photocollage.collage.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telvatia.photocollage.collage.R;

/**
 * The progress dialog with a banner ad shown while the collage is saved.
 */
public class MyProgressDialog {

    /**
     * A fixed time. The dialog does not wait for any work to finish.
     */
    private static final long SHOW_TIME_MS = 1500;

    /**
     * Shows a spinner, the message and a banner ad; after {@link #SHOW_TIME_MS} dismisses the
     * dialog and calls {@code callBack} once on the main thread.
     */
    public static void showWithAds(final Context context, final int messageId, final CallBackProgreass callBack) {
        final TextView message = new TextView(context);
        message.setText(messageId);

        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        // The ad loads on its own, and the dismiss does not wait for it.
        adView.loadAd(new AdRequest.Builder().build());

        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(new ProgressBar(context));
        content.addView(message);
        content.addView(adView);

        final Dialog dialog = new Dialog(context);
        // This must come before setContentView, or requesting the window feature throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.show();

        // Posting to the main looper runs the dismiss and the callback on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                // Called after dismiss, so the dialog is already closed when the callback runs.
                callBack.CallBackProgressData();
            }
        }, SHOW_TIME_MS);
    }
}
