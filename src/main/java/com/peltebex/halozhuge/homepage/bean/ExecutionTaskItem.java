/*
 * Pairs a task title with an int src value.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;

public class ExecutionTaskItem implements Serializable {
    /**
     * title : 我的任务
     * src :
     */

    public String title;
    public int src;
}
