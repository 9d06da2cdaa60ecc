package com.telvatia.photocollage.collage.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileUtils {

    private static final String COLLAGE_DIR = "Collage";
    private static final int JPEG_QUALITY = 100;

    private FileUtils() {
    }

    public static void deleteFile(final File file) {
        // The result of delete is ignored, so a missing file passes without notice.
        file.delete();
    }

    /**
     * Writes the picture as a JPEG to a new file in the Collage folder of the device's Pictures
     * folder and returns its path, or null when it can't be written.
     */
    public static String SaveImage(final Bitmap bitmap) {
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), COLLAGE_DIR);
        // The millisecond time keeps names apart unless two saves fall in the same millisecond.
        final File file = new File(dir, "collage_" + System.currentTimeMillis() + ".jpg");
        try {
            // The result of mkdirs is ignored. A folder that can't be made surfaces as an
            // IOException when the stream is opened.
            dir.mkdirs();
            final OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
