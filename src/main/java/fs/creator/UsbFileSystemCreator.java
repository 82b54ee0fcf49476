/*
 * Picks a file system implementation for a partition by probing the bytes at the start of the
 * given block device against each registered type in list order. The first type that recognizes
 * those bytes is built on a partition-scoped device and wrapped as a FileSystem. If a type claims
 * the partition but fails to build, the failure is logged and probing moves on to the next type.
 */
package fs.creator;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import me.jahnen.libaums.core.driver.BlockDeviceDriver;
import me.jahnen.libaums.core.fs.FileSystem;
import me.jahnen.libaums.core.fs.FileSystemCreator;
import me.jahnen.libaums.core.partition.PartitionTableEntry;

import org.jnode.fs.FileSystemException;
import org.jnode.fs.FileSystemType;
import org.jnode.fs.exfat.ExFatFileSystemType;
import org.jnode.fs.ext2.Ext2FileSystemType;
import org.jnode.fs.hfs.HfsWrapperFileSystemType;
import org.jnode.fs.hfsplus.HfsPlusFileSystemType;
import org.jnode.fs.iso9660.ISO9660FileSystemType;
import org.jnode.fs.jfat.FatFileSystemType;
import org.jnode.fs.ntfs.NTFSFileSystemType;
import org.jnode.fs.xfs.XfsFileSystemType;

import usb.block.BlockDeviceApiImpl;
import usb.block.PartitionBlockDevice;
import fs.FileSystemWrapper;

/**
 * A {@link FileSystemCreator} which uses the supported file system classes
 * of jnode.
 */
public class UsbFileSystemCreator implements FileSystemCreator {
    public static final String LOG_TAG = "a";

    /**
     * Probe order is list order, and the first type that both supports and builds wins, so putting
     * a type earlier gives it priority.
     */
    public static List<FileSystemType> FILE_SYSTEM_TYPES;

    static {
        FILE_SYSTEM_TYPES = new ArrayList<FileSystemType>();

        // ntfs, exfat, fat, hfs, ext2, xfs and iso9660
        FILE_SYSTEM_TYPES.add(new NTFSFileSystemType());
        FILE_SYSTEM_TYPES.add(new ExFatFileSystemType());
        FILE_SYSTEM_TYPES.add(new FatFileSystemType());
        // A second FAT implementation, reached only when the earlier FAT type does not claim the
        // partition or throws while building.
        FILE_SYSTEM_TYPES.add(new org.jnode.fs.fat.FatFileSystemType());
        FILE_SYSTEM_TYPES.add(new HfsPlusFileSystemType());
        FILE_SYSTEM_TYPES.add(new HfsWrapperFileSystemType());
        FILE_SYSTEM_TYPES.add(new Ext2FileSystemType());
        FILE_SYSTEM_TYPES.add(new XfsFileSystemType());
        FILE_SYSTEM_TYPES.add(new ISO9660FileSystemType());
    }

    @Override
    public FileSystem read(PartitionTableEntry entry, BlockDeviceDriver blockDevice) throws IOException {
        // Reads 4096 bytes from offset 0 of the given driver. array() later hands over the whole
        // backing array, whatever position the read left behind.
        ByteBuffer bootSector = ByteBuffer.allocate(4096);
        blockDevice.read(0, bootSector);

        BlockDeviceApiImpl deviceAPI = new BlockDeviceApiImpl(blockDevice, entry);
        for (FileSystemType type : FILE_SYSTEM_TYPES) {
            if (type.supports(deviceAPI.getPartitionTableEntry(), bootSector.array(), deviceAPI)) {
                try {
                    return new FileSystemWrapper(type.create(new PartitionBlockDevice(blockDevice,
                            entry), false));
                } catch (FileSystemException e) {
                    // The exception is swallowed after logging so that a later type can still
                    // claim the same partition.
                    Log.e(LOG_TAG, "error creating fs with type " + type.getName(), e);
                }
            }
        }

        // Null means no registered type both recognized and built this partition.
        return null;
    }
}
