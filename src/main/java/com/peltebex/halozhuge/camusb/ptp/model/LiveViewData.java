package com.peltebex.halozhuge.camusb.ptp.model;

/** A live view frame of the camera (live view is not started by this app). */
public class LiveViewData {

    /** The frame as JPEG bytes. */
    public byte[] jpeg;
}
