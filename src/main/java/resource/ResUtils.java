package resource;

import com.peltebex.halozhuge.PelteBexApplication;

/**
 * Reads app resources without a context at hand.
 */
public class ResUtils {

    public static String getString(int resId) {
        return PelteBexApplication.getApplicationInstance().getString(resId);
    }
}
