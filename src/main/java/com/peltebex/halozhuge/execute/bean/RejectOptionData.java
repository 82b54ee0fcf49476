/*
 * Holds two plain string lists, named list and texts.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class RejectOptionData implements Serializable {
    public List<String> list;
    public List<String> texts;

}
