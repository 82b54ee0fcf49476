/*
 * Two lists of name and value pairs, one for dates and one for accounts, sharing one item type.
 */
package com.peltebex.halozhuge.progress.bean;

import java.io.Serializable;
import java.util.List;

public class TencentMeetingConditionData  implements Serializable {

    /**
     * name : 全部
     * value :
     */

    public List<TencentMeetingConditionItem> dates;

    public List<TencentMeetingConditionItem> accounts;
}
