package app.guide;

/**
 * 引导/闪屏页面一侧的基础接口，由 GuideNavigator 扩展出跳转方法。
 */
public interface BaseGuideView {
}
