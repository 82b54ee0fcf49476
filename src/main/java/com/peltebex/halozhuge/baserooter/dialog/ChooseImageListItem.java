/*
 * Selectable image entry holding a path and an org_path; the no-argument constructor leaves both
 * null.
 */
package com.peltebex.halozhuge.baserooter.dialog;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

public class ChooseImageListItem extends BaseSelectBean {

    public String path;//路径
    public String org_path;
    public ChooseImageListItem(String path, String org_path) {
        this.path = path;
        this.org_path = org_path;
    }

    public ChooseImageListItem() {

    }

}
