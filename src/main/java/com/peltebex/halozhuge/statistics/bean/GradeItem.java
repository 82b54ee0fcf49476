package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Grade profile of one user, covering levels, equipment, honor, reward and an overview list.
 */
public class GradeItem implements Serializable {
    public String tech_grade;//	职业技术等级
    public String tech_grade_title;//	职业技术等级 标题
    public String tech_grade_list_title;//	职业技术下拉列表标题
    public List<String> tags;//	技能标签
    public String s_level;//	摄像等级
    public String s_level_title;//	摄像等级 标题
    public String t_level;//	专业技能等级
    public String t_level_title;//	专业技能等级 标题
    public String tech_grade_remark;//	職業技能評分說明
    public String e_level;//	設備等級
    public String e_level_title;//	設備等級 標題
    public String equipment_total_price;//	器材總金額
    public String equipment_total_price_remark;//	器材總金額  說明
    public String equipment_grade;//	攝像設備評分  等級
    public List<EquipmentTypeItem> equipment_detail;//	攝像設備詳情
    public String user_name;//	用戶名
    public String honor_grade;//	榮耀指數
    public String avatar;//	用戶頭像地址
    public RewardBean reward;
    public String contract_file;

    public String honor_grade_title;//	名譽 標題
    public String uuid;
    public String work_age;//	工龄
    public String type;

    public String title;//	榮耀
    public List<StatisticsLabelValueItem> overall;//	用户总览
    /**
     * Same RewardBean type as reward, but held separately.
     */
    public RewardBean color_reward; // 颜色奖励

    /**
     * Reward settings; month_order_number and max_num are text, so parse them before comparing.
     */
    public static class RewardBean implements Serializable {
        public String month_order_number; // 有几单
        public String max_num;//	最大奖励上限
        public String title;//	奖励 标题
        public List<RuleItem> rule;//	奖励规则
        public StatisticsLabelValueItem.TipsBean tips;
    }

    /**
     * One reward rule; num and step are also text.
     */
    public static class RuleItem implements Serializable {
        public String num;//	数量
        public String step;//	步骤
        public String amount;//	奖励金额
        public String unit;
    }
}
