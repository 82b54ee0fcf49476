// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): the FAT type,
// whose driver is not in this build (see StandInFileSystemType).
package org.jnode.fs.fat;

import org.jnode.fs.StandInFileSystemType;

public class FatFileSystemType extends StandInFileSystemType {

    public FatFileSystemType() {
        super("FAT");
    }
}
