/*
 * Binds banquet menu entries in a multitype list. Each row shows a title, an optional English
 * title, an optional remark with a bold label, a type subtitle, a price with its currency code and
 * a cover image. Two callbacks are kept apart. itemListener, passed to the constructor, receives
 * the item when the row is tapped. menuListener, set later through the chainable setMenuListener,
 * receives it when the icon held in transIcon is tapped. Both are read at tap time and skipped
 * when null, so setting menuListener after rows are bound still takes effect.
 */
package abroad.hotel.adapter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelBanquetVenueItem;

import app.util.ResourceUtil;
import app.util3.PriceFormatter;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class BanquetVenueMenuAdapter extends ItemViewBinder<AbroadHotelBanquetVenueItem, BanquetVenueMenuAdapter.BanquetVenueMenuViewHolder> {

    /**
     * Raw Callback used for whole-row taps; when it is null, row taps are ignored.
     */
    public Callback itemListener;
    /**
     * Set only through setMenuListener and null until then, so icon taps do nothing before it is
     * set.
     */
    public Callback<AbroadHotelBanquetVenueItem> menuListener;

    public BanquetVenueMenuAdapter(Callback itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull BanquetVenueMenuViewHolder holder, @NonNull AbroadHotelBanquetVenueItem item) {
        BanquetVenueMenuViewHolder.getNameView(holder).setText(item.title);
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state.
        if (!TextUtils.isEmpty(item.en_title)) {
            BanquetVenueMenuViewHolder.getEnglishNameView(holder).setVisibility(View.VISIBLE);
            BanquetVenueMenuViewHolder.getEnglishNameView(holder).setText(item.en_title);
        }else{
            BanquetVenueMenuViewHolder.getEnglishNameView(holder).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.remark)) {
            BanquetVenueMenuViewHolder.getRemarkView(holder).setVisibility(View.VISIBLE);
            //菜单备注:
            String remarkLabel = ResourceUtil.getStringValue(R.string.Menu_remark);
            // The label and the remark are joined into one string, and only the first
            // remarkLabel.length() characters are made bold. With a 6-character label, the span
            // covers indices 0 to 5 and the remark after it stays regular.
            SpannableStringBuilder ssb = new SpannableStringBuilder(remarkLabel + item.remark);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, remarkLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            BanquetVenueMenuViewHolder.getRemarkView(holder).setText(ssb);
        } else {
            BanquetVenueMenuViewHolder.getRemarkView(holder).setVisibility(View.GONE);
        }

        BanquetVenueMenuViewHolder.getSubTitleView(holder).setText(item.type);
        BanquetVenueMenuViewHolder.getCurrencyCodeView(holder).setText(item.currency_code);
        // is_CNY decides which amount string is shown and which currency code goes with it. It
        // pairs CNY_amount with the fixed code "CNY", or local_selling_amount with
        // item.currency_code. The chosen string goes through Double.parseDouble, which throws on
        // null or non-numeric text, so the selected field must hold a number.
        if (item.is_CNY) {
            BanquetVenueMenuViewHolder.getPriceView(holder).setText(PriceFormatter.format(Double.parseDouble(item.CNY_amount), 0));
            BanquetVenueMenuViewHolder.getCurrencyCodeView(holder).setText("CNY");
        } else {
            BanquetVenueMenuViewHolder.getPriceView(holder).setText(PriceFormatter.format(Double.parseDouble(item.local_selling_amount), 0));
            BanquetVenueMenuViewHolder.getCurrencyCodeView(holder).setText(item.currency_code);
        }
        BanquetVenueMenuViewHolder.getCloverImage(holder).loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        // Both listeners are replaced on every bind, so taps report the item this row shows now.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemListener != null) {
                    itemListener.onResult(item);
                }
            }
        });
        // Tapping this icon goes to menuListener, not itemListener, so it reports the item
        // separately from a tap on the row as a whole.
        BanquetVenueMenuViewHolder.getTransIcon(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (menuListener != null) {
                    menuListener.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public BanquetVenueMenuViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_abroad_hotel_banquet_venue_detail_menu, parent, false);
        return new BanquetVenueMenuViewHolder(root);
    }

    /**
     * Returns this so the call can be chained, e.g. new
     * BanquetVenueMenuAdapter(a).setMenuListener(b).
     */
    public BanquetVenueMenuAdapter setMenuListener(Callback<AbroadHotelBanquetVenueItem> listener) {
        this.menuListener = listener;
        return this;
    }

    /**
     * Holds the row's child views, found once at creation; the static getters return these fields
     * unchanged.
     */
    public static class BanquetVenueMenuViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView subTitleView;
        public TextView currencyCodeView;
        public TextView priceView;

        public HLLoadingImageView cloverImage;
        public ImageView transIcon;

        public TextView englishNameView;
        public TextView remarkView;

        public BanquetVenueMenuViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            subTitleView = view.findViewById(R.id.tv_sub_title);
            currencyCodeView = view.findViewById(R.id.tv_currency_code);
            priceView = view.findViewById(R.id.tv_price);
            cloverImage = view.findViewById(R.id.iv_clover);
            transIcon = view.findViewById(R.id.iv_trans);
            englishNameView = view.findViewById(R.id.tv_name_en);
            remarkView = view.findViewById(R.id.tv_remark);
        }

        public static HLLoadingImageView getCloverImage(BanquetVenueMenuViewHolder holder) {
            return holder.cloverImage;
        }

        public static ImageView getTransIcon(BanquetVenueMenuViewHolder holder) {
            return holder.transIcon;
        }

        public static TextView getCurrencyCodeView(BanquetVenueMenuViewHolder holder) {
            return holder.currencyCodeView;
        }

        public static TextView getNameView(BanquetVenueMenuViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getEnglishNameView(BanquetVenueMenuViewHolder holder) {
            return holder.englishNameView;
        }

        public static TextView getPriceView(BanquetVenueMenuViewHolder holder) {
            return holder.priceView;
        }

        public static TextView getRemarkView(BanquetVenueMenuViewHolder holder) {
            return holder.remarkView;
        }

        public static TextView getSubTitleView(BanquetVenueMenuViewHolder holder) {
            return holder.subTitleView;
        }
    }

}
