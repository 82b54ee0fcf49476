// Stand-in for ViewPagerLayoutManager (com.leochuan), not served: only the members the app calls.
package com.leochuan;

import androidx.recyclerview.widget.LinearSnapHelper;

/** Settles the item nearest the centre in the centre after a scroll or fling. */
public class CenterSnapHelper extends LinearSnapHelper {
}
