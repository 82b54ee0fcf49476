package fragment;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;

import cache.CacheStore;
import library.util.JsonUtils;

/**
 * Makes the page for one clock-in step from the order saved in CacheStore under orderId: the
 * customer-signature step gets the signature page, a live step the multi-image page, every other
 * step the standard step page. The pages find the current location themselves, so location is
 * not handed on.
 */
public class ClockInStepFragmentFactory {

    public static Fragment create(BDLocation location, int index, String orderId) {
        String action = null;
        OrderSelectItem item = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
        if (item != null && item.steps != null && index >= 0 && index < item.steps.size()) {
            action = item.steps.get(index).action;
        }
        if ("check_customer_signature".equals(action)) {
            return clockin2.ClockInSignatureFragment.newInstance(index, orderId);
        }
        if ("live".equals(action)) {
            return ui.ClockInMultiImageFragment.newInstance(index, orderId);
        }
        return ui.OrderClockInStepFragment.newInstance(index, orderId);
    }

    public static Fragment newInstance(BDLocation location, int index, String orderId) {
        return create(location, index, orderId);
    }
}
