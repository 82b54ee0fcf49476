/*
 * Titled group of OPDataContentItem entries; the sample below shows title and item keys that match
 * the field names.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;
import java.util.List;

public class ImageTextBean implements Serializable{
    /**
     title : 重点选项说明
     item : [{"id":"1","title":"重点选项","value":"要重点查看"},{"id":"2","title":"标配,标准","description":"标准可能不一样"},{"id":"3","title":"不含酒档","description":"无酒档"}]
     */

    public String title;
    public List<OPDataContentItem> item;
}
