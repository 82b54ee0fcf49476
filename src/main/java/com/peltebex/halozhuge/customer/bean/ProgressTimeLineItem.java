package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;

/**
 * 描述 进度/时间轴 item
 */
public class ProgressTimeLineItem implements Serializable {
    public String title;
    public String subtitle;
    public String status;
    public String event;//点击通过 * 事件：提交话题问卷（问卷提交） 提交婚礼流程（一揽子提交），靠近动线（到达酒店），定档（定档） 仪式方案（仪式方案提交），大图方案（大图方案提交） 确认婚礼流程（婚礼流程回复），资产确认（排单确认，试婚纱）
    public String is_current;//是否是 当节点（进度时间轴） 0 废弃 1 加入第五节点
    /**
     * Primitive boolean, so false unless set; unlike the other fields it is never null.
     */
    public boolean is_last;//是否是最后一个，true 是 false 不是（前端后天传的，不用赋值)
}
