package com.peltebex.halozhuge.camusb.ptp.model;

import com.peltebex.halozhuge.camusb.ptp.PtpBuffer;

import java.io.Serializable;

/** What a camera tells about one stored file (PTP ObjectInfo dataset). */
public class ObjectInfo implements Serializable {

    public int storageId;
    public int objectFormat;
    public int objectCompressedSize;
    public int thumbFormat;
    public int thumbCompressedSize;
    public int imagePixWidth;
    public int imagePixHeight;
    public int parentObject;
    public String filename;
    public String captureDate;

    public static ObjectInfo read(PtpBuffer b) {
        ObjectInfo info = new ObjectInfo();
        info.storageId = b.u32();
        info.objectFormat = b.u16();
        b.u16(); // protection status
        info.objectCompressedSize = b.u32();
        info.thumbFormat = b.u16();
        info.thumbCompressedSize = b.u32();
        b.u32(); // thumb width
        b.u32(); // thumb height
        info.imagePixWidth = b.u32();
        info.imagePixHeight = b.u32();
        b.u32(); // bit depth
        info.parentObject = b.u32();
        b.u16(); // association type
        b.u32(); // association desc
        b.u32(); // sequence number
        info.filename = b.string();
        info.captureDate = b.string();
        return info;
    }

    @Override
    public String toString() {
        return filename;
    }
}
