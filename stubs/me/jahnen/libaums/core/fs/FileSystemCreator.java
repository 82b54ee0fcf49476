// Stand-in for libaums' FileSystemCreator (me.jahnen.libaums:core is not served): makes a FileSystem for a
// partition it recognises, or returns null.
package me.jahnen.libaums.core.fs;

import java.io.IOException;

import me.jahnen.libaums.core.driver.BlockDeviceDriver;
import me.jahnen.libaums.core.partition.PartitionTableEntry;

public interface FileSystemCreator {

    FileSystem read(PartitionTableEntry entry, BlockDeviceDriver blockDevice) throws IOException;
}
