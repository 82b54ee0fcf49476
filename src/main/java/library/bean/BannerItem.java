package library.bean;

import java.io.Serializable;

/**
 * 一条广告位/跳转：type 为跳转方式（link 网页、miniapp 小程序、app 应用内页面、blank 不跳），
 * value 为其参数（网址，或 JSON 参数串），src 为图片地址。
 */
public class BannerItem implements Serializable {

    public String id;
    public String type;
    public String value;
    public String title;
    public String src;
    public String path;

    public BannerItem() {
    }

    public BannerItem(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
