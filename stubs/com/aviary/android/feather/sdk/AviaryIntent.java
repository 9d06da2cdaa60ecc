// Stand-in for the Aviary photo editor SDK's AviaryIntent, written from the app's calls.
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

/**
 * Builds the intent that opens the editor, here {@link StandInEditorActivity}.
 */
public class AviaryIntent {

    /**
     * The output settings other than the Uri are accepted and ignored: the stand-in copies the
     * picture unchanged.
     */
    public static class Builder {

        private final Intent mIntent;

        public Builder(final Context context) {
            mIntent = new Intent(context, StandInEditorActivity.class);
        }

        public Builder setData(final Uri input) {
            mIntent.setData(input);
            return this;
        }

        public Builder withOutput(final Uri output) {
            mIntent.putExtra(StandInEditorActivity.EXTRA_OUTPUT, output);
            return this;
        }

        public Builder saveWithNoChanges(final boolean saveWithNoChanges) {
            return this;
        }

        public Builder withOutputFormat(final Bitmap.CompressFormat format) {
            return this;
        }

        public Builder withOutputSize(final MegaPixels size) {
            return this;
        }

        public Builder withOutputQuality(final int quality) {
            return this;
        }

        public Builder withVibrationEnabled(final boolean vibrationEnabled) {
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }
}
