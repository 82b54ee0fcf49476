// Stand-in for libaums' UsbFile (me.jahnen.libaums:core is not served): a file or directory on a USB
// mass storage file system.
package me.jahnen.libaums.core.fs;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface UsbFile {

    String getName();

    /** The path from the root, "/" for the root itself. */
    String getAbsolutePath();

    boolean isDirectory();

    /** File length in bytes. */
    long getLength();

    /** The entries of this directory. */
    UsbFile[] listFiles() throws IOException;

    /** Reads destination.remaining() bytes of the file starting at offset. */
    void read(long offset, ByteBuffer destination) throws IOException;
}
