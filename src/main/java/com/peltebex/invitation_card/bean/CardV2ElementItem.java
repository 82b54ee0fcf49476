package com.peltebex.invitation_card.bean;

import java.io.Serializable;

/** An image or text placed on an invitation page. */
public class CardV2ElementItem implements Serializable {

    public String id;
    /** "text" or "image". */
    public String type;
    public String text;
    public Initial initial;
    public Style style;

    public static class Initial implements Serializable {
        /** Image address of an image element. */
        public String src;
        /** Which card info a text shows: groom, bride, date, datetime, lunar or address. */
        public String text_type;
    }

    /** Position and look, in the page's pixels; numbers come as text. */
    public static class Style implements Serializable {
        public String left;
        public String top;
        public String width;
        public String height;
        public String fontSize;
        public String fontFamily;
        public String fontWeight;
        public String fontStyle;
        public String color;
        public String textAlign;
        public String lineHeight;
    }
}
