/*
 * Screen contract for routing: reports login state and opens either the guide or the main screen.
 */
package app.guide;

public interface GuideNavigator extends BaseGuideView {

    boolean isLoggedIn();

    void goToGuide();

    void goToMain();
}
