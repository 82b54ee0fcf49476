/*
 * Builds a Markwon renderer that loads images with Glide, sends link taps to a MarkdownCallback
 * and supports inline HTML. The HTML support includes font color tags. A custom span factory makes
 * every Link node use the link resolver configured here, so taps on links end in
 * callback.onLinkClick.
 */
package markdown;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.request.target.Target;

import io.noties.markwon.core.spans.LinkSpan;

import log.Logger;

import io.noties.markwon.LinkResolver;
import io.noties.markwon.RenderProps;
import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonSpansFactory;

import io.noties.markwon.html.HtmlPlugin;

import io.noties.markwon.image.glide.GlideImagesPlugin;

import org.commonmark.node.Link;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.CoreProps;

public class MarkdownFactory {

    public static Markwon createMarkwon(final Context context, final MarkdownCallback callback) {
        // Three Glide image plugins are registered in turn: from a context, from a RequestManager,
        // and from a custom GlideStore.
        return Markwon.builder(context)
                .usePlugin(GlideImagesPlugin.create(context))
                .usePlugin(GlideImagesPlugin.create((Glide.with(context))))
                .usePlugin(GlideImagesPlugin.create(new GlideImagesPlugin.GlideStore() {
                    @NonNull
                    @Override
                    public RequestBuilder<Drawable> load(@NonNull AsyncDrawable imageItem) {
                        // Loads each image from its markdown destination with the context's Glide
                        // instance.
                        return Glide.with(context)
                                .load(imageItem.getDestination());
                    }

                    @Override
                    public void cancel(@NonNull Target<?> target) {
                        // Clearing the target stops a pending load when Markwon cancels the
                        // drawable.
                        Glide.with(context).clear(target);
                    }
                }))
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
                        // callback must not be null, because it is called without a check when a
                        // link is tapped.
                        builder.linkResolver(new LinkResolver() {
                            @Override
                            public void resolve(@NonNull View v, @NonNull String link) {
                                Logger.log("markdown", link);
                                callback.onLinkClick(link);
                            }
                        });
                    }

                    @Override
                    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder registry) {
                        // Link nodes get a LinkSpan whose click handler is the configured link resolver.
                        // So clicks on these spans reach onLinkClick through the link listener
                        // configured above.
                        registry.setFactory(Link.class, new SpanFactory() {
                            @Nullable
                            @Override
                            public Object getSpans(@NonNull MarkwonConfiguration render, @NonNull RenderProps node) {
                                // The destination is read from the render props that Markwon sets
                                // for the Link node being rendered.
                                String url = CoreProps.LINK_DESTINATION.get(node);
                                return new LinkSpan(render.theme(), url, render.linkResolver());
                            }
                        });
                    }
                })
                .usePlugin(HtmlPlugin.create(new HtmlPlugin.HtmlConfigure() {
                    @Override
                    public void configureHtml(@NonNull HtmlPlugin builder) {
                        // Enables colored text through font tags, handled by FontColorPlugin.
                        builder.addHandler(new FontColorPlugin());
                    }
                })).build();

    }

    /**
     * Receives link and image taps. Within this factory only onLinkClick is called, while
     * ImageClickHandler calls onImageClick.
     */
    public interface MarkdownCallback {
        void onLinkClick(String link);

        void onImageClick(String url);
    }
}
