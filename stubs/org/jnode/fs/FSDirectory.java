// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): a directory.
package org.jnode.fs;

import java.io.IOException;
import java.util.Iterator;

public interface FSDirectory {

    Iterator<? extends FSEntry> iterator() throws IOException;
}
