/*
 * Shows one currency per list row: the amount, the currency code as title, its name as subtitle,
 * and an icon. ExchangeRateHolder finds its views in item_exchange_rate once when it is created.
 * onBindViewHolder fills them from an ExchangeRateItem and loads the icon through ImageLoader2
 * with a fallback drawable. A tap on the icon opens HLPhotoViewActivity on that one URL.
 */
package app.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import com.peltebex.haloui.R;
import com.peltebex.halozhuge.execute.bean.ExchangeRateItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless binder, so every piece of row content comes from the ExchangeRateItem passed to each
 * bind.
 */
public class ExchangeRateAdapter extends ItemViewBinder<ExchangeRateItem, ExchangeRateAdapter.ExchangeRateHolder> {

    @Override
    public void onBindViewHolder(@NonNull ExchangeRateHolder holder, @NonNull ExchangeRateItem item) {
        // Without an amount the text is cleared and the hint is set. The hint appears while the view's text is empty.
        if (!TextUtils.isEmpty(item.amount)) {
            // Both branches set the text, so a recycled row never shows the previous item's
            // amount.
            ExchangeRateHolder.getAmount(holder).setText(item.amount);
        } else {
            ExchangeRateHolder.getAmount(holder).setText("");
            // The same "0.0" hint is set on every bind that has no amount. It takes effect only
            // because the text was just cleared.
            ExchangeRateHolder.getAmount(holder).setHint("0.0");
        }

        // The currency code is the title and the full name is the subtitle.
        ExchangeRateHolder.getTitle(holder).setText(item.code);
        ExchangeRateHolder.getSubtitle(holder).setText(item.name);


        // R imported here is com.peltebex.haloui.R, so the placeholder and error drawable come
        // from that library. The layout and ids are qualified with the app's R.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setUrl(item.icon)
                .noTransform()
                .setPlaceholderResId(R.drawable.img_licheng)
                .setErrorResId(R.drawable.img_licheng)
                .fitCenter()
                .into(ExchangeRateHolder.getCover(holder));

        // The listener is replaced on each bind, so it always refers to the current item's icon
        // URL. The viewer opens at index 0 of a one-element list.
        ExchangeRateHolder.getCover(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                List<String> urls = new ArrayList<>();
                urls.add(item.icon);
                HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), urls, 0, true);
            }
        });
    }

    @NonNull
    @Override
    public ExchangeRateHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_exchange_rate, parent, false);
        return new ExchangeRateHolder(root);
    }

    /**
     * Holds the four views of item_exchange_rate. Its ids are qualified with
     * com.peltebex.halozhuge.R, as the layout is, and not with the imported R.
     */
    public static class ExchangeRateHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TextView subtitleView;

        public ImageView coverView;

        public TextView amountView;

        public ExchangeRateHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_title);
            subtitleView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_subtitle);
            coverView = itemView.findViewById(com.peltebex.halozhuge.R.id.iv_cover);
            amountView = itemView.findViewById(com.peltebex.halozhuge.R.id.tv_amount);
        }

        /**
         * The static getters return the cached fields, and onBindViewHolder reads every view
         * through them.
         */
        public static ImageView getCover(ExchangeRateHolder holder) {
            return holder.coverView;
        }

        public static TextView getAmount(ExchangeRateHolder holder) {
            return holder.amountView;
        }

        public static TextView getSubtitle(ExchangeRateHolder holder) {
            return holder.subtitleView;
        }

        public static TextView getTitle(ExchangeRateHolder holder) {
            return holder.titleView;
        }
    }
}
