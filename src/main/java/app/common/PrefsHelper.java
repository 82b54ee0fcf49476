package app.common;

import com.peltebex.invitation_card.baserooter.bean.AddressBean;

import library.util.JsonUtils;
import storage.SpUtil;

/**
 * The last located address, kept in the default store: the whole address as JSON, and the region
 * code (hladcode) and city name (halo_name) on their own for quick reads.
 */
public class PrefsHelper {

    private static final String KEY_ADDRESS = "halo_location_address";

    public static String getString(String key) {
        return SpUtil.getInstance().getString(key, "");
    }

    public static void saveAddress(AddressBean address) {
        if (address == null) {
            return;
        }
        SpUtil.getInstance().putString(KEY_ADDRESS, JsonUtils.toJson(address));
        SpUtil.getInstance().putString("hladcode", address.adCode == null ? "" : address.adCode);
        SpUtil.getInstance().putString("halo_name", address.city_name == null ? "" : address.city_name);
    }

    /** The last saved address, or an empty one (no coordinates) when none was saved, as its callers read it. */
    public static AddressBean getLocationAddress() {
        AddressBean address = JsonUtils.fromJson(SpUtil.getInstance().getString(KEY_ADDRESS, ""), AddressBean.class);
        return address != null ? address : new AddressBean();
    }
}
