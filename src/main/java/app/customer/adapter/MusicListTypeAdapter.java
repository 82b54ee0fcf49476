/*
 * Binds one music category row: its name and a nested vertical list of that category's tracks,
 * rendered by MusicListAdapter. The nested adapter and its Items list are created on a holder's
 * first bind and kept on it. Later binds only swap the contents and call notifyDataSetChanged. The
 * listener given to the constructor is handed to each nested MusicListAdapter, so track taps from
 * every category reach the same callback.
 */
package app.customer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.MusicListItem;
import com.peltebex.halozhuge.customer.bean.MusicListTypeItem;

import multitype.ActionItemBinder;
import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class MusicListTypeAdapter extends ActionItemBinder<MusicListTypeItem, MusicListTypeAdapter.MusicTypeViewHolder> {

    /**
     * Passed into the child binder when a holder's nested list is first set up; reassigning this
     * field later does not reach holders already set up.
     */
    public ItemActionListener<MusicListItem> itemListener;

    public MusicListTypeAdapter(ItemActionListener<MusicListItem> itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 里面数据的参数设置
     *
     * @param viewHolder ViewItem的ViewHolder 对里面的控件进行获取设定,需要注意的是，要继承RecyclerView.ViewHolder
     * @param bean       Item的数据JavaBean
     */
    @Override
    public void onBindViewHolder(@NonNull MusicTypeViewHolder viewHolder, @NonNull final MusicListTypeItem bean) {
        // Unlike the divider logic in the other binders here, the top line shows only on the first
        // category (adapter position 0) and is gone on all others.
        if (viewHolder.getAdapterPosition() != 0) {
            viewHolder.lineTop.setVisibility(View.GONE);
        } else {
            viewHolder.lineTop.setVisibility(View.VISIBLE);
        }
        // 如果适配器为空，则先进行适配器的处理
        if (viewHolder.adapter == null) {
            RecyclerView childList = viewHolder.childList;
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            viewHolder.adapter = adapter;
            Items items = new Items();
            viewHolder.items = items;
            MultiTypeAdapterBuilder.create(childList, adapter, items)
                    .setLayoutManager(new HLLinearLayoutManager(viewHolder.itemView.getContext()))
                    .register(MusicListItem.class, new MusicListAdapter().setActionListener(itemListener))
                    .attach();
        }
        // 往适配器中填装数据，并刷新
        viewHolder.items.clear();
        // Clearing before adding stops tracks from a previously bound category from staying in a
        // recycled holder.
        viewHolder.items.addAll(bean.list);
        // notifyDataSetChanged redraws the whole nested list, since no per-item difference is
        // computed.
        viewHolder.adapter.notifyDataSetChanged();
        viewHolder.title.setText(bean.cate_name);
    }

    @NonNull
    @Override
    public MusicTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_music_type, parent, false);
        return new MusicTypeViewHolder(itemView);
    }

    public static class MusicTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView childList;
        public MultiTypeAdapter adapter;
        public Items items;
        public View lineTop;

        public MusicTypeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            childList = itemView.findViewById(R.id.rv_child);
            lineTop = itemView.findViewById(R.id.line_top);
        }
    }
}
