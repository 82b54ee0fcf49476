// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): the common
// part of the stand-in file system types. Their drivers are not in this build, so a type recognises no
// partition and mounting fails with a FileSystemException.
package org.jnode.fs;

import org.jnode.driver.Device;
import org.jnode.driver.block.FSBlockDeviceAPI;
import org.jnode.partitions.PartitionTableEntry;

public abstract class StandInFileSystemType implements FileSystemType<FileSystem<?>> {

    private final String name;

    protected StandInFileSystemType(String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public boolean supports(PartitionTableEntry pte, byte[] firstSector, FSBlockDeviceAPI devApi) {
        return false;
    }

    @Override
    public FileSystem<?> create(Device device, boolean readOnly) throws FileSystemException {
        throw new FileSystemException(name + " driver is not in this build");
    }
}
