/*
 * Binds each ImagingTrainingDataType section to a titled block with a more button and a two-column
 * grid of ImagingTrainingItem cards. Every bind builds a fresh MultiTypeAdapter with a
 * TrainingAdapter registered and fills it from the section's group list, or from its video list
 * when group is empty. It then attaches that adapter with a new grid layout manager. The nested
 * callback opens ImagingTrainingDetailActivity and raises the tapped item's view count in memory.
 */
package app.imaging.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.imagingtraining.ImagingTrainingDetailActivity;
import com.peltebex.halozhuge.execute.imagingtraining.ImagingTrainingMoreActivity;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingDataType;
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import ui.click.DebouncedClickListener;
import library.util.Callback;
import library.util.JsonUtils;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util2.CollectionUtils;

import me.drakeet.multitype.Items;

public class TrainingTypeAdapter extends ItemViewBinder<ImagingTrainingDataType,TrainingTypeAdapter.TrainingTypeViewHolder> {

    /**
     * Read from the dp_5 and dp_10 dimensions on each holder creation.
     */
    public int outerSpacing;
    public int innerSpacing;

    /**
     * Compared with "99" to decide whether cards show the section's category title.
     */
    public String sourceType;

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull TrainingTypeViewHolder holder, @NonNull ImagingTrainingDataType data) {
        // Only the first section shows the top spacer.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }
        holder.titleText.setText(data.title);


        // Serializes the whole section, including every group and video entry, not just the cards
        // shown.
        holder.moreLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ImagingTrainingMoreActivity.startWithData(holder.itemView.getContext(), JsonUtils.toJson(data));
            }
        });

        // With both lists empty nothing below runs, so dataList drops whatever adapter this holder
        // had from an earlier bind.
        if(CollectionUtils.isEmpty(data.group) && CollectionUtils.isEmpty(data.video)){
            holder.dataList.setAdapter(null);
            return;
        }
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        Items items = new Items();
        // at most the first four entries are shown
        if(!CollectionUtils.isEmpty(data.group)){
            if(data.group.size() <= 4){
                items.addAll(data.group);
            }else{
                items.add(data.group.get(0));
                items.add(data.group.get(1));
                items.add(data.group.get(2));
                items.add(data.group.get(3));
            }
        }else{
            if(data.video.size() <= 4){
                items.addAll(data.video);
            }else{
                items.add(data.video.get(0));
                items.add(data.video.get(1));
                items.add(data.video.get(2));
                items.add(data.video.get(3));
            }
        }

        // && binds tighter than ?:, so the subtitle is cate.title only when sourceType equals "99"
        // and cate is non-null. Otherwise "" hides it, and a null cate title hides it too.
        adapter.register(ImagingTrainingItem.class, new TrainingAdapter()
                .setSubtitle(TextUtils.equals("99", sourceType)
                        && data.cate != null ? data.cate.title : "")
                .setClickListener(new Callback<ImagingTrainingItem>() {
                    @Override
                    public void onResult(ImagingTrainingItem item) {
                        // Same routing as RecommendAdapter: a first_video's group_id when present,
                        // else the item's course_id.
                        if(item.first_video != null){
                            ImagingTrainingDetailActivity.launch(holder.itemView.getContext(), item.id,"",  item.first_video.group_id);
                        }else {
                            ImagingTrainingDetailActivity.launch(holder.itemView.getContext(), item.id, item.course_id, "");
                        }
                        // The items list holds the same objects as data's lists, so this count
                        // change shows in the section data too. The whole nested adapter is then
                        // redrawn to display it.
                        item.view_count ++;
                        adapter.notifyDataSetChanged();
                    }
                }));
        adapter.setItems(items);

        // A new layout manager and adapter replace whatever a recycled holder had attached.
        holder.dataList.setLayoutManager(new HLGridLayoutManager(holder.itemView.getContext(), 2));
        holder.dataList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public TrainingTypeAdapter setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    @NonNull
    @Override
    public TrainingTypeAdapter.TrainingTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_imaging_training_type, parent, false);
        outerSpacing = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_5);
        innerSpacing = (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);

        return new TrainingTypeAdapter.TrainingTypeViewHolder(view);
    }

    /**
     * Looks up the section's views once per inflated layout.
     */
    public static class TrainingTypeViewHolder extends RecyclerView.ViewHolder {
        public View topView;
        public TextView titleText;
        public RecyclerView dataList;
        public LinearLayout moreLayout;
        public TrainingTypeViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.view_top);
            titleText = itemView.findViewById(R.id.tv_title);
            dataList = itemView.findViewById(R.id.rv_data);
            moreLayout = itemView.findViewById(R.id.ll_more);
        }
    }
}
