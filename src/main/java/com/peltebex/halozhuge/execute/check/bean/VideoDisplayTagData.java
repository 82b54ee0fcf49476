/*
 * Holds VideoDisplayTagItem entries alongside is_edit, which is kept as a String rather than a
 * boolean.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;
import java.util.List;

public class VideoDisplayTagData implements Serializable {
    public String is_edit;
    public List<VideoDisplayTagItem> list;

}
