package app.invitation2;

import app.config4.ApiRequestHelper;
import http.HttpRequest;

/**
 * Sends the invitation module's requests (InvitationConfig paths) to the main host, as
 * ApiRequestHelper.sendZhugeRequest does.
 */
public class RequestSender {

    public static void sendRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        ApiRequestHelper.sendZhugeRequest(owner, builder);
    }
}
