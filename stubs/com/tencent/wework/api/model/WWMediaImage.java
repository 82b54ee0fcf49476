// Stand-in for the WeWork (企业微信) open SDK's WWMediaImage (the SDK is not served): an image file message.
package com.tencent.wework.api.model;

public class WWMediaImage extends WWBaseMessage {
    public String fileName;
    public String filePath;
}
