/*
 * Shows OrderDecorateSubListItem goods rows with a cover image, title, optional subtitle, a nested
 * horizontal tag list, a panorama link and a deselect action. Two optional callbacks sit in public
 * fields that chainable setters fill. When pano_url is present, a row tap opens it in a web page.
 * The deselect text appears for selected items and reports the item to onDeselectListener. Because
 * RecyclerView reuses holders, each bind sets the visibility of every view it controls in both
 * branches.
 */
package app.order.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.progress.bean.OrderDecorateSubListItem;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util3.BridgeSwitch;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import library.util.Callback;
import me.drakeet.multitype.Items;

public class OrderDecorateSubListAdapter extends ItemViewBinder<OrderDecorateSubListItem, OrderDecorateSubListAdapter.SubListViewHolder> {

    public Callback<OrderDecorateSubListItem> onItemClickListener;
    /**
     * This field is checked for null when a tap happens; if it is null, the deselect text does
     * nothing when tapped.
     */
    public Callback<OrderDecorateSubListItem> onDeselectListener;

    public OrderDecorateSubListAdapter setOnItemClickListener(Callback<OrderDecorateSubListItem> listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public OrderDecorateSubListAdapter setOnDeselectListener(Callback<OrderDecorateSubListItem> listener) {
        this.onDeselectListener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull SubListViewHolder holder, @NonNull OrderDecorateSubListItem item) {
        // Only the row at absolute position 0 shows the top divider. A holder recycled away from
        // the top hides the divider again.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }
        // With no panorama URL, the click listener is removed and the row is made non-clickable,
        // so a holder last bound to a panorama item doesn't keep opening that old URL.
        if (TextUtils.isEmpty(item.pano_url)) {
            holder.panoIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        } else {
            holder.panoIcon.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // BridgeSwitch decides which web view activity opens the panorama; both get
                    // the same URL and the fixed 全景 title.
                    if (BridgeSwitch.isBridgeEnabled()) {
                        BridgeWebViewActivity.launch(holder.itemView.getContext(), item.pano_url, "全景");
                    } else {
                        WebViewActivity.startWebView(holder.itemView.getContext(), item.pano_url, "全景");
                    }
                }
            });

        }

        holder.cover.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        // is_select is a string flag. Only the exact value "1" shows the deselect text; null or
        // any other value hides it.
        if ("1".equals(item.is_select)) {
            holder.cancelText.setVisibility(View.VISIBLE);
            holder.cancelText.setText(R.string.Deselect);
            holder.cancelText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if(onDeselectListener!=null){
                        onDeselectListener.onResult(item);
                    }
                }
            });
        } else {
            holder.cancelText.setVisibility(View.GONE);
        }

        // A new MultiTypeAdapter and layout manager are built on every bind. DecorateTagAdapter is
        // registered for String, so each tag in item.tags becomes one chip in a horizontal row.
        if (!CollectionUtils.isEmpty(item.tags)) {
            holder.tagList.setVisibility(View.VISIBLE);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            Items items = new Items();
            items.addAll(item.tags);
            adapter.register(String.class, new DecorateTagAdapter());
            adapter.setItems(items);
            holder.tagList.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            holder.tagList.setAdapter(adapter);
        } else {
            // A null or empty tag list hides the nested RecyclerView, so a recycled holder doesn't
            // keep another item's chips.
            holder.tagList.setVisibility(View.GONE);
        }

        holder.titleText.setText(item.name);

        // A null or empty subtitle hides its view instead of leaving a blank line.
        if (TextUtils.isEmpty(item.subtitle)) {
            holder.subtitleText.setVisibility(View.GONE);
        } else {
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(item.subtitle);
        }
    }


    @NonNull
    @Override
    public SubListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
        // parent.
        View view = inflater.inflate(R.layout.item_external_order_detail_decorate_list_goods, parent, false);
        return new SubListViewHolder(view);
    }

    public static class SubListViewHolder extends RecyclerView.ViewHolder {
        public HLLoadingImageView cover;
        public TextView statusText;
        public FrameLayout tagContainer;
        public View topLine;
        public ImageView panoIcon;
        public TextView titleText;
        public RecyclerView tagList;
        public TextView subtitleText;
        public TextView cancelText;

        public SubListViewHolder(View itemView) {
            super(itemView);
            cover = (HLLoadingImageView) itemView.findViewById(R.id.iv_cover);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            tagContainer = (FrameLayout) itemView.findViewById(R.id.fl_tag);
            topLine = itemView.findViewById(R.id.view_top_line);
            panoIcon = (ImageView) itemView.findViewById(R.id.ico_pano);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            tagList = (RecyclerView) itemView.findViewById(R.id.rv_tag);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_subtitle);
            cancelText = (TextView) itemView.findViewById(R.id.tv_cancel);
        }
    }
}
