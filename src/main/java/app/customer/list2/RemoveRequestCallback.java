/*
 * Receives the removal reasons for one row. Either outcome closes the transparent dialog, and only
 * a non-empty reason list opens the reason picker, whose confirmation goes to
 * RemoveItemSelectListener. Later steps of the chain read both fields.
 */
package app.customer.list2;

import com.peltebex.halozhuge.customer.bean.CustomerRemoveBean;
import com.peltebex.halozhuge.customer.dialog.CustomerRemoveDialog;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;

import app.util2.CollectionUtils;

import app.api.request.CustomerRemoveReasonRequest;

class RemoveRequestCallback implements CustomerRemoveReasonRequest.Callback {

    final CustomerItemRemoveListener removeListener;
    final CustomerItem item;

    RemoveRequestCallback(CustomerItemRemoveListener listener, CustomerItem item) {
        this.removeListener = listener;
        this.item = item;
    }

    @Override
    public void onFailure() {
        removeListener.fragment.dismissTransparentDialog();
    }

    @Override
    public void onData(CustomerRemoveBean removeBean) {
        removeListener.fragment.dismissTransparentDialog();

        // A null bean, null data or an empty list ends the flow with nothing shown.
        if (removeBean != null &&
                removeBean.data != null &&
                !CollectionUtils.isEmpty(removeBean.data.list)) {

            CustomerRemoveDialog.show(
                    removeListener.fragment.getContext(),
                    removeBean.data.list,
                    new RemoveItemSelectListener(this)
            );
        }
    }
}
