// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): the ISO9660 type,
// whose driver is not in this build (see StandInFileSystemType).
package org.jnode.fs.iso9660;

import org.jnode.fs.StandInFileSystemType;

public class ISO9660FileSystemType extends StandInFileSystemType {

    public ISO9660FileSystemType() {
        super("ISO9660");
    }
}
