/*
 * A mutable set of share options: the text, and flags for filling it in, posting automatically and
 * showing loading.
 */
package wechat;

/**
 * 分享到微信朋友圈的选项：文案，是否替用户填好文案（复制到剪贴板），是否自动发出，是否显示加载中。
 */
public class ShareOptions {

    /**
     * All fields are public, so they can be set directly or through the setters.
     */
    public String text;
    public boolean autoFill;
    public boolean autoPost;
    public boolean showLoading;

    public void setText(String text) {
        this.text = text;
    }

    public void setAutoFill(boolean autoFill) {
        this.autoFill = autoFill;
    }

    public void setAutoPost(boolean autoPost) {
        this.autoPost = autoPost;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }
}
