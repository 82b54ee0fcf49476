// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): a mounted
// file system.
package org.jnode.fs;

import java.io.IOException;

public interface FileSystem<T extends FSEntry> {

    T getRootEntry() throws IOException;

    String getVolumeName() throws IOException;

    long getTotalSpace() throws IOException;

    long getFreeSpace() throws IOException;

    boolean isReadOnly();

    void close() throws IOException;
}
