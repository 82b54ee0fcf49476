/*
 * A title/content pair fixed through the constructor, for one case-review section.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

/**
 * 案例复盘-详情
 */
public class CaseReviewDetailItem implements Serializable {
    public String title;
    public String content;

    public CaseReviewDetailItem(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
