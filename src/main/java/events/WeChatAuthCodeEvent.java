package events;

/**
 * Event-bus message: WeChat sign-in returned this auth code.
 */
public class WeChatAuthCodeEvent {

    public String text;

    public WeChatAuthCodeEvent(String text) {
        this.text = text;
    }
}
