package com.peltebex.halozhuge.auxiliarybot.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

/** The user's Q&A history with the robot. */
public class IntelligentQandABean extends BaseHaloBean {

    public QandAData data;

    public static class QandAData {
        public List<IntelligentQandAItem> list;
    }
}
