// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): a block
// device that holds one partition, as file systems see it.
package org.jnode.driver.block;

import java.io.IOException;

import org.jnode.partitions.PartitionTableEntry;

public interface FSBlockDeviceAPI extends BlockDeviceAPI {

    int getSectorSize() throws IOException;

    PartitionTableEntry getPartitionTableEntry();
}
