// Stand-in for the Umeng share SDK's UMWeb (com.umeng.umsdk:share-core is not served): a web page to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
