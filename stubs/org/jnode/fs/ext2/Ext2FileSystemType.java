// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): the EXT2 type,
// whose driver is not in this build (see StandInFileSystemType).
package org.jnode.fs.ext2;

import org.jnode.fs.StandInFileSystemType;

public class Ext2FileSystemType extends StandInFileSystemType {

    public Ext2FileSystemType() {
        super("EXT2");
    }
}
