/*
 * Resolves a tapped image link by logging it under the "markdown" tag and passing it to the
 * callback's onImageClick. When the callback is null, the link is only logged.
 */
package markdown;

import android.view.View;

import androidx.annotation.NonNull;

import log.Logger;
import io.noties.markwon.LinkResolver;

public class ImageClickHandler implements LinkResolver {
    public MarkdownFactory.MarkdownCallback callback;

    public ImageClickHandler(LinkResolver linkHandler, MarkdownFactory.MarkdownCallback callback) {
        this.callback = callback;
    }

    @Override
    public void resolve(@NonNull View v, @NonNull String link) {
        Logger.log("markdown", "image:  " + link);
        if (callback != null) {
            callback.onImageClick(link);
        }
    }
}
