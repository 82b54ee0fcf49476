package com.peltebex.halozhuge.execute.check;

/** A page that hosts the image delivery list and hears which review tag was chosen. */
public interface TagSelectListener {

    void onSelect(String tag);
}
