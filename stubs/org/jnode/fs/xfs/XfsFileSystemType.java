// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): the XFS type,
// whose driver is not in this build (see StandInFileSystemType).
package org.jnode.fs.xfs;

import org.jnode.fs.StandInFileSystemType;

public class XfsFileSystemType extends StandInFileSystemType {

    public XfsFileSystemType() {
        super("XFS");
    }
}
