/*
 * Serializable payload with a list of strings and a status string.
 */
package com.peltebex.halozhuge.marketing.sharepics.bean;

import java.io.Serializable;
import java.util.List;

public class RealImagesData implements Serializable {
    public List<String> list;
    public String status;
}
