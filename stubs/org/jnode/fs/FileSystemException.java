// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served).
package org.jnode.fs;

public class FileSystemException extends Exception {

    public FileSystemException(String message) {
        super(message);
    }

    public FileSystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
