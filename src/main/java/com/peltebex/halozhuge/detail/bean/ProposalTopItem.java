/*
 * Carries exactly the fields of SearchCustomerItem and adds none of its own.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class ProposalTopItem extends SearchCustomerItem implements Serializable {
}
