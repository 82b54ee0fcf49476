// Stand-in for the Umeng share SDK's UMMin (com.umeng.umsdk:share-core is not served): a WeChat mini
// program to share; the constructor's web page is what older WeChat versions open instead.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    private String path;
    private String userName;

    public UMMin(String webpageUrl) {
        super(webpageUrl);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
