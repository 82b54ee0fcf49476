// Stand-in for the WeWork (企业微信) open SDK's WWMediaLink (the SDK is not served): a web link message.
package com.tencent.wework.api.model;

public class WWMediaLink extends WWBaseMessage {
    public String thumbUrl;
    public String webpageUrl;
    public String title;
    public String description;
}
