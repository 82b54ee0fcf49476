/*
 * Binds a total ranking card: a title, a date, a three-part subtitle and a nested vertical list of
 * PersonRankChildItem rows. The nested MultiTypeAdapter and its Items are created on a holder's
 * first bind and stored on that holder. Later binds reuse them, replace the items and call
 * notifyDataSetChanged. onBindViewHolder delegates to the static bindItem, so the same binding
 * logic can be called with a holder from outside this binder.
 */
package app.statistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsTotalRankItem;
import com.peltebex.halozhuge.statistics.bean.PersonRankChildItem;

import multitype.MultiTypeAdapterBuilder;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

/**
 * 金额统计--合计部分--排行
 */
public class TotalRankAdapter extends ItemViewBinder<FinancialStatisticsTotalRankItem, TotalRankAdapter.TotalRankHolder> {

    public static void bindItem(final MultiTypeAdapter adapter, final TotalRankHolder holder, final FinancialStatisticsTotalRankItem item) {

        // rankAdapter is null only before this holder's first bind, so the builder that sets up
        // the recycler, the vertical layout manager and PersonRankBinder2 runs once per holder.
        if (TotalRankHolder.getRankAdapter(holder) == null) {
            TotalRankHolder.setRankAdapter(holder, new MultiTypeAdapter());
            TotalRankHolder.setRankItems(holder, new Items());

            MultiTypeAdapterBuilder.create(TotalRankHolder.getPlaceRecycler(holder), TotalRankHolder.getRankAdapter(holder), TotalRankHolder.getRankItems(holder))
                    .setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.VERTICAL, false))
                    .register(PersonRankChildItem.class, new PersonRankBinder2())
                    .attach();
        }

        // field must hold at least three strings, used as the leading, middle and trailing parts
        // of the subtitle.
        TotalRankHolder.getSubtitlePreText(holder).setText(item.field.get(0));
        TotalRankHolder.getSubtitleText(holder).setText(item.field.get(1));
        TotalRankHolder.getSubtitleNextText(holder).setText(item.field.get(2));

        // Clearing before addAll makes the nested list show exactly item.list, with no rows left
        // from the holder's previous item.
        TotalRankHolder.getRankItems(holder).clear();
        TotalRankHolder.getRankItems(holder).addAll(item.list);
        TotalRankHolder.getRankAdapter(holder).notifyDataSetChanged();

        TotalRankHolder.getTitleText(holder).setText(item.title);
        TotalRankHolder.getDateText(holder).setText(item.subtitle);

    }

    @NonNull
    @Override
    public TotalRankHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_financial_statistics_total_rank, parent, false);
        return new TotalRankHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull TotalRankHolder holder, @NonNull FinancialStatisticsTotalRankItem item) {
        // getAdapter() returns the outer MultiTypeAdapter that this binder is registered with.
        bindItem(getAdapter(), holder, item);
    }

    public static class TotalRankHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView subtitlePreText;
        public TextView subtitleText;
        public TextView subtitleNextText;
        public RecyclerView placeRecycler;
        public TextView dateText;
        public ImageView tagIcon;
        public LinearLayout tagLayout;
        public TextView tagText;

        /**
         * The nested adapter and its backing list; both are null until bindItem first runs for
         * this holder.
         */
        public MultiTypeAdapter rankAdapter;
        public Items rankItems;

        public TotalRankHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_title);
            subtitlePreText = view.findViewById(R.id.tv_subtitle_pre);
            subtitleText = view.findViewById(R.id.tv_subtitle);
            subtitleNextText = view.findViewById(R.id.tv_subtitle_next);
            placeRecycler = view.findViewById(R.id.recycler_place);
            dateText = view.findViewById(R.id.tv_date);
            tagIcon = view.findViewById(R.id.iv_tag);
            tagLayout = view.findViewById(R.id.ll_tag);
            tagText = view.findViewById(R.id.tv_tag);
        }

        public static RecyclerView getPlaceRecycler(TotalRankHolder holder) {
            return holder.placeRecycler;
        }

        public static TextView getDateText(TotalRankHolder holder) {
            return holder.dateText;
        }

        public static MultiTypeAdapter getRankAdapter(TotalRankHolder holder) {
            return holder.rankAdapter;
        }

        /**
         * Used by bindItem's one-time setup to store the nested adapter on the holder.
         */
        public static void setRankAdapter(TotalRankHolder holder, MultiTypeAdapter adapter) {
            holder.rankAdapter = adapter;
        }

        public static Items getRankItems(TotalRankHolder holder) {
            return holder.rankItems;
        }

        public static void setRankItems(TotalRankHolder holder, Items items) {
            holder.rankItems = items;
        }

        public static TextView getSubtitleText(TotalRankHolder holder) {
            return holder.subtitleText;
        }

        public static TextView getSubtitleNextText(TotalRankHolder holder) {
            return holder.subtitleNextText;
        }

        public static TextView getSubtitlePreText(TotalRankHolder holder) {
            return holder.subtitlePreText;
        }

        public static TextView getTitleText(TotalRankHolder holder) {
            return holder.titleText;
        }


    }

}
