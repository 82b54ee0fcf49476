// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): a file's content.
package org.jnode.fs;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface FSFile {

    long getLength();

    void read(long fileOffset, ByteBuffer dest) throws IOException;
}
