package com.telvatia.photocollage.collage.exceptions;

/**
 * A region's picture could not be written to the cache folder.
 */
public class DiskWriteException extends Exception {
}
