package com.peltebex.halozhuge.execute.check;

/** Told when a photo of the pager is tapped. */
public interface ClickCallback {

    void onClick();
}
