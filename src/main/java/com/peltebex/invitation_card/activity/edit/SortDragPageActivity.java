/*
 * Shows a card's pages in a three-column drag-sortable grid where the user can reorder them,
 * delete a page, or switch the last page between shown and hidden, then save the order to the
 * server. The card arrives as a serialized extra, and its pages are copied into currentPages,
 * which backs the adapter and follows drags, and into originalPages, the baseline that
 * checkModified compares against. Save, back and the top-bar back button all call checkModified to
 * decide between sending, discarding or just closing. Each request carries a tag constant, and
 * onRequestError dispatches responses by that tag to update local lists, the adapter and EventBus
 * listeners.
 */
package com.peltebex.invitation_card.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.bean.DeleteCardBean;
import com.peltebex.invitation_card.activity.edit.bean.SortCardBean;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageControlBean;
import com.peltebex.invitation_card.activity.edit.view.DragSortGridView;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;
import com.peltebex.invitation_card.bean.CardV2Data;
import com.peltebex.invitation_card.bean.CardV2PageBean;

import app.common.PageNavigator;
import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import app.toast.ToastUtil;
import cardmodel.CardLinkPair;
import cardmodel.CardTextHolder;
import cardmodel.StringListHolder;
import ellerex.CardPageSortAdapter;
import http.HttpRequest;
import log.Logger;
import bus.EventBusHelper;
import com.afollestad.materialdialogs.MaterialDialog;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖拽长按设置页面排序
 */
public class SortDragPageActivity extends HaloBaseHttpAppActivity {

    /**
     * Intent key under which start passes the CardV2Data and loadData reads it back as a
     * Serializable.
     */
    public static final String EXTRA_CURRENT_MODE_BEAN = "current_mode_bean";

    /**
     * Request tags; onRequestError switches on these exact strings to tell the four response kinds
     * apart.
     */
    private static final String REQUEST_CHANGE_SORT_CARD = "request_change_sort_card";
    private static final String REQUEST_CONTROL_LAST_HIDE = "request_control_last_hide";
    private static final String REQUEST_CONTROL_LAST_SHOW = "request_control_last_show";
    private static final String REQUEST_DELETE_CARD_PAGE = "request_delete_card-page";

    //拖拽排序的网格
    DragSortGridView gridView;
    //网格布局适配器
    private CardPageSortAdapter sortAdapter;

    //数据
    private CardV2Data cardData;
    //当前的页面位置
    private int currentPosition;
    //当前的页面列表
    private List<CardV2PageBean> currentPages = new ArrayList<>();
    //原始的页面列表,便于比较是否有修改
    private List<CardV2PageBean> originalPages = new ArrayList<>();
    /**
     * Holds the last result of checkModified; it is written there but the shown code never reads
     * the field.
     */
    private boolean modified;
    private String invitationId;

    public static void start(Activity activity, CardV2Data cardData) {
        Intent intent = new Intent(activity, SortDragPageActivity.class);
        intent.putExtra(EXTRA_CURRENT_MODE_BEAN, cardData);
        PageNavigator.startPageForResult(activity, intent, true);
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_edit_sort_page);
    }

    @Override
    public void loadData() {
        super.loadData();
        // This dereferences sortAdapter and gridView, so initViews must have run before loadData
        // or these calls fail on null fields.
        cardData = (CardV2Data) getIntent().getSerializableExtra(EXTRA_CURRENT_MODE_BEAN);
        if (cardData != null) {
            invitationId = cardData.id;
            // 设置当前页面
            List<CardV2PageBean> pages = cardData.pages;
            // Both lists hold the same bean references, so a status change through one list shows
            // up in the other, while removals and reordering stay independent.
            currentPages.addAll(pages);
            originalPages.addAll(pages);
            sortAdapter.notifyDataSetChanged();
            // Reads the first and last page without a size check, so the card must have at least
            // one page; the grid is told about one leading item only when that page's type is
            // "first".
            if (pages.get(0).type.equals("first")) {
                gridView.setNoPositionChangeItemCount(1);
            }
            // Likewise, one trailing item is passed to the grid only when the last page's type is
            // "last".
            if (pages.get(pages.size() - 1).type.equals("last")) {
                gridView.setFootNoPositionChangeItemCount(1);
            }
        }
    }

    @Override
    public void readArguments() {
        super.readArguments();
        setTopBarCenterTitle("长按拖动排序");
        topBarRightTitleView.setText(getResources().getString(R.string.save));

    }

    @Override
    public void initViews() {
        super.initViews();
        gridView = (DragSortGridView) findViewById(R.id.mDragView);
        gridView.setDragModel(1);
        setupGridView();
        // The adapter is given currentPages itself, not a copy, so removing from that list and
        // then calling notifyDataSetChanged updates the grid.
        sortAdapter = new CardPageSortAdapter(this, currentPages);
        gridView.setAdapter(sortAdapter);
        setupAdapterCallbacks();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        topBarBackView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Unsaved order changes need confirmation before leaving; with no changes the
                // screen closes directly.
                if (SortDragPageActivity.this.checkModified()) {
                    SortDragPageActivity.this.showDiscardDialog(false);
                } else {
                    SortDragPageActivity.this.finishWithResult(false);
                }
            }
        });
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The save button only sends a request when the id order differs from the
                // baseline; otherwise it just closes.
                if (originalPages == null || currentPages == null) {
                    return;
                }
                final List<String> mCurrentIdStrings = getPageIds(currentPages);
                Logger.log("getSortPage", "\nmOriginaIdStrings:" + getPageIds(originalPages).toString() + "\nmCurrentIdStrings:" + mCurrentIdStrings.toString());
                if (SortDragPageActivity.this.checkModified()) {
                    showLoadingDialog("正在保存页面排序", true);
                    sendSortRequest(mCurrentIdStrings);
                } else {
                    SortDragPageActivity.this.finish();
                    SortDragPageActivity.this.finishWithResult(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (checkModified()) {
            showDiscardDialog(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps pages to their ids in list order, e.g. [p1, p2] gives ["p1", "p2"]; when ListUtils
     * reports a size below one it returns an empty list.
     */
    private List<String> getPageIds(List<CardV2PageBean> beans) {
        List<String> theIds = new ArrayList<>();
        if (ListUtils.getSize(beans) < 1) {
            return theIds;
        }
        for (int i = 0; i < beans.size(); i++) {
            theIds.add(beans.get(i).id);
        }
        return theIds;
    }

    private void setupGridView() {
        gridView.setNumColumns(3);
        gridView.setOnDragSelectListener(new DragSortGridView.OnDragSelectListener() {
            @Override
            public void onItemSelected(View view) {
                // Enlarges the picked-up cell to 110 percent as drag feedback.
                view.setScaleX(1.1f);
                view.setScaleY(1.1f);
            }

            @Override
            public void onDragStateChanged(boolean isStartDrag) {

            }

            @Override
            public void onItemReleased(View view) {
            }
        });
    }

    private void setupAdapterCallbacks() {
        sortAdapter.setListener(new CardPageSortAdapter.PageSortListener() {
            @Override
            public void onPageClick(CardV2PageBean page, int position) {
                // Remembers the clicked index because the delete dialog only carries the page id,
                // while deletePage removes by position.
                currentPosition = position;
                showDeleteDialog(page.id);
            }

            @Override
            public void onLastClick(CardV2PageBean page) {
                // The page's current status picks whether the request shows or hides it; see
                // sendPageControlRequest.
                sendPageControlRequest(page.id, page.status);
            }
        });
    }

    /**
     * Returns true when either list is null, so a missing list is treated as an unsaved change.
     */
    private boolean checkModified() {
        if (originalPages == null || currentPages == null) {
            return true;
        }
        // Order-sensitive comparison of the id lists' string forms, so [a, b, c] against [b, a, c]
        // counts as modified. Deletions remove the same page from both lists, so a delete alone
        // never marks the order as changed.
        modified = !getPageIds(originalPages).toString().equals(getPageIds(currentPages).toString());
        return modified;
    }

    private void showDeleteDialog(final String pageId) {
        // With noAutoDismiss each button dismisses the dialog itself; confirming starts the delete
        // before closing.
        new MaterialDialog(getDialogContext(), MaterialDialog.getDEFAULT_BEHAVIOR()).noAutoDismiss().cancelable(false).cancelOnTouchOutside(true).message(R.string.card_page_delete_hint, null, null)
                .positiveButton(R.string.dialog_ok, null, dialog -> {
                    deletePage(pageId);
                    dialog.dismiss();
                    return null;
                }).negativeButton(R.string.dialog_cancel, null, dialog -> {
            dialog.dismiss();
            return null;
        }).show();
    }

    private void showDiscardDialog(final boolean isBack) {
        // Confirming closes the screen without saving; cancelling only closes the dialog.
        new MaterialDialog(getDialogContext(), MaterialDialog.getDEFAULT_BEHAVIOR()).noAutoDismiss().cancelable(isBack).cancelOnTouchOutside(true).message(null,
                "确定放弃修改吗?", null).positiveButton(R.string.dialog_ok, null, diggg -> {
            finishWithResult(false);
            diggg.dismiss();
            return null;
        }).negativeButton(R.string.dialog_cancel, null, dialog -> {
            dialog.dismiss();
            return null;
        }).show();
    }

    private void deletePage(final String pageId) {
        // The loading dialog stays up until the delete response arrives in onRequestError or
        // onRequestFailed.
        showLoadingDialog("正在删除请稍等···", true);
        //延迟发送删除请求
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(pageId)) {
                    sendDeletePage(pageId);
                }
            }
        }, 500);
        //刷新列表,移除被删除的
        if (currentPosition >= 0 && currentPosition < currentPages.size()) {
            CardV2PageBean removedPage = currentPages.remove(currentPosition);
            originalPages.remove(removedPage);
            sortAdapter.notifyDataSetChanged();
        }
    }

    private void finishWithResult(boolean modified) {
        if (modified) {
            finish();
        }
        finish();
    }

    private void sendSortRequest(List<String> newIds) {
        // Disabled so the sort cannot be sent twice; onRequestFailed and the sort branch of
        // onRequestError turn it back on.
        topBarRightTitleView.setEnabled(false);
        // 请求接口
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("invitation_id", invitationId)
                .addUrlPart("sort").add("page_id", newIds.toString());
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2().setCallback(this)
                .setMethod(2003)
                .setUrl(InvitationConfig.invitationQueryUrl)
                .setTag(REQUEST_CHANGE_SORT_CARD)
                .setBeanClass(SortCardBean.class)
                .setParams(entity);
        RequestSender.sendRequest(getContext(), builder2);
    }

    private void sendPageControlRequest(String pageId, String status) {
        // 请求接口
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("invitation_id", invitationId)
                .addUrlPart("page").add("page_id", pageId);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2();
        // Status "0" sends a resume request tagged as show; any other value, null included, sends
        // a forbid request tagged as hide.
        if ("0".equals(status)) {
            entity.addUrlPart("resume").build();
            builder.setCallback(SortDragPageActivity.this)
                    .setMethod(2003)
                    .setUrl(InvitationConfig.invitationQueryUrl)
                    .setTag(REQUEST_CONTROL_LAST_SHOW)
                    .setBeanClass(CardPageControlBean.class)
                    .setParams(entity);
        } else {
            entity.addUrlPart("forbid").build();
            builder.setCallback(SortDragPageActivity.this)
                    .setMethod(2003)
                    .setUrl(InvitationConfig.invitationQueryUrl)
                    .setTag(REQUEST_CONTROL_LAST_HIDE)
                    .setBeanClass(CardPageControlBean.class)
                    .setParams(entity);
        }
        RequestSender.sendRequest(getContext(), builder);
    }

    @Override
    public void onRequestFailed(String tag, int requestIndex, String errorInfo, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(tag, requestIndex, errorInfo, baseHaloBean);
        // Runs for every tag, so a failed sort, delete or status change all restore the save
        // button and drop the loading dialog.
        topBarRightTitleView.setEnabled(true);
        hideLoadingDialog();
    }

    private void sendDeletePage(String pageId) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("invitation_id", invitationId)
                .addUrlPart("page").add("page_id", pageId);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCallback(SortDragPageActivity.this)
                .setMethod(2005)
                .setUrl(InvitationConfig.invitationQueryUrl)
                .setTag(REQUEST_DELETE_CARD_PAGE)
                .setBeanClass(DeleteCardBean.class)
                .setParams(entity);
        RequestSender.sendRequest(getContext(), builder);
    }

    @Override
    public void onRequestError(String tag, int requestIndex, String errorInfo, BaseHaloBean baseHaloBean) {
        super.onRequestError(tag, requestIndex, errorInfo, baseHaloBean);
        // Responses are matched by tag; an iRet of "1" is treated as success and any other value
        // shows the server's info text as a toast.
        switch (tag) {
            case REQUEST_CONTROL_LAST_SHOW:
                if ("1".equals(baseHaloBean.iRet)) {
                    // Only the last page is updated, since onLastClick is the sole caller of the
                    // status request; because both lists share that bean, both writes land on the
                    // same object.
                    currentPages.get(currentPages.size() - 1).status = "1";
                    originalPages.get(originalPages.size() - 1).status = "1";
                    sortAdapter.setItemStatus(originalPages.size() - 1, "1");
                    // Tells other screens which page changed and its new status, "1" after resume.
                    EventBusHelper.getDefault().post(new CardLinkPair(
                            baseHaloBean.requestParamsEntity.paramsMap.get("page_id"), "1"));
                } else {
                    ToastUtil.showToastMsg(this, baseHaloBean.info);
                }
                break;
            case REQUEST_CONTROL_LAST_HIDE:
                if ("1".equals(baseHaloBean.iRet)) {
                    // Same as the show branch but records status "0" after forbid.
                    currentPages.get(currentPages.size() - 1).status = "0";
                    originalPages.get(originalPages.size() - 1).status = "0";
                    sortAdapter.setItemStatus(originalPages.size() - 1, "0");
                    EventBusHelper.getDefault().post(new CardLinkPair(
                            baseHaloBean.requestParamsEntity.paramsMap.get("page_id"), "0"));
                } else {
                    ToastUtil.showToastMsg(this, baseHaloBean.info);
                }
                break;
            case REQUEST_CHANGE_SORT_CARD:
                topBarRightTitleView.setEnabled(true);
                hideLoadingDialog();
                // On success the new id order goes out on the EventBus before the screen closes,
                // so listeners get it first.
                if ("1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastMsg(this, "保存成功");
                    EventBusHelper.getDefault().post(new StringListHolder(getPageIds(currentPages)));
                    finishWithResult(true);
                } else {
                    ToastUtil.showToastMsg(this, baseHaloBean.info);
                }
                break;
            case REQUEST_DELETE_CARD_PAGE:
                hideLoadingDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The page was already removed locally in deletePage, so this branch only
                    // notifies listeners with the deleted page id and shows the server message.
                    EventBusHelper.getDefault().post(new CardTextHolder(
                            baseHaloBean.requestParamsEntity.paramsMap.get("page_id")));
                    ToastUtil.showToastMsg(this, baseHaloBean.info);
                } else {
                    hideLoadingDialog();
                    ToastUtil.showToastMsg(this, baseHaloBean.info);
                }
                break;
            default:
                break;
        }
    }

}
