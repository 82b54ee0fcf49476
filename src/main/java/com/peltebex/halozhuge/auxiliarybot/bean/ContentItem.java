package com.peltebex.halozhuge.auxiliarybot.bean;

import java.util.List;

/** The parsed content of a robot chat message: a text, image or video cases, or a proposal card. */
public class ContentItem {

    /** "case_image", "case_video", "proposal" or another kind shown as text. */
    public String type;
    public String text;
    public List<String> images;
    public List<String> videos;
    public ProposalItem proposal;
}
