/*
 * Carries image URLs, their on-screen Rects and a selected index between Android components as a
 * Parcelable. The constructor copies both lists, while the setters store the given list directly.
 * isValid requires both lists to be non-empty and the index not to be -1; it does not check that
 * the two lists have the same length or that the index is in range.
 */
package com.peltebex.halozhuge.marketing.sharepics.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowseInfo implements Parcelable {

    /**
     * -1 means no image is selected, and isValid treats it as invalid.
     */
    public int                 currentIndex = -1;
    public List<String>  imageUrls;
    public List<Rect>          imageRects;

    public static PhotoBrowseInfo create(List<String> imageUrls, List<Rect> imageRects, int index) {
        return new PhotoBrowseInfo(imageUrls, imageRects, index);
    }

    public PhotoBrowseInfo(List<String> imageUrls, List<Rect> imageRects, int index) {
        // Copies the lists, so later changes to the caller's lists do not reach this object; a
        // null list makes the ArrayList constructor throw NullPointerException.
        this.imageUrls = new ArrayList<>(imageUrls);
        this.imageRects = new ArrayList<>(imageRects);
        currentIndex = index;
    }

    public int getCurrentIndex() { return currentIndex; }

    public List<String> getImageUrls() { return imageUrls; }

    /**
     * Returns 0 for a null or empty list instead of throwing.
     */
    public int getImageCount() { return CollectionUtils.isEmpty( imageUrls ) ? 0 : imageUrls.size();}

    public List<Rect> getImageRects() { return imageRects; }

    public boolean isValid() {
        return !CollectionUtils.isEmpty( imageUrls )
                && !CollectionUtils.isEmpty( imageRects )
                && currentIndex != -1;
    }

    public void setCurrentIndex(int currentIndex) { this.currentIndex = currentIndex; }

    public void setImageUrls(List<String> imageUrls) { this.imageUrls = imageUrls; }

    public void setImageRects(List<Rect> imageRects) { this.imageRects = imageRects; }


    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order (URLs, Rects, index) must match the read order in the Parcel constructor, or
        // fields are read back wrong.
        dest.writeStringList(imageUrls);
        dest.writeTypedList(imageRects);
        dest.writeInt( currentIndex );
    }

    public static final Parcelable.Creator<PhotoBrowseInfo> CREATOR = new Parcelable.Creator<PhotoBrowseInfo>() {
        @Override
        public PhotoBrowseInfo createFromParcel(Parcel source) {
            return new PhotoBrowseInfo( source );
        }

        @Override
        public PhotoBrowseInfo[] newArray(int size) {
            return new PhotoBrowseInfo[size];
        }
    };

    public PhotoBrowseInfo(Parcel source) {
        imageUrls = source.createStringArrayList();
        imageRects = source.createTypedArrayList( Rect.CREATOR );
        currentIndex = source.readInt();
    }
}
