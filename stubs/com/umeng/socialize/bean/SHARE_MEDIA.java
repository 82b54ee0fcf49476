// Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.umsdk:share-core is not served): the share
// platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    QQ,
    QZONE,
    SINA,
    SMS,
    DINGTALK,
    WXWORK
}
