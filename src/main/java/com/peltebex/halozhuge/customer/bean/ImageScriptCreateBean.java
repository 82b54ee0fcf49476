package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;

/**
 * 描述 图片脚本
 */
public class ImageScriptCreateBean implements Serializable {

    /**
     * Flags are strings "1" or "0", so compare as text, not booleans.
     */
    public String is_tea;//1-有敬茶环节，0-无敬茶环节
    public String is_evening;//1-有晚宴，0-无晚宴
    public String is_soldier;//1-有拜师环节，0-无拜师环节
    public String is_multiple_people;//1-是（新郎新娘佩戴头戴式VR 其余人佩戴普通VR）
    public String is_dinner;//1-接受晚宴，0-不接受晚宴

}
