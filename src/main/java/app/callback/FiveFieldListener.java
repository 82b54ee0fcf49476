/*
 * Single callback delivering five string values, named bind username, wechat, wechat avatar, phone
 * and code.
 */
package app.callback;

/**
 * 五字段回调
 */
public interface FiveFieldListener {

    void onSubmit(String bindUsername, String bindWechat, String bindWechatAvatar, String bindPhone, String bindCode);
}
