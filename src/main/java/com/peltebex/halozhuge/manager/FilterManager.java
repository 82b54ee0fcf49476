/*
 * Holds filter state in static fields shared by all callers. These are the list of filter types,
 * the selected types, and single default, saved, current and pending items. Nothing here
 * synchronizes or persists them.
 */
package com.peltebex.halozhuge.manager;

import com.peltebex.halozhuge.timepage.bean.FilterTypeItem;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {

    /**
     * 筛选类别列表
     */
    public static List<FilterTypeItem> filterTypeList = new ArrayList<>();

    /**
     * 已选的筛选类别
     */
    public static List<FilterTypeItem> selectedFilterTypes = new ArrayList<>();

    public static FilterTypeItem defaultFilter;

    public static FilterTypeItem savedFilter;

    /**
     * 当前筛选
     */
    public static FilterTypeItem currentFilter;


    public static FilterTypeItem pendingFilter;
}
