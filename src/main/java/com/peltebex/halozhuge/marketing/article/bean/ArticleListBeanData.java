/*
 * Pairs an int total with a list of ArticleItem entries.
 */
package com.peltebex.halozhuge.marketing.article.bean;

import java.io.Serializable;
import java.util.List;

public class ArticleListBeanData implements Serializable {
    public int total;
    public List<ArticleItem> list;
}
