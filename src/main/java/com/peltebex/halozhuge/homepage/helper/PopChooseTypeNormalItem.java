package com.peltebex.halozhuge.homepage.helper;

import java.util.List;

/**
 * A group of choices in a filter pop-up.
 */
public class PopChooseTypeNormalItem {

    public List<PopChooseNormalItem> list;
}
