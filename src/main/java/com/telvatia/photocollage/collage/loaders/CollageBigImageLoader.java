/*
 * Background loader that copies the file at a post's standard resolution path into the cache
 * folder, under a name built from the region id, and wraps that file in a CollageRegionData. The
 * copy runs in loadInBackground and the result reaches the caller through the LoaderManager
 * callbacks. A null result means there was no cache folder or the copy failed.
 */
package com.telvatia.photocollage.collage.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.telvatia.photocollage.collage.data.CollageRegionData;
import com.telvatia.photocollage.collage.data.Post;
import com.telvatia.photocollage.collage.utils.CollageRegion;
import com.telvatia.photocollage.collage.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies a post's picture into the cache folder as the region's file (inst_img_<region id>.jpg) in
 * the background; the result is null when that fails.
 */
public class CollageBigImageLoader extends AsyncTaskLoader<CollageRegionData> {

    /**
     * Formatted with the region id, so id 3 gives inst_img_3.jpg, and a new picture for the same
     * region overwrites the earlier file.
     */
    private static final String IMAGE_NAME = "inst_img_%d.jpg";

    private final CollageRegion mCollageRegion;
    private final Post mPost;

    public CollageBigImageLoader(final Context context, final CollageRegion collageRegion, final Post post) {
        super(context);
        mCollageRegion = collageRegion;
        mPost = post;
    }

    @Override
    protected void onStartLoading() {
        // Loads again on every start; no result is kept between starts.
        forceLoad();
    }

    @Override
    public CollageRegionData loadInBackground() {
        final File filesDir = CommonUtils.getCacheFileDir();
        if (filesDir == null) {
            // With no cache folder the result is null, the same as for a failed copy.
            return null;
        }
        final File outputFile = new File(filesDir, String.format(IMAGE_NAME, mCollageRegion.getId()));
        try {
            CommonUtils.writeNetworkStreamToAnOtherStream(
                    new FileInputStream(mPost.getStandardResolutionImage().getUrl()),
                    new FileOutputStream(outputFile)
            );
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The returned data points at the cache copy, not at the post's source path.
        return new CollageRegionData(outputFile);
    }
}
