/*
 * Adapts a jnode file system to the libaums FileSystem interface. getRootDirectory wraps the root
 * entry as an EntryFile with path "/", and each listFiles call wraps the children with paths built
 * from the parent's. In this way every file carries its absolute path from the root down. Reads
 * and lengths go straight to the jnode entry.
 */
package fs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.jahnen.libaums.core.fs.FileSystem;
import me.jahnen.libaums.core.fs.UsbFile;

import org.jnode.fs.FSEntry;

/**
 * Shows a jnode file system as a libaums {@link FileSystem}, with its entries as {@link UsbFile}s.
 */
public class FileSystemWrapper implements FileSystem {

    /** Bytes read at once from a file. */
    private static final int CHUNK_SIZE = 32 * 1024;

    private final org.jnode.fs.FileSystem<?> fileSystem;

    public FileSystemWrapper(org.jnode.fs.FileSystem<?> fileSystem) {
        this.fileSystem = fileSystem;
    }

    @Override
    public UsbFile getRootDirectory() {
        try {
            // An IOException from the root lookup becomes an unchecked IllegalStateException,
            // since this override declares no checked exception.
            return new EntryFile(fileSystem.getRootEntry(), "/");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getChunkSize() {
        return CHUNK_SIZE;
    }

    /** One jnode entry as a UsbFile. */
    private static class EntryFile implements UsbFile {

        private final FSEntry entry;
        private final String path;

        EntryFile(FSEntry entry, String path) {
            this.entry = entry;
            this.path = path;
        }

        @Override
        public String getName() {
            // The root reports an empty name; other entries report their jnode name.
            return "/".equals(path) ? "" : entry.getName();
        }

        @Override
        public String getAbsolutePath() {
            return path;
        }

        @Override
        public boolean isDirectory() {
            return entry.isDirectory();
        }

        @Override
        public long getLength() {
            // Directories, and files whose length cannot be read, report 0.
            if (entry.isDirectory()) {
                return 0;
            }
            try {
                return entry.getFile().getLength();
            } catch (IOException e) {
                return 0;
            }
        }

        @Override
        public UsbFile[] listFiles() throws IOException {
            List<UsbFile> files = new ArrayList<>();
            if (entry.isDirectory()) {
                Iterator<? extends FSEntry> it = entry.getDirectory().iterator();
                while (it.hasNext()) {
                    FSEntry child = it.next();
                    String name = child.getName();
                    // The "." and ".." entries are skipped so walking the tree never loops back to
                    // the same directory or its parent.
                    if (".".equals(name) || "..".equals(name)) {
                        continue;
                    }
                    // The separator is added only when the parent path lacks one: root "/" with
                    // child "a" gives "/a", and "/a" with child "b" gives "/a/b".
                    files.add(new EntryFile(child, path.endsWith("/") ? path + name : path + "/" + name));
                }
            }
            return files.toArray(new UsbFile[0]);
        }

        @Override
        public void read(long offset, ByteBuffer destination) throws IOException {
            entry.getFile().read(offset, destination);
        }
    }
}
