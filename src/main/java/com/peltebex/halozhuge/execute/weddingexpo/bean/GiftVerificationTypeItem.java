/*
 * Titled group that nests the sale rows, forming the middle level of the give-out tree.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import java.io.Serializable;
import java.util.List;

public class GiftVerificationTypeItem implements Serializable{
    public String title;
    public List<GiftVerificationSaleItem> list;
}
