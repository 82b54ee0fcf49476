/*
 * Binds the sales-ranking panel. The first three entries of RankData.list fill three fixed podium
 * slots, and entries from the fourth onward are listed in a nested vertical RecyclerView built
 * from SaleRankBinder rows. Each slot is either filled with avatar, name, monthly points and a tap
 * that opens the user's page, or reset through showEmptySlot when the list is too short, so a
 * recycled panel never keeps a previous ranking. The nested RecyclerView gets its layout manager
 * once in the holder, and a new adapter on every bind that has more than three entries.
 */
package app.binder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;
import app.util2.CollectionUtils;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.RankData;
import com.peltebex.halozhuge.homepage.bean.RankItem;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

import java.util.List;

import me.drakeet.multitype.Items;

public class SaleRankPanelBinder extends ItemViewBinder<RankData, SaleRankPanelBinder.SaleRankPanelHolder> {
    @NonNull
    @Override
    public SaleRankPanelHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_sale_rank_panel, parent, false);
        return new SaleRankPanelHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull SaleRankPanelHolder holder, @NonNull RankData rankData) {
        // Slots are filled by index against the thresholds 0, 1 and 2. For example, a list of two
        // entries fills slots one and two, resets slot three and hides the nested list.
        if (CollectionUtils.size(rankData.list) > 0) { //第一名
            // Index 0 is in range here because the size check above requires at least one entry.
            RankItem rankItem = rankData.list.get(0);
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(rankItem.avatar)
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .centerCrop()
                    .noTransform()
                    .into(SaleRankPanelHolder.getAvatar1(holder));
            SaleRankPanelHolder.getName1(holder).setText(rankItem.name);
            // Unlike the rows in SaleRankBinder, the name and point are set as they are, without
            // TextHelper.emptyToDash, and the point follows the 月积分： label.
            SaleRankPanelHolder.getIndex1(holder).setText("月积分：" + rankItem.point);
            // A new listener replaces any earlier one on each bind. It prefers user_uuid, falls
            // back to uuid when that is empty, and casts the context to Activity to build the
            // user-page URL.
            SaleRankPanelHolder.getSaleLayout1(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    String uuid = rankItem.user_uuid;
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = rankItem.uuid;
                    }
                    BridgeWebViewActivity.startWithoutActionBar(holder.itemView.getContext(), com.peltebex.halozhuge.manager.WebLocalManager.buildUserPageUrl((Activity) (holder.itemView.getContext()), uuid), "");
                }
            });
        } else {
            // Slot one is reset the same way when there are no entries.
            showEmptySlot(holder, SaleRankPanelHolder.getAvatar1(holder), SaleRankPanelHolder.getName1(holder),
                    SaleRankPanelHolder.getIndex1(holder), SaleRankPanelHolder.getSaleLayout1(holder));
        }
        // Slot two repeats slot one's steps with the entry at index 1 and the second set of views.
        if (CollectionUtils.size(rankData.list) > 1) { //第二名
            RankItem rankItem = rankData.list.get(1);
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(rankItem.avatar)
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .centerCrop()
                    .noTransform()
                    .into(SaleRankPanelHolder.getAvatar2(holder));
            SaleRankPanelHolder.getName2(holder).setText(rankItem.name);
            SaleRankPanelHolder.getIndex2(holder).setText("月积分：" + rankItem.point);
            SaleRankPanelHolder.getSaleLayout2(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    String uuid = rankItem.user_uuid;
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = rankItem.uuid;
                    }
                    BridgeWebViewActivity.startWithoutActionBar(holder.itemView.getContext(), com.peltebex.halozhuge.manager.WebLocalManager.buildUserPageUrl((Activity) (holder.itemView.getContext()), uuid), "");
                }
            });
        } else {
            // With fewer than two entries, the second slot is reset rather than left showing the
            // last bound person.
            showEmptySlot(holder, SaleRankPanelHolder.getAvatar2(holder), SaleRankPanelHolder.getName2(holder),
                    SaleRankPanelHolder.getIndex2(holder), SaleRankPanelHolder.getSaleLayout2(holder));
        }
        // Slot three repeats the same steps with index 2 and the third set of views.
        if (CollectionUtils.size(rankData.list) > 2) { //第三名
            RankItem rankItem = rankData.list.get(2);
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(rankItem.avatar)
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .centerCrop()
                    .noTransform()
                    .into(SaleRankPanelHolder.getAvatar3(holder));
            SaleRankPanelHolder.getName3(holder).setText(rankItem.name);
            SaleRankPanelHolder.getIndex3(holder).setText("月积分：" + rankItem.point);
            SaleRankPanelHolder.getSaleLayout3(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    String uuid = rankItem.user_uuid;
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = rankItem.uuid;
                    }
                    BridgeWebViewActivity.startWithoutActionBar(holder.itemView.getContext(), com.peltebex.halozhuge.manager.WebLocalManager.buildUserPageUrl((Activity) (holder.itemView.getContext()), uuid), "");
                }
            });
        } else {
            showEmptySlot(holder, SaleRankPanelHolder.getAvatar3(holder), SaleRankPanelHolder.getName3(holder),
                    SaleRankPanelHolder.getIndex3(holder), SaleRankPanelHolder.getSaleLayout3(holder));
        }

        if (CollectionUtils.size(rankData.list) > 3) { //第四→
            // Entries from index 3 to the end go into the nested list; with seven entries, indices
            // 3 to 6 become four SaleRankBinder rows. subList is a view of rankData.list, and
            // addAll copies its references into the new Items.
            List<RankItem> otherAryList = rankData.list.subList(3, CollectionUtils.size(rankData.list));
            // A new adapter and SaleRankBinder are created on every bind, so rows never carry over
            // from another RankData.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(RankItem.class, new SaleRankBinder());
            Items items = new Items();
            items.addAll(otherAryList);
            adapter.setItems(items);
            // SaleRankBinder hides the divider on the last of these rows by comparing against this
            // adapter's item count.
            SaleRankPanelHolder.getRankRecycler(holder).setAdapter(adapter);
            // Visibility is set on both paths, so a panel recycled from a long ranking hides the
            // nested list when the new ranking has three or fewer entries.
            SaleRankPanelHolder.getRankRecycler(holder).setVisibility(View.VISIBLE);
        } else {
            //没有第四名及以后时，则不显示
            SaleRankPanelHolder.getRankRecycler(holder).setVisibility(View.GONE);
        }
    }

    /** Shows a slot with no entry: the default avatar, 暂无, a dash for the points and no tap. */
    private static void showEmptySlot(SaleRankPanelHolder holder, CircleImageView avatar, TextView name, TextView index, LinearLayout saleLayout) {
        // Loads the default avatar as the image itself, not only as a placeholder, so an avatar
        // from an earlier bind is replaced.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setResourceId(R.drawable.my_avatar_default)
                .setPlaceholderResId(R.drawable.my_avatar_default)
                .centerCrop()
                .noTransform()
                .into(avatar);
        name.setText("暂无");
        index.setText("月积分：-");
        // Clearing the listener means a tap on an empty slot runs nothing and no longer refers to
        // the previous entry.
        saleLayout.setOnClickListener(null);
    }

    /**
     * Holds the three podium slots, each made of a container, avatar, name and points view, plus
     * the nested list. All of them are found once by id.
     */
    public static class SaleRankPanelHolder extends RecyclerView.ViewHolder {
        public LinearLayout saleLayout1; //第一名
        public CircleImageView avatar1;  //头像
        public TextView name1;  //姓名
        public TextView index1; //月积分
        public LinearLayout saleLayout2; //第二名
        public CircleImageView avatar2;  //头像
        public TextView name2;  //姓名
        public TextView index2; //月积分
        public LinearLayout saleLayout3; //第三名
        public CircleImageView avatar3;  //头像
        public TextView name3;  //姓名
        public TextView index3; //月积分

        public RecyclerView rankRecycler;

        public SaleRankPanelHolder(View itemView) {
            super(itemView);
            saleLayout1 = itemView.findViewById(R.id.ll_sale_1);
            saleLayout2 = itemView.findViewById(R.id.ll_sale_2);
            saleLayout3 = itemView.findViewById(R.id.ll_sale_3);
            avatar1 = itemView.findViewById(R.id.iv_sale_1);
            name1 = itemView.findViewById(R.id.tv_sale_name_1);
            index1 = itemView.findViewById(R.id.tv_sale_index_1);
            avatar2 = itemView.findViewById(R.id.iv_sale_2);
            name2 = itemView.findViewById(R.id.tv_sale_name_2);
            index2 = itemView.findViewById(R.id.tv_sale_index_2);
            avatar3 = itemView.findViewById(R.id.iv_sale_3);
            name3 = itemView.findViewById(R.id.tv_sale_name_3);
            index3 = itemView.findViewById(R.id.tv_sale_index_3);
            rankRecycler = itemView.findViewById(R.id.recycler_rank);
            // The vertical layout manager is set once per holder, so each bind only has to swap in
            // a new adapter.
            rankRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        }

        public static CircleImageView getAvatar1(SaleRankPanelHolder holder) {
            return holder.avatar1;
        }

        public static CircleImageView getAvatar2(SaleRankPanelHolder holder) {
            return holder.avatar2;
        }

        public static CircleImageView getAvatar3(SaleRankPanelHolder holder) {
            return holder.avatar3;
        }

        public static LinearLayout getSaleLayout1(SaleRankPanelHolder holder) {
            return holder.saleLayout1;
        }

        public static LinearLayout getSaleLayout2(SaleRankPanelHolder holder) {
            return holder.saleLayout2;
        }

        public static LinearLayout getSaleLayout3(SaleRankPanelHolder holder) {
            return holder.saleLayout3;
        }

        public static RecyclerView getRankRecycler(SaleRankPanelHolder holder) {
            return holder.rankRecycler;
        }

        public static TextView getIndex1(SaleRankPanelHolder holder) {
            return holder.index1;
        }

        public static TextView getIndex2(SaleRankPanelHolder holder) {
            return holder.index2;
        }

        public static TextView getIndex3(SaleRankPanelHolder holder) {
            return holder.index3;
        }

        public static TextView getName1(SaleRankPanelHolder holder) {
            return holder.name1;
        }

        public static TextView getName2(SaleRankPanelHolder holder) {
            return holder.name2;
        }

        public static TextView getName3(SaleRankPanelHolder holder) {
            return holder.name3;
        }
    }

}
