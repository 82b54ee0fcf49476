/*
 * String constants used as broadcast actions for card events; a receiver only gets a broadcast
 * whose action equals one it registered.
 */
package app.broadcast;

/**
 * 模块：<b>邀请卡广播action</b>
 */

public class CardEventActions {

    public static final String refreshCardListData = "refresh_card_list_data"; // 卡片列表刷新数据
    public static final String olderRefreshCardListData = "older_refresh_card_list_data"; // 卡片列表刷新数据
    public static final String createCardSuccess = "create_card_success"; // 卡片创建成功
    /**
     * Same value as createCardSuccess, so either constant registers for and sends the identical
     * action.
     */
    public static final String createCardSuccessAlias = "create_card_success";
    public static final String olderDeleteCardListData = "older_delete_card_list_data"; // 卡片列表删除数据
    public static final String refreshEditCardListData = "refresh_edit_card_list_data";
    public static final String refreshEditSingleCardListData = "refresh_edit_single_card_list_data";
    public static final String refreshMusicId = "refresh_music_id"; // 更新音乐id
    public static final String refreshCardInfo = "refresh_card_info";
    public static final String stopMusic = "stop_music";
    public static final String refreshCardPreviewUrl = "refresh_card_preview_url";
    public static final String refreshChangeElleRexSuccess = "refresh_change_card_sort_success";


}
