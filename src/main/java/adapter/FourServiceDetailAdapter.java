/*
 * Binds a FourServiceDetailData into a detail header row. The holder looks up its views once and
 * sets up a nested horizontal list whose adapter draws String tags through TagItemBinder. Each
 * bind writes the text fields and then refills that list in place.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.FourServiceDetailData;

import app.adapter2.TagItemBinder;
import app.util2.CollectionUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Head row of the four-services detail list: cover, name, intro, tags, order count, service days
 * and the groom/bride scores. The cases below it are bound by ServiceCasesAdapter.
 */
public class FourServiceDetailAdapter extends ItemViewBinder<FourServiceDetailData, FourServiceDetailAdapter.DetailHolder> {

    public static class DetailHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView cover;
        public TextView name, intro, orderNum, serviceDays;
        public TextView groomScore, groomCount, brideScore, brideCount;
        public RecyclerView tagList;
        /**
         * Each holder owns its own adapter and Items. The adapter keeps this same Items instance,
         * so changes made to it during binding show up once notifyDataSetChanged is called.
         */
        public MultiTypeAdapter adapter = new MultiTypeAdapter();
        public Items items = new Items();

        public DetailHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);
            intro = itemView.findViewById(R.id.tv_intro);
            orderNum = itemView.findViewById(R.id.tv_order_num);
            serviceDays = itemView.findViewById(R.id.tv_service_days);
            groomScore = itemView.findViewById(R.id.tv_groom_avg_score);
            groomCount = itemView.findViewById(R.id.tv_groom_score_num);
            brideScore = itemView.findViewById(R.id.tv_bride_avg_score);
            brideCount = itemView.findViewById(R.id.tv_bride_score_num);
            tagList = itemView.findViewById(R.id.rv_desc);
            // Tags are plain Strings, so String is the only type this nested adapter registers.
            adapter.register(String.class, new TagItemBinder());
            adapter.setItems(items);
            // Tags are laid out left to right in a single row (not reversed).
            tagList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            tagList.setAdapter(adapter);
        }
    }

    @NonNull
    @Override
    public DetailHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DetailHolder(inflater.inflate(R.layout.item_four_service_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetailHolder holder, @NonNull FourServiceDetailData item) {
        holder.cover.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        holder.name.setText(item.name);
        holder.intro.setText(item.intro);
        holder.orderNum.setText(item.order_num);
        holder.serviceDays.setText(item.service_days);
        holder.groomScore.setText(item.groom_avg_score);
        // The count becomes a label with a fixed suffix. For example, groom_score_num 12 shows
        // "12位新郎评分"; the bride line below follows the same pattern.
        holder.groomCount.setText(item.groom_score_num + "位新郎评分");
        holder.brideScore.setText(item.bride_avg_score);
        holder.brideCount.setText(item.bride_score_num + "位新娘评分");
        // The holder may be recycled, so the tags of the previous row must be cleared first. A
        // null or empty tag list leaves the row empty.
        holder.items.clear();
        if (!CollectionUtils.isEmpty(item.tag)) {
            holder.items.addAll(item.tag);
        }
        // The Items were changed in place, so the adapter has to be told before it redraws.
        holder.adapter.notifyDataSetChanged();
    }
}
