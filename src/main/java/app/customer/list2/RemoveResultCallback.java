/*
 * Finishes a removal once the request returns. It reaches the fragment and the row back through
 * the select listener and the reason callback.
 */
package app.customer.list2;

import com.peltebex.halozhuge.customer.dialog.CustomerRemoveDialog;
import com.peltebex.hlokhttp.BaseHaloBean;

import app.api.request.CustomerFailRequest;
import event.CustomerListChangedEvent;
import bus.EventBusHelper;

class RemoveResultCallback implements CustomerFailRequest.CustomerFailCallback {

    private final RemoveItemSelectListener selectListener;
    private final CustomerRemoveDialog dialog;

    RemoveResultCallback(RemoveItemSelectListener listener, CustomerRemoveDialog dialog) {
        this.selectListener = listener;
        this.dialog = dialog;
    }

    /**
     * On failure only the transparent dialog closes; the reason dialog stays open.
     */
    @Override
    public void onFailure() {
        selectListener.requestCallback.removeListener.fragment.dismissTransparentDialog();
    }

    @Override
    public void onResult(BaseHaloBean baseBean) {
        selectListener.requestCallback.removeListener.fragment.dismissTransparentDialog();

        // Any delivered result removes the row from the list by id. Other listeners are told the
        // list changed, and then the reason dialog closes.
        selectListener.requestCallback.removeListener.fragment.removeCustomer(
                selectListener.requestCallback.item
        );
        EventBusHelper.getDefault().post(new CustomerListChangedEvent());

        this.dialog.dismissDialog();
    }

}
