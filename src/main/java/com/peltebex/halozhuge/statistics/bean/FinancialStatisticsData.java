/*
 * Holds the parts of one financial statistics view: summary squares, a user list, month options,
 * typed record lists and rank tables. The nested static classes give the shape of each list entry.
 * Only rank_list uses a type from outside this class, FinancialStatisticsTotalRankItem.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class FinancialStatisticsData implements Serializable {
    public List<SquareItem> square_list;
    public List<UserItem> user_list;
    public List<MonthItem> month;
    public List<RecordTypeItem> record_list;
    public List<FinancialStatisticsTotalRankItem> rank_list;

    /**
     * A summary tile with a title, value, subtitle and color. field names the tile, and is_select
     * marks whether it is selected, kept as a string.
     */
    public static class SquareItem implements Serializable {
        public String title;
        public String value;
        public String color;
        public String field;
        public String is_select;
        public String subtitle;
    }

    /**
     * A user entry with a uuid, a name, an alias name and an avatar.
     */
    public static class UserItem implements Serializable {
        public String uuid;
        public String name;
        public String alias_name;
        public String avatar;
    }

    /**
     * A month option made of a title and a value.
     */
    public static class MonthItem implements Serializable {
        public String title;
        public String value;

    }

    /**
     * Groups RecordItem rows under one field string.
     */
    public static class RecordTypeItem implements Serializable {
        public String field;
        public List<RecordItem> list;
    }

    /**
     * One record row with a title, subtitle, value, color and status text.
     */
    public static class RecordItem implements Serializable {
        public String title;
        public String subtitle;
        public String value;
        public String color;
        public String status_str;
    }
}
