// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): a kind of
// file system, which tells from a partition's first sector whether it is one and mounts it.
package org.jnode.fs;

import org.jnode.driver.Device;
import org.jnode.driver.block.FSBlockDeviceAPI;
import org.jnode.partitions.PartitionTableEntry;

public interface FileSystemType<T extends FileSystem<?>> {

    String getName();

    boolean supports(PartitionTableEntry pte, byte[] firstSector, FSBlockDeviceAPI devApi);

    T create(Device device, boolean readOnly) throws FileSystemException;
}
