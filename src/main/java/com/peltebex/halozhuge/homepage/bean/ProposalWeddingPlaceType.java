/*
 * Serializable group of wedding place items, with a preset title and a string case flag.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Bean: 选择婚礼场地
 */
public class ProposalWeddingPlaceType implements Serializable {
    public String title = "选择婚礼场地(多选)";
    public String is_case;
    public List<ProposalWeddingPlaceItem> list;
}
