// Stand-in for the WeWork (企业微信) open SDK's WWMediaMiniProgram (the SDK is not served): a mini program message.
package com.tencent.wework.api.model;

public class WWMediaMiniProgram extends WWBaseMessage {
    public String schema;
    public String username;
    public String description;
    public String path;
    public byte[] hdImageData;
    public String title;
}
