// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): the
// marker of an API a Device offers.
package org.jnode.driver;

public interface DeviceAPI {
}
