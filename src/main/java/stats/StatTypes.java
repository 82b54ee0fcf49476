/*
 * Chinese display labels for statistics categories, one string constant per staff role, business
 * line or account type. Each field name is an English rendering of its label. As static final
 * String literals they are inlined into callers at compile time, so callers must be recompiled to
 * see a changed label.
 */
package stats;

public class StatTypes {
    public static final String operationsStaffStats = "运营人员统计";

    public static final String liveStaffStats = "直播人员统计";

    public static final String projectManagerStats = "项目经理统计";

    public static final String performanceStats = "绩效统计";

    public static final String bdStats = "BD统计";

    public static final String externalBigFourStats = "外部四大统计";

    public static final String customerAcquisitionStats = "获客统计";

    public static final String liveAccountStats = "直播账号统计";

    public static final String salesStats = "销售统计";

    public static final String sceneStats = "场景统计";

    public static final String hotelStats = "酒店统计";

    public static final String bridalStats = "婚纱统计";

    public static final String proposalStats = "提案统计";

    public static final String clientStats = "客户统计";

    public static final String coordinatorStats = "统筹统计";

    public static final String butlerStats = "管家统计";

    /**
     * This label begins with the coordinatorStats text and adds a reply suffix.
     */
    public static final String coordinatorReplyStats = "统筹回复统计";

    public static final String hostStats = "司仪统计";

    public static final String photographyStats = "摄影统计";

    /**
     * Differs from photographyStats by a single character in the label.
     */
    public static final String photographerStats = "摄影家统计";

    public static final String videographyStats = "摄像统计";

    /**
     * Differs from videographyStats by a single character in the label.
     */
    public static final String videographerStats = "摄像家统计";

    public static final String makeupStats = "彩妆统计";

    public static final String floralStats = "花艺统计";

    public static final String executionStats = "执行统计";

    public static final String busDriverStats = "客车司机统计";

    public static final String truckDriverStats = "货车司机统计";

    public static final String retouchStats = "修图统计";

    public static final String editingStats = "剪辑统计";

    public static final String financeStats = "财务统计";

    public static final String marketGroupStats = "市场分组统计";

    public static final String operationsAccountStats = "运营帐号统计";

}
