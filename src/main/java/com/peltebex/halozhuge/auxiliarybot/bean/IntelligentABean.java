package com.peltebex.halozhuge.auxiliarybot.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** The robot's answer to a question. */
public class IntelligentABean extends BaseHaloBean {

    public AnswerData data;

    public static class AnswerData {
        public String answer;
    }
}
