package com.peltebex.halozhuge.baidusdk.bean;

/** A piece of a file read from the USB disk, waiting to be written into a part file. */
public class WriteChunk {

    public String path;
    public byte[] data;
    public int length;
}
