/*
 * Return visit report payload: the order, its list of questions and an is_answer flag kept as a
 * string.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;
import java.util.List;

public class ReturnVisitReportData implements Serializable {
    public ReturnVisitOrderData travel_order;
    public List<ReturnVisitQuestionItem> question;
    public String is_answer;
}
