/*
 * One entry in an IntelligentOrderMatchingItem's list: ids, a type with its title, text content,
 * an audio URL, creation and update times, and a pause-button flag.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class IntelligentOrderMatchingDetailItem implements Serializable {
    public String id;
    public String chance_id;
    public String type;
    public String content;
    public String audio_url;
    public String created_at;
    public String updated_at;
    public String type_title;
    public String is_show_pause;//是否显示暂停视频按钮 1是, 0否, 默认0
}
