package com.telvatia.photocollage.collage.data;

import java.io.Serializable;

/**
 * One photo of the user's feed. For a photo on the device both images are that photo's path.
 */
public class Post implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Image mStandardResolutionImage;
    private final Image mThumbnailImage;

    /**
     * The same path becomes the URL of both images, so getUrl gives a file path that
     * FileInputStream can open, not a network address.
     */
    public Post(final String path) {
        mStandardResolutionImage = new Image(path);
        mThumbnailImage = new Image(path);
    }

    public Image getStandardResolutionImage() {
        return mStandardResolutionImage;
    }

    public Image getThumbnailImage() {
        return mThumbnailImage;
    }

    public static class Image implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String mUrl;

        public Image(final String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
