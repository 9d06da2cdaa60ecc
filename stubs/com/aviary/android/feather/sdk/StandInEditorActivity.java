// Stand-in for the Aviary photo editor's activity, written from the app's calls: the editor is not rebuilt.
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the picture at the intent's data Uri unchanged to the Uri in {@link #EXTRA_OUTPUT} and
 * returns RESULT_OK (RESULT_CANCELED when the copy fails). A Uri without the content scheme is
 * taken as a file path.
 */
public class StandInEditorActivity extends Activity {

    static final String EXTRA_OUTPUT = "output";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri input = getIntent().getData();
        final Uri output = getIntent().getParcelableExtra(EXTRA_OUTPUT);
        try {
            // All bytes are read before the output is opened, so input and output may be one file.
            final InputStream in = ContentResolver.SCHEME_CONTENT.equals(input.getScheme())
                    ? getContentResolver().openInputStream(input) : new FileInputStream(input.getPath());
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            final OutputStream out = ContentResolver.SCHEME_CONTENT.equals(output.getScheme())
                    ? getContentResolver().openOutputStream(output) : new FileOutputStream(output.getPath());
            bytes.writeTo(out);
            out.close();
            setResult(RESULT_OK);
        } catch (final IOException e) {
            Log.e(StandInEditorActivity.class.getSimpleName(), "Copy failed", e);
        }
        finish();
    }
}
