// Stand-in for libaums' Partition (me.jahnen.libaums:core is not served): a partition and the file system on it.
package me.jahnen.libaums.core.partition;

import me.jahnen.libaums.core.fs.FileSystem;

public class Partition {

    private final FileSystem fileSystem;

    public Partition(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    public FileSystem getFileSystem() {
        return fileSystem;
    }
}
