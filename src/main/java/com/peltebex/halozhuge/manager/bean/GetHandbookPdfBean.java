/*
 * Carries a GetHandbookPdfData payload in the data field on top of BaseHaloBean.
 */
package com.peltebex.halozhuge.manager.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

//获取电子手册的pdf
public class GetHandbookPdfBean extends BaseHaloBean {
    public GetHandbookPdfData data;
}
