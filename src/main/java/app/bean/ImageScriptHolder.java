/*
 * Wraps one ImageScriptCreateBean in a public field assigned by the only constructor.
 */
package app.bean;

import com.peltebex.halozhuge.customer.bean.ImageScriptCreateBean;

public class ImageScriptHolder {

    public ImageScriptCreateBean script;

    public ImageScriptHolder(ImageScriptCreateBean script) {
        this.script = script;
    }

}
