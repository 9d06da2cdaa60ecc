package com.telvatia.photocollage.collage.data;

import java.io.Serializable;

/**
 * The user whose feed the photo picker shows: the photos on this device.
 */
public class User implements Serializable {

    /**
     * It has no fields, so a serialized User holds only its class.
     */
    private static final long serialVersionUID = 1L;
}
