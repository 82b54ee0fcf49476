// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker), not served: only the members the app calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A folder of images (or the "all images" folder). */
public class ImageFolder implements Serializable {
    public String name;
    public String path;
    public ImageItem cover;
    public ArrayList<ImageItem> images;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageFolder)) {
            return false;
        }
        ImageFolder other = (ImageFolder) o;
        return String.valueOf(path).equals(String.valueOf(other.path)) && String.valueOf(name).equals(String.valueOf(other.name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(path).hashCode() * 31 + String.valueOf(name).hashCode();
    }
}
