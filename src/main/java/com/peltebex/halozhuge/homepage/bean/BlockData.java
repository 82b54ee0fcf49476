/*
 * Wraps a single list of BlockItem entries, each a titled value.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class BlockData implements Serializable {
    public List<BlockItem> list;
}
