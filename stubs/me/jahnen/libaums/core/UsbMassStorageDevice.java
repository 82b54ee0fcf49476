// Stand-in for libaums' UsbMassStorageDevice (me.jahnen.libaums:core is not served). Finding devices is real:
// the USB mass storage (bulk-only SCSI) interfaces of the devices Android's UsbManager reports. Talking to a
// device needs libaums' SCSI driver, which this build lacks, so init() fails with an IOException.
package me.jahnen.libaums.core;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jahnen.libaums.core.partition.Partition;

public class UsbMassStorageDevice {

    private static final int SUBCLASS_SCSI = 6;
    private static final int PROTOCOL_BULK_ONLY = 80;

    private final UsbDevice usbDevice;
    private final UsbInterface usbInterface;
    private final List<Partition> partitions = new ArrayList<>();

    private UsbMassStorageDevice(UsbDevice usbDevice, UsbInterface usbInterface) {
        this.usbDevice = usbDevice;
        this.usbInterface = usbInterface;
    }

    /** One entry per mass storage interface of the attached USB devices; empty when there is none. */
    public static UsbMassStorageDevice[] getMassStorageDevices(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbMassStorageDevice> result = new ArrayList<>();
        if (manager != null && manager.getDeviceList() != null) {
            for (UsbDevice device : manager.getDeviceList().values()) {
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    UsbInterface intf = device.getInterface(i);
                    if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE
                            && intf.getInterfaceSubclass() == SUBCLASS_SCSI
                            && intf.getInterfaceProtocol() == PROTOCOL_BULK_ONLY) {
                        result.add(new UsbMassStorageDevice(device, intf));
                    }
                }
            }
        }
        return result.toArray(new UsbMassStorageDevice[0]);
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /** Opens the device and reads its partitions; fails here, since the SCSI driver is not in this build. */
    public void init() throws IOException {
        throw new IOException("USB mass storage driver (libaums) is not in this build; cannot open "
                + usbDevice.getDeviceName());
    }

    /** Releases the interface and connection that init() took; here init() never succeeds, so there is nothing to release. */
    public void close() {
    }

    /** The partitions found by init(); empty until a successful init(). */
    public List<Partition> getPartitions() {
        return Collections.unmodifiableList(partitions);
    }
}
