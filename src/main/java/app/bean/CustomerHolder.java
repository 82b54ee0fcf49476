/*
 * Wraps one SearchCustomerItem in a public field, set at construction.
 */
package app.bean;

import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;

public class CustomerHolder {
    public SearchCustomerItem customer;

    public CustomerHolder(SearchCustomerItem customer) {
        this.customer = customer;
    }
}
