/*
 * Carries an ArticleListBeanData payload in the data field on top of BaseHaloBean.
 */
package com.peltebex.halozhuge.marketing.article.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

public class ArticleListBean extends BaseHaloBean {
    public ArticleListBeanData data;
}
