package com.telvatia.photocollage.collage.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CommonUtils {

    /**
     * This path is resolved under the external storage root.
     */
    private static final String CACHE_DIR = "Android/data/com.telvatia.photocollage.collage/cache";
    private static final int BUFFER_SIZE = 8192;

    private CommonUtils() {
    }

    /**
     * The folder of the regions' picture files, made if missing; null when it can't be had.
     */
    public static File getCacheFileDir() {
        final File dir = new File(Environment.getExternalStorageDirectory(), CACHE_DIR);
        // mkdirs also fails when a plain file already has this name, and null is returned then.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /**
     * Copies all of the input to the output and closes both.
     */
    public static void writeNetworkStreamToAnOtherStream(final InputStream in, final OutputStream out) throws IOException {
        try {
            final byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            // read returns -1 only at the end of the stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Both streams are closed even when the copy throws.
            in.close();
            out.close();
        }
    }
}
