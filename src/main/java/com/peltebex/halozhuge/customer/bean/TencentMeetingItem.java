package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 订单会议item
 */
public class TencentMeetingItem implements Serializable {
    /**
     * file_url is a list here, unlike the single-string file_url elsewhere.
     */
    public List<String> file_url;
    public String title;
    public String meeting_code;//会议code
    public String is_owner;//1-房主 2-参与人
    public String status;//1-需要用户加入会议 2-用户已加入会议

}
