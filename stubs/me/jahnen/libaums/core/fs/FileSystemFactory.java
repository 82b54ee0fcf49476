// Stand-in for libaums' FileSystemFactory (me.jahnen.libaums:core is not served): keeps the
// FileSystemCreators the app registers, to be asked in order for each partition a device opens.
package me.jahnen.libaums.core.fs;

import java.util.ArrayList;
import java.util.List;

public final class FileSystemFactory {

    private static final List<FileSystemCreator> CREATORS = new ArrayList<>();

    private FileSystemFactory() {
    }

    public static synchronized void registerFileSystem(FileSystemCreator creator) {
        CREATORS.add(creator);
    }

}
