package com.telvatia.photocollage.collage.utils;

/**
 * Called once the progress dialog has closed.
 */
public interface CallBackProgreass {

    /**
     * showWithAds calls this on the main thread, after the dismiss.
     */
    void CallBackProgressData();
}
