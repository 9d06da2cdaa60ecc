// Stand-in for the Aviary photo editor SDK's MegaPixels, written from the app's calls.
package com.aviary.android.feather.sdk.internal.headless.utils;

/**
 * Output sizes of the editor.
 */
public enum MegaPixels {
    Mp30
}
