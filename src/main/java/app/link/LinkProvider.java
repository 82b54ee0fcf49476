/*
 * Contract for an init hook, a token, a context, a channel and LinkClient instances.
 */
package app.link;

import android.content.Context;

import client.LinkClient;

public interface LinkProvider {
    void init(Context context);
    String getToken();
    Context getContext();
    LinkClient createLinkClient(Context context);
    String getChannel();
}
