/*
 * Shows a paged, pull-to-refresh list of music tracks for one category, with at most one track
 * marked selected. newInstance stores the category id and the card's current music in the
 * arguments, and initData reads them back. When no category is given and the card has default
 * music, initData builds a default item that stays first in the list. List requests are tagged,
 * and the response handler either restarts the list or advances the page. showMusicList then
 * appends the new items, marks the card's current track and rebuilds the adapter contents. A click
 * forwards the track to the hosting activity and moves the selection mark to it.
 */
package music.select;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.setting.bean.MusicListBean;
import com.peltebex.invitation_card.activity.setting.bean.MusicListData;
import com.peltebex.invitation_card.activity.setting.bean.MusicListItem;
import com.peltebex.invitation_card.bean.CardV2MusicData;

import http.HttpRequest;
import com.peltebex.halozhuge.baserooter.layoutview.bean.EmptyItem;

import app.base.BaseListFragment;
import app.invitation2.InvitationConfig;
import app.invitation2.RequestSender;
import ui.setting.adapter.MusicListAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class MusicSelectFragment extends BaseListFragment {

    public static final String MUSIC_CATE_ID_KEY = "music_cate_id";
    public static final String CARD_MUSIC_DATA_KEY = "card_music_data";

    public static final String REQUEST_MUSIC_LIST_KEY = "request_music_list_data";
    public MusicListBean musicListBean;
    public String cateId;
    public List<MusicListItem> musicItems = new ArrayList<>();
    public FragmentInteraction fragmentListener;
    public CardV2MusicData cardMusicData;
    public MusicListItem defaultItem;

    public static MusicSelectFragment newInstance(String cateId, CardV2MusicData musicData) {
        MusicSelectFragment fragment = new MusicSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MUSIC_CATE_ID_KEY, cateId);
        bundle.putSerializable(CARD_MUSIC_DATA_KEY, musicData);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void updateSelection(MusicListItem item) {
        for (MusicListItem searchItem : musicItems) {
            // Compares by id, so both item ids must be non-null; every other item is cleared,
            // leaving at most one selected.
            if (searchItem.id.equals(item.id)) {
                searchItem.is_selected = true;
            } else {
                searchItem.is_selected = false;
            }
        }
        notifyAdapterChanged();
    }

    public final void requestMusicList(boolean isRefresh) {

        // A refresh sends page "0"; otherwise it sends the next page, so page 2 requests "3". The
        // handler reads this same parameter back to decide whether to restart or append.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("page", isRefresh ? "0" : (page + 1) + "").add("per_page", String.valueOf(pageSize))
                .add("cate", cateId).build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this).setRequestId(2001).setUrl(InvitationConfig.musicUrl).setTag(REQUEST_MUSIC_LIST_KEY).setResponseClass(MusicListBean.class).setParams(entity);
        RequestSender.sendRequest(getContext(), builder);
    }

    @Override
    public void onHttpResult(String url, int id, String message, BaseHaloBean baseHaloBean) {
        super.onHttpResult(url, id, message, baseHaloBean);
        // The case value is REQUEST_MUSIC_LIST_KEY, the tag set on the request builder in
        // requestMusicList.
        switch (url) {
            case REQUEST_MUSIC_LIST_KEY:
                // Only a result code of "1" is handled; any other response leaves the list and
                // page unchanged.
                if ("1".equals(baseHaloBean.iRet)) {
                    musicListBean = (MusicListBean) baseHaloBean;
                    // A page-"0" response starts over: the page becomes 1, and the default item,
                    // if any, goes back to the head of the list.
                    if (baseHaloBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        page = 1;
                        musicItems.clear();
                        clearItems();
                        if (defaultItem != null) {
                            musicItems.add(defaultItem);
                        }

                    } else {
                        // Appending: a successful response to a request for page 3 moves page from
                        // 2 to 3.
                        page += 1;
                    }
                    showMusicList(musicListBean.data);
                }
                break;
        }
    }

    public final void showMusicList(MusicListData data) {
        // A total of zero shows the empty state and returns before musicItems is changed.
        if (data.total == 0) {
            stateLayout.setEmptyItem(new EmptyItem(R.drawable.img_none, getActivity().getString(R.string.please_wait) + "\n" + "暂无音乐"));
            stateLayout.showEmpty();
            startRefresh();
            return;
        }

        for (int i = 0; i < data.list.size(); i++) {
            MusicListItem item = data.list.get(i);
            // Skips the server's copy of the default track, so it does not appear twice under the
            // locally built default item.
            if (defaultItem != null && item.id.equals(defaultItem.id)) {
                continue;
            }
            // Needs cardMusicData and its id to be non-null; marks the track the card already
            // uses.
            if (item.id.equals(cardMusicData.id)) {
                item.is_selected = true;
            }
            musicItems.add(item);
        }

        // musicItems holds every page loaded so far, so the displayed items are cleared and the
        // whole list is re-added.
        clearItems();
        addItems(musicItems);
        startRefresh();
        // Compares the number of items held with the server's total once the new page is added.
        if (getCacheSize() >= data.total) {
            startLoadMore();
        }
        notifyAdapterChanged();
    }

    public static FragmentInteraction getFragmentListener(MusicSelectFragment musicSelectFragment) {
        return musicSelectFragment.fragmentListener;
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        requestMusicList(true);
    }

    @Override
    public void initData() {
        super.initData();
        cateId = getArguments().getString(MUSIC_CATE_ID_KEY);
        cardMusicData = (CardV2MusicData) getArguments().getSerializable(CARD_MUSIC_DATA_KEY);

        // A default entry is built only for the list with no category id, and only when the card
        // carries default music.
        if (TextUtils.isEmpty(cateId) && cardMusicData != null && cardMusicData.default_music != null) {
            String defaultId;
            defaultItem = new MusicListItem();
            defaultItem.id = defaultId = cardMusicData.default_music.id;
            defaultItem.name = cardMusicData.default_music.name;
            defaultItem.url = cardMusicData.default_music.url;
            defaultItem.is_default = true;

            // Needs a non-null card music id; the default entry starts selected when the card
            // already uses it.
            if (cardMusicData.id.equals(defaultId)) {
                defaultItem.is_selected = true;
            } else {
                defaultItem.is_selected = false;
            }
        }
    }

    @Override
    public void loadMoreData() {
        requestMusicList(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity receives the selected tracks; attaching to any other context throws at
        // once.
        if (context instanceof FragmentInteraction) {
            fragmentListener = (FragmentInteraction) context;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so a click after detach would find no listener.
        fragmentListener = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hlcard_fragment_base_smart_pull_to_refresh;
    }

    @Override
    public void refreshData() {
        // Like onRefreshData, this restarts from page "0"; loadMoreData asks for the page after
        // the current one.
        requestMusicList(true);
    }

    @Override
    public void bindAdapter(MultiTypeAdapter adapter) {

        MusicListAdapter musicListAdapter = new MusicListAdapter();
        musicListAdapter.setOnItemClickListener(new MusicListAdapter.OnMusicItemClickListener() {
            @Override
            public void onItemClick(MusicListItem item) {
                // 选择了音乐
                getFragmentListener(MusicSelectFragment.this).onMusicSelected(item);
                // 更新列表视图选中状态
                updateSelection(item);
            }
        });
        // Every MusicListItem row is bound by this adapter, whose clicks report to the activity
        // before updating the selection marks.
        adapter.register(MusicListItem.class, musicListAdapter);
    }

    public interface FragmentInteraction {
        /**
         * 选择了音乐
         *
         * @param item 选中的音乐
         */
        void onMusicSelected(MusicListItem item);
    }
}
