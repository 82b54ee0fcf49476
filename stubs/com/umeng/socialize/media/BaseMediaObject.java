// Stand-in for the Umeng share SDK's BaseMediaObject (com.umeng.umsdk:share-core is not served): what
// every shared media item carries (its address, title, description, thumbnail).
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    protected String url;
    protected String title;
    protected String description;
    protected UMImage thumb;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
