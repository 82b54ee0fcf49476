package com.peltebex.halozhuge.camusb.ptp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads the little-endian numbers, arrays and strings of a PTP data block. */
public final class PtpBuffer {

    private final ByteBuffer buffer;

    public PtpBuffer(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int u16() {
        return buffer.remaining() >= 2 ? buffer.getShort() & 0xFFFF : 0;
    }

    public int u32() {
        return buffer.remaining() >= 4 ? buffer.getInt() : 0;
    }

    public void skip(int bytes) {
        buffer.position(Math.min(buffer.limit(), buffer.position() + bytes));
    }

    public int[] u32Array() {
        int n = u32();
        int[] values = new int[Math.max(0, Math.min(n, buffer.remaining() / 4))];
        for (int i = 0; i < values.length; i++) {
            values[i] = u32();
        }
        return values;
    }

    public int[] u16Array() {
        int n = u32();
        int[] values = new int[Math.max(0, Math.min(n, buffer.remaining() / 2))];
        for (int i = 0; i < values.length; i++) {
            values[i] = u16();
        }
        return values;
    }

    /** A PTP string: a count of UTF-16 units (with the ending 0), then the units. */
    public String string() {
        if (!buffer.hasRemaining()) {
            return "";
        }
        int count = buffer.get() & 0xFF;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count && buffer.remaining() >= 2; i++) {
            char c = buffer.getChar();
            if (c != 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
