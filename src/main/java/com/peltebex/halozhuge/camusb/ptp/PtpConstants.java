package com.peltebex.halozhuge.camusb.ptp;

/** Codes of the Picture Transfer Protocol (ISO 15740) used to talk to a camera over USB. */
public final class PtpConstants {

    private PtpConstants() {
    }

    public static final int TYPE_COMMAND = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_RESPONSE = 3;
    public static final int TYPE_EVENT = 4;

    public static final int OP_GET_DEVICE_INFO = 0x1001;
    public static final int OP_OPEN_SESSION = 0x1002;
    public static final int OP_CLOSE_SESSION = 0x1003;
    public static final int OP_GET_STORAGE_IDS = 0x1004;
    public static final int OP_GET_STORAGE_INFO = 0x1005;
    public static final int OP_GET_OBJECT_HANDLES = 0x1007;
    public static final int OP_GET_OBJECT_INFO = 0x1008;
    public static final int OP_GET_OBJECT = 0x1009;
    public static final int OP_GET_THUMB = 0x100A;

    public static final int RESPONSE_OK = 0x2001;
    public static final int RESPONSE_SESSION_ALREADY_OPEN = 0x201E;

    public static final int EVENT_OBJECT_ADDED = 0x4002;

    public static final int FORMAT_ASSOCIATION = 0x3001;
    public static final int FORMAT_EXIF_JPEG = 0x3801;

    /** A short name of an object format code, like "JPG" or "RAW". */
    public static String objectFormatToString(int format) {
        switch (format & 0xFFFF) {
            case 0x3000:
            case 0x3800:
                return "未知";
            case FORMAT_ASSOCIATION:
                return "文件夹";
            case 0x3004:
                return "TXT";
            case 0x3008:
                return "WAV";
            case 0x3009:
                return "MP3";
            case 0x300A:
                return "AVI";
            case 0x300B:
                return "MPEG";
            case 0x300D:
                return "MOV";
            case FORMAT_EXIF_JPEG:
            case 0x3808:
                return "JPG";
            case 0x3804:
                return "BMP";
            case 0x3807:
                return "GIF";
            case 0x380B:
                return "PNG";
            case 0x380D:
                return "TIFF";
            case 0xB101:
            case 0xB103:
            case 0xB104:
                return "RAW";
            case 0xB982:
                return "MP4";
            default:
                return String.format("0x%04X", format & 0xFFFF);
        }
    }
}
