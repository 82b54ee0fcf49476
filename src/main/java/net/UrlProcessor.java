package net;

/**
 * Rewrites a request URL just before it is sent (HttpRequest's builder setUrlProcessor).
 */
public interface UrlProcessor {
    String process(String url);
}
