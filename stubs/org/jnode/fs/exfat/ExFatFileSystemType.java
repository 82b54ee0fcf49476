// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): the exFAT type,
// whose driver is not in this build (see StandInFileSystemType).
package org.jnode.fs.exfat;

import org.jnode.fs.StandInFileSystemType;

public class ExFatFileSystemType extends StandInFileSystemType {

    public ExFatFileSystemType() {
        super("exFAT");
    }
}
