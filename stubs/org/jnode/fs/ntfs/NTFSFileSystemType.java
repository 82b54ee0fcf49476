// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): the NTFS type,
// whose driver is not in this build (see StandInFileSystemType).
package org.jnode.fs.ntfs;

import org.jnode.fs.StandInFileSystemType;

public class NTFSFileSystemType extends StandInFileSystemType {

    public NTFSFileSystemType() {
        super("NTFS");
    }
}
