// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): the HFS type,
// whose driver is not in this build (see StandInFileSystemType).
package org.jnode.fs.hfs;

import org.jnode.fs.StandInFileSystemType;

public class HfsWrapperFileSystemType extends StandInFileSystemType {

    public HfsWrapperFileSystemType() {
        super("HFS");
    }
}
