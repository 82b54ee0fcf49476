// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): the JFAT type,
// whose driver is not in this build (see StandInFileSystemType).
package org.jnode.fs.jfat;

import org.jnode.fs.StandInFileSystemType;

public class FatFileSystemType extends StandInFileSystemType {

    public FatFileSystemType() {
        super("JFAT");
    }
}
