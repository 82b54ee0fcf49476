/*
 * One return-visit question with its answer value, required flag, input type and file name, plus
 * its selectable options.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class ReturnVisitQuestionItem implements Serializable {
    public String id;
    public String title;
    public String value;
    /**
     * is_required and input_type are strings, so they must be compared as text.
     */
    public String is_required;
    public String input_type;
    public String file_name;
    public List<OptionBean> option;


    /**
     * One option of a question; each field, including the has_text and selected flags, is a string
     * and must be compared as text.
     */
    public static class OptionBean implements Serializable {
        public String value;
        public String label;
        public String text_value;
        public String placeholder;
        public String has_text;
        public String selected;
    }
}
