// Stand-in for libaums' BlockDeviceDriver (me.jahnen.libaums:core is not served): block access to a device.
package me.jahnen.libaums.core.driver;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface BlockDeviceDriver {

    /** Size of one block in bytes. */
    int getBlockSize();

    /** Reads buffer.remaining() bytes starting at the byte offset of the device. */
    void read(long deviceOffset, ByteBuffer buffer) throws IOException;

    /** Writes buffer.remaining() bytes starting at the byte offset of the device. */
    void write(long deviceOffset, ByteBuffer buffer) throws IOException;
}
