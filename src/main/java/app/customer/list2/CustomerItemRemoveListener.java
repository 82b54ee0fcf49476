/*
 * Starts removing a tapped customer row. It shows the fragment's transparent dialog, then requests
 * the removal reasons and hands the row on to RemoveRequestCallback.
 */
package app.customer.list2;

import com.peltebex.halozhuge.homepage.bean.CustomerItem;

import app.api.request.CustomerRemoveReasonRequest;
import app.binder.CustomerBinder;

class CustomerItemRemoveListener implements CustomerBinder.CustomerItemClickListener {

    final CustomerListFragment fragment;

    CustomerItemRemoveListener(CustomerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCustomerClick(CustomerItem item) {
        // RemoveRequestCallback closes this dialog on both failure and data.
        fragment.showTransparentDialog();
        CustomerRemoveReasonRequest request = new CustomerRemoveReasonRequest();
        request.sendRequest(
                fragment.getContext(),
                new RemoveRequestCallback(this, item)
        );
    }
}
