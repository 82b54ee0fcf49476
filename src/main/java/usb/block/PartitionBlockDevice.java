/*
 * Exposes one partition of a parent block device driver as a device. A single BlockDeviceApiImpl
 * built from the driver and partition entry is registered under both FSBlockDeviceAPI and
 * BlockDeviceAPI, so lookups by either type reach the same object.
 */
package usb.block;

import me.jahnen.libaums.core.driver.BlockDeviceDriver;
import me.jahnen.libaums.core.partition.PartitionTableEntry;

import org.jnode.driver.Device;
import org.jnode.driver.block.BlockDeviceAPI;
import org.jnode.driver.block.FSBlockDeviceAPI;

/**
 * A block device used for a single partition
 *
 * @see BlockDeviceAPI
 */
public class PartitionBlockDevice extends Device {

    public PartitionBlockDevice(BlockDeviceDriver pParent, PartitionTableEntry pEntry) {
        super("");
        final BlockDeviceApiImpl api = new BlockDeviceApiImpl(pParent, pEntry);
        registerAPI(FSBlockDeviceAPI.class, api);
        registerAPI(BlockDeviceAPI.class, api);
    }
}
