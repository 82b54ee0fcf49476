/*
 * Serializable search-list payload type that declares no fields.
 */
package com.peltebex.halozhuge.marketing.search.bean;

import java.io.Serializable;

public class HomeSearchListData implements Serializable{
}
