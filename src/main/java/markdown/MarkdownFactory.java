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

import markdowncore.LinkClickListener;
import markdowncore.MarkdownNode;
import markdowncore.MarkdownPlugin;
import markdowncore.MarkdownRenderContext;
import markdowncore.MarkwonBuilder;
import markdowncore.NodeRegistryConfig;

import markdownhtml.MarkdownParserBuilder;

import markdownimage.ImagesPlugin;

import markdownnode.LinkNode;

import markdownrender.ImageSource;
import markdownrender.NodeRenderer;
import markdownrender.NodeUtils;

public class MarkdownFactory {

    /**
     * callback must not be null. The link listener below calls it without checking.
     */
    public static MarkwonBuilder createMarkwon(final Context context, final MarkdownCallback callback) {
        // Images are loaded through Glide, bound to the given context.
        return MarkwonBuilder.builder(context)
                .usePlugin(ImagesPlugin.fromContext(context))
                .usePlugin(ImagesPlugin.fromGlide((Glide.with(context))))
                .usePlugin(ImagesPlugin.fromLoader(new ImagesPlugin.ImageLoadCallback() {
                    @NonNull
                    @Override
                    public RequestBuilder<Drawable> load(@NonNull ImageSource imageItem) {
                        return Glide.with(context)
                                .load(imageItem.getUrl());
                    }

                    @Override
                    public void cancel(@NonNull Target<?> target) {
                        Glide.with(context).clear(target);
                    }
                }))
                .usePlugin(new MarkdownPlugin() {
                    @Override
                    public void configureLinks(@NonNull MarkdownRenderContext.LinkConfigBuilder builder) {
                        // Plain link clicks are logged and then forwarded to onLinkClick.
                        builder.setLinkClickListener(new LinkClickListener() {
                            @Override
                            public void resolve(@NonNull View v, @NonNull String link) {
                                Logger.log("markdown", link);
                                callback.onLinkClick(link);
                            }
                        });
                    }

                    @Override
                    public void configureRenderers(@NonNull NodeRegistryConfig.NodeRegistry registry) {
                        // Link nodes get a LinkSpan whose click handler is an ImageClickHandler.
                        // So clicks on these spans reach onImageClick, not the link listener
                        // configured above.
                        registry.register(LinkNode.class, new NodeRenderer() {
                            @Nullable
                            @Override
                            public Object createSpan(@NonNull MarkdownRenderContext render, @NonNull MarkdownNode node) {
                                // The url read from the node is what the callback later receives
                                // on click.
                                String url = NodeUtils.LinkUtils.get(node);
                                return new LinkSpan(render.theme(), url, new ImageClickHandler(render.linkClickListener(), callback));
                            }
                        });
                    }
                })
                .usePlugin(MarkdownParserBuilder.create(new MarkdownParserBuilder.ParserConfigurer() {
                    @Override
                    public void configure(@NonNull MarkdownParserBuilder builder) {
                        // Adds handling for the HTML "font" tag, which turns its color attribute
                        // into text color spans.
                        builder.addHandler(new FontColorPlugin());
                    }
                })).build();

    }

    /**
     * Receives clicks from rendered markdown. Link and image clicks arrive through separate
     * methods.
     */
    public interface MarkdownCallback {
        void onLinkClick(String link);

        void onImageClick(String url);
    }
}
