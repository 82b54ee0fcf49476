/*
 * Handles a confirmed removal reason. It shows the transparent dialog again and sends the removal
 * request with the row's id and the reason's value. The still-open reason dialog is passed on to
 * RemoveResultCallback.
 */
package app.customer.list2;

import com.peltebex.halozhuge.customer.bean.CustomerRemoveItem;
import com.peltebex.halozhuge.customer.dialog.CustomerRemoveDialog;

import app.api.request.CustomerFailRequest;

class RemoveItemSelectListener implements CustomerRemoveDialog.OnConfirmListener {

    /**
     * The fragment and the row are reached through this callback's own fields.
     */
    final RemoveRequestCallback requestCallback;

    RemoveItemSelectListener(RemoveRequestCallback callback) {
        this.requestCallback = callback;
    }

    @Override
    public void onConfirm(CustomerRemoveItem selectedItem, CustomerRemoveDialog dialog) {
        requestCallback.removeListener.fragment.showTransparentDialog();

        CustomerFailRequest failRequest = new CustomerFailRequest();
        failRequest.requestCustomerFail(
                requestCallback.removeListener.fragment.getContext(),
                requestCallback.item.id,
                selectedItem.value,
                new RemoveResultCallback(this, dialog)
        );
    }
}
