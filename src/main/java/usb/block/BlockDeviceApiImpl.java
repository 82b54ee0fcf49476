/*
 * Maps byte offsets within one partition onto a whole libaums block device, so jnode's file system
 * code can read and write the partition as if it were a disk of its own. The partition's start and
 * size come from the libaums partition table entry and are scaled by the device's block size.
 * Every read and write is shifted by that start.
 */
package usb.block;

import java.io.IOException;
import java.nio.ByteBuffer;

import me.jahnen.libaums.core.driver.BlockDeviceDriver;
import me.jahnen.libaums.core.partition.PartitionTableEntry;

import org.jnode.driver.block.FSBlockDeviceAPI;

/**
 * The jnode view of one partition of a libaums block device: offsets are relative to the start of
 * the partition.
 */
public class BlockDeviceApiImpl implements FSBlockDeviceAPI {

    private final BlockDeviceDriver blockDevice;
    private final PartitionTableEntry entry;
    /**
     * Byte offset of the partition's first block on the device, fixed at construction.
     */
    private final long partitionOffset;

    public BlockDeviceApiImpl(BlockDeviceDriver blockDevice, PartitionTableEntry entry) {
        this.blockDevice = blockDevice;
        this.entry = entry;
        // The cast to long comes before the multiply, so large block addresses cannot overflow
        // int. For example, LBA 2048 with 512-byte blocks gives 1,048,576.
        this.partitionOffset = (long) entry.getLogicalBlockAddress() * blockDevice.getBlockSize();
    }

    @Override
    public int getSectorSize() {
        return blockDevice.getBlockSize();
    }

    @Override
    public org.jnode.partitions.PartitionTableEntry getPartitionTableEntry() {
        // Each call builds a new entry that reads the libaums entry live; a partition with zero
        // sectors reports itself invalid.
        return new org.jnode.partitions.PartitionTableEntry() {
            @Override
            public boolean isValid() {
                return entry.getTotalNumberOfSectors() > 0;
            }
        };
    }

    @Override
    public long getLength() {
        // This is the partition's size in bytes. For example, 204,800 sectors of 512 bytes give
        // 104,857,600.
        return (long) entry.getTotalNumberOfSectors() * blockDevice.getBlockSize();
    }

    @Override
    public void read(long devOffset, ByteBuffer dest) throws IOException {
        // A partition-relative offset of 0 reads the partition's first byte, at device offset
        // partitionOffset.
        blockDevice.read(partitionOffset + devOffset, dest);
    }

    @Override
    public void write(long devOffset, ByteBuffer src) throws IOException {
        blockDevice.write(partitionOffset + devOffset, src);
    }

    @Override
    public void flush() {
    }
}
