// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): an entry
// of a partition table.
package org.jnode.partitions;

public interface PartitionTableEntry {

    boolean isValid();
}
