/*
 * Shows one story category: a title built from the year and story count, with a nested vertical
 * list of that category's stories below it. Each bind creates a fresh MultiTypeAdapter for the
 * nested list, so nothing is shared between rows. Tapping the row passes the whole category item
 * to the optional callback.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.click.DebouncedClickListener;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.PeltebexStoryCateItem;
import com.peltebex.halozhuge.execute.bean.PeltebexStoryItem;
import library.util.Callback;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util2.CollectionUtils;

import me.drakeet.multitype.Items;

public class PeltebexStoryCateAdapter extends ItemViewBinder<PeltebexStoryCateItem, PeltebexStoryCateAdapter.StoryCateHolder> {

    /**
     * Stays null with the no-argument constructor, in which case clicks are ignored.
     */
    public Callback listener;
    public PeltebexStoryCateAdapter(Callback listener) {
        this.listener = listener;
    }

    public PeltebexStoryCateAdapter() {
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull StoryCateHolder holder, @NonNull PeltebexStoryCateItem item) {
        // The click listener is replaced on every bind, so it always reports the item currently
        // shown.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener == null) return;
                listener.onResult(item);
            }
        });

        // Year and count are joined around a fixed phrase, for example year 2020 and count 3
        // produce "2020" + phrase + "3" + phrase.
        StoryCateHolder.getTitleView(holder).setText(item.year + "记录了" + item.count + "个故事");
        if (!CollectionUtils.isEmpty(item.list)) {
            // A new adapter and layout manager on each bind means the nested list never reuses
            // data from the previous item.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(PeltebexStoryItem.class, new StoryBinder());
            Items datas = new Items();
            // The last story is flagged on the shared item itself; flags already set on earlier
            // stories are never cleared here.
            item.list.get(item.list.size() - 1).is_last = true;
            datas.addAll(item.list);
            adapter.setItems(datas) ;
            StoryCateHolder.getStoriesView(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            StoryCateHolder.getStoriesView(holder).setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // An empty or missing story list detaches the adapter so that a recycled holder does
            // not keep showing the previous category's stories.
            StoryCateHolder.getStoriesView(holder).setAdapter(null);
        }
    }

    @NonNull
    @Override
    public StoryCateHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_peltebex_story_cate, parent, false);
        return new StoryCateHolder(root);
    }

    public static class StoryCateHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public RecyclerView storiesView;

        public StoryCateHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            storiesView = itemView.findViewById(R.id.rv_data);
        }

        public static RecyclerView getStoriesView(StoryCateHolder holder) {
            return holder.storiesView;
        }

        public static TextView getTitleView(StoryCateHolder holder) {
            return holder.titleView;
        }
    }
}
