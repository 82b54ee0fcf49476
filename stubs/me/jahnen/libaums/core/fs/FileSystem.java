// Stand-in for libaums' FileSystem (me.jahnen.libaums:core is not served): a file system on a partition.
package me.jahnen.libaums.core.fs;

public interface FileSystem {

    UsbFile getRootDirectory();

    /** The size of one cluster in bytes, the best unit to read in. */
    int getChunkSize();
}
