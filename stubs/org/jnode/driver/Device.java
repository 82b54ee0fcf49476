// Stand-in for the jnode file system library (org.jnode, used through libaums-javafs; not served): a device
// and the APIs registered on it, looked up by interface.
package org.jnode.driver;

import java.util.HashMap;
import java.util.Map;

public class Device {

    private final String id;
    private final Map<Class<? extends DeviceAPI>, DeviceAPI> apis = new HashMap<>();

    public Device(String id) {
        this.id = id;
    }

    public final <T extends DeviceAPI> void registerAPI(Class<T> apiInterface, T api) {
        apis.put(apiInterface, api);
    }

    /** The API registered under the interface, or null. */
    public final <T extends DeviceAPI> T getAPI(Class<T> apiInterface) {
        return apiInterface.cast(apis.get(apiInterface));
    }
}
