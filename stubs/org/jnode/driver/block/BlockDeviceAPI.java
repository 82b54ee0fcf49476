// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): byte access
// to a block device.
package org.jnode.driver.block;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.jnode.driver.DeviceAPI;

public interface BlockDeviceAPI extends DeviceAPI {

    long getLength() throws IOException;

    void read(long devOffset, ByteBuffer dest) throws IOException;

    void write(long devOffset, ByteBuffer src) throws IOException;

    void flush() throws IOException;
}
