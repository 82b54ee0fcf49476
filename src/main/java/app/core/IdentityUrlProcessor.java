/*
 * Supplies one shared UrlProcessor that returns each URL unchanged, so requests that
 * UpgradeRequester sends keep their URLs exactly as built.
 */
package app.core;

import net.UrlProcessor;

public class IdentityUrlProcessor implements UrlProcessor {

    public static volatile IdentityUrlProcessor instance = null;

    public static IdentityUrlProcessor getInstance(){
        if(instance == null){
            synchronized (IdentityUrlProcessor.class){
                // The second null check inside the lock stops two threads that pass the first
                // check together from each creating an instance.
                if(instance == null){
                    instance = new IdentityUrlProcessor();
                }
            }
        }
        return instance;
    }

    @Override
    public String process(String url) {
        return url;
    }
}
