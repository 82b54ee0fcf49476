/*
 * Binds the header of one person's statistics detail page from OutsiderStatisticsDetailData. It
 * fills the title and avatar, a strip of top_list attributes, a three-column grid of score_list
 * cells and a localized heading for the order list. Tapping a score cell opens
 * CamAbilityRecordListActivity filtered by that cell's grade_type and score_type. Tapping the
 * background image reports the whole data object to the optional click listener. Each list hides
 * its view when CollectionUtils.isEmpty says it has nothing. Chinese or English text is chosen
 * through LocaleUtil.isChineseLocale.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.statistics.CamAbilityRecordListActivity;
import com.peltebex.halozhuge.statistics.bean.OutsiderStatisticsDetailData;

import app.image2.ImageLoader2;
import app.util.LocaleUtil;
import app.util2.CollectionUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import me.drakeet.multitype.Items;
import ui.click.DebouncedClickListener;

public class OutsiderDetailTopAdapter extends ItemViewBinder<OutsiderStatisticsDetailData, OutsiderDetailTopAdapter.OutsiderDetailTopHolder> {

    /**
     * Optional; read at tap time, and a null value means background taps do nothing.
     */
    private Callback<OutsiderStatisticsDetailData> clickListener;


    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull OutsiderDetailTopHolder holder, @NonNull OutsiderStatisticsDetailData item) {

        holder.titleView.setText(item.title);

        ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.avatar).centerCrop().noTransform().into(holder.avatarView);

        holder.backgroundImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            }
        });

        // The top_list entries are rendered by LevelTypeBinder in a fresh adapter per bind.
        if (!CollectionUtils.isEmpty(item.top_list)) {
            holder.topListView.setVisibility(View.VISIBLE);
            MultiTypeAdapter scoreAdapter = new MultiTypeAdapter();
            Items scoreItems = new Items();
            scoreItems.addAll(item.top_list);
            scoreAdapter.register(AttrBean.class, new LevelTypeBinder());
            scoreAdapter.setItems(scoreItems);
            // Exactly four entries fill a four-column grid. Any other count, 3 or 5 for example,
            // uses a horizontally scrolling list.
            if (item.top_list.size() == 4) {
                holder.topListView.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 4));
            } else {
                holder.topListView.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            }
            holder.topListView.setAdapter(scoreAdapter);
            scoreAdapter.notifyDataSetChanged();
        } else {
            holder.topListView.setVisibility(View.GONE);
        }


        // The score_list cells use AttrScoreAdapter, whose divider logic assumes the three-column
        // grid set below.
        if (!CollectionUtils.isEmpty(item.score_list)) {
            holder.scoreListView.setVisibility(View.VISIBLE);
            MultiTypeAdapter scoreAdapter = new MultiTypeAdapter();
            Items scoreItems = new Items();
            scoreItems.addAll(item.score_list);
            scoreAdapter.register(AttrBean.class, new AttrScoreAdapter()
                    .setClickListener(new Callback<AttrBean>() {
                        @Override
                        public void onResult(AttrBean attrBean) {
                            // For title "A" and cell title "B", this yields "A的B列表" or "A's B
                            // list", depending on locale.
                            String xfTitle = item.title + "的" + attrBean.title + "列表";
                            String xwTitle = item.title+"'s "+attrBean.title+" list";
                            String title = app.util.LocaleUtil.isChineseLocale() ? xfTitle : xwTitle;
                            // The record list receives the built title, an empty string, the
                            // person's type and uuid, and the tapped cell's grade_type and
                            // score_type.
                            CamAbilityRecordListActivity.startWithScoreType(
                                    holder.itemView.getContext(), title, "",item.type , item.user_uuid, attrBean.grade_type, attrBean.score_type);
                        }
                    }));
            scoreAdapter.setItems(scoreItems);
            // Three columns must match AttrScoreAdapter, which hides top lines below position 3
            // and left lines at multiples of 3.
            holder.scoreListView.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 3));
            holder.scoreListView.setAdapter(scoreAdapter);
            scoreAdapter.notifyDataSetChanged();
        } else {
            holder.scoreListView.setVisibility(View.GONE);
        }

        // The heading is "<title>的历史订单明细" in a Chinese locale and "<title>'s historical order
        // details" otherwise.
        String xfTitle=item.title+"的历史订单明细";
        String xwTitle=item.title+"'s historical order details";
        String title=app.util.LocaleUtil.isChineseLocale()?xfTitle:xwTitle;
        //历史订单明细
        holder.listTitleView.setText(title);

    }

    @NonNull
    @Override
    public OutsiderDetailTopHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_outsider_statistics_detail_top, parent, false);
        return new OutsiderDetailTopHolder(root);
    }


    public static class OutsiderDetailTopHolder extends RecyclerView.ViewHolder {
        private ImageView backgroundImage;
        private TextView titleView;
        private CircleImageView avatarView;
        private RecyclerView topListView;
        private RecyclerView scoreListView;
        private TextView listTitleView;


        public OutsiderDetailTopHolder(View itemView) {
            super(itemView);
            backgroundImage = (ImageView) itemView.findViewById(R.id.iv_top_back);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar_new);
            topListView = itemView.findViewById(R.id.rv_level_type);
            scoreListView = itemView.findViewById(R.id.rv_score_type);
            listTitleView = itemView.findViewById(R.id.tv_list_title);
        }


    }

    public OutsiderDetailTopAdapter setClickListener(Callback<OutsiderStatisticsDetailData> clickListener) {
        this.clickListener = clickListener;
        return this;
    }


}
