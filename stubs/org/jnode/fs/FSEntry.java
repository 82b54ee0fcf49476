// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): an entry
// (file or directory) of a file system.
package org.jnode.fs;

import java.io.IOException;

public interface FSEntry {

    String getName();

    boolean isFile();

    boolean isDirectory();

    FSFile getFile() throws IOException;

    FSDirectory getDirectory() throws IOException;
}
