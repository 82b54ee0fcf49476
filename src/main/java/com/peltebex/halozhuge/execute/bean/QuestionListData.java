/*
 * Holds only a list of QuestionListItem entries.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionListData implements Serializable {
    public List<QuestionListItem> list;
}
