/*
 * Template kinds reply: data.list holds CateItem entries, each a label paired with the value that
 * identifies the kind.
 */
package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/** The kinds of invitation templates (tabs). */
public class ChooseMuBanCateBean extends BaseHaloBean {

    public CateData data;

    public static class CateData {
        public List<CateItem> list;
    }

    public static class CateItem {
        public String label;
        public String value;
    }
}
