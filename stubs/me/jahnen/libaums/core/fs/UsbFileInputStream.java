// Stand-in for libaums' UsbFileInputStream (me.jahnen.libaums:core is not served): an InputStream over a
// UsbFile, reading through UsbFile.read.
package me.jahnen.libaums.core.fs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class UsbFileInputStream extends InputStream {

    private final UsbFile file;
    private long position;

    public UsbFileInputStream(UsbFile file) {
        if (file.isDirectory()) {
            throw new UnsupportedOperationException("UsbFileInputStream cannot be created on a directory");
        }
        this.file = file;
    }

    @Override
    public int available() {
        long left = file.getLength() - position;
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, left));
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : (one[0] & 0xff);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        long left = file.getLength() - position;
        if (left <= 0) {
            return -1;
        }
        int count = (int) Math.min(length, left);
        ByteBuffer dest = ByteBuffer.wrap(buffer, offset, count);
        file.read(position, dest);
        position += count;
        return count;
    }

    @Override
    public long skip(long n) {
        long skipped = Math.max(0, Math.min(n, file.getLength() - position));
        position += skipped;
        return skipped;
    }
}
