package webview.bridge;

import com.peltebex.invitation_card.baserooter.webview.bean.JsParams;

/**
 * Handles one kind of call from the card web page.
 */
public interface JsHandler {

    void handle(JsParams params);

    void onDestroy();
}
