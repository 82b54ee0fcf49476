/*
 * Binds one case item into a card row showing the date, subtitle, average score, hall name, an
 * optional cover image and an auth label. The label's background, and whether a top image appears,
 * depend on substrings of the label text. A debounced tap opens the item's H5 page in one of two
 * web view screens. Which screen opens is read from BridgeSwitch at tap time. The page title is
 * built from the date and the customer name. The holder looks up its child views once and exposes
 * them through static getters.
 */
package abroad.hotel.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailCaseItem;

import me.drakeet.multitype.ItemViewBinder;
import app.util3.BridgeSwitch;
import ui.click.DebouncedClickListener;
import library.util.Callback;

public class HotelCaseAdapter extends ItemViewBinder<HotelDetailCaseItem, HotelCaseAdapter.CaseViewHolder> {


    public Callback listener;

    public HotelCaseAdapter(Callback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_abroad_hotel_detail_case, parent, false);
        return new CaseViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CaseViewHolder holder, @NonNull HotelDetailCaseItem item) {
        // The view returned by getNameView shows the date field, not a name.
        CaseViewHolder.getNameView(holder).setText(item.date);
        CaseViewHolder.getSubTitleView(holder).setText(item.subtitle);
        CaseViewHolder.getScoreView(holder).setText(item.avg_score);
        // With no cover the view becomes INVISIBLE rather than GONE, so its space stays reserved
        // in the layout.
        if (!TextUtils.isEmpty(item.cover)) {
            CaseViewHolder.getCloverView(holder).setVisibility(View.VISIBLE);
            CaseViewHolder.getCloverView(holder).loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);
        } else {
            CaseViewHolder.getCloverView(holder).setVisibility(View.INVISIBLE);
        }
        // Reset to GONE on each bind so a recycled holder does not keep the top image from an
        // earlier item; only the first branch below turns it back on.
        CaseViewHolder.getTopImage(holder).setVisibility(View.GONE);
        // The checks run in order and the first match wins: a label containing 打样案例 gets the first
        // background and the top image, even if it also contains 有. A label containing only 有 gets
        // the second background. Any other label gets the third.
        if (item.is_auth.contains("打样案例")) {
            CaseViewHolder.getImageAuthView(holder).setBackgroundResource(R.drawable.btn_1bbb99_bg_c5_1010);
            CaseViewHolder.getTopImage(holder).setVisibility(View.VISIBLE);
        } else if (item.is_auth.contains("有")) {
            CaseViewHolder.getImageAuthView(holder).setBackgroundResource(R.drawable.btn_0c8eff_bg_c5_1010);
        } else {
            CaseViewHolder.getImageAuthView(holder).setBackgroundResource(R.drawable.btn_939ca8_bg_c5_1010);
        }
        // The label text is shown unchanged whichever background was chosen.
        CaseViewHolder.getImageAuthView(holder).setText(item.is_auth);
        CaseViewHolder.getHallNameView(holder).setText(item.hall_name);

        // BridgeSwitch is read inside the click, so a change to the switch also applies to rows
        // that are already bound.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (BridgeSwitch.isEnabled()) {
                    // The title is the date, a single space, then the customer name.
                    BridgeWebViewActivity.launch(holder.itemView.getContext(), item.image_delivery_h5_url, item.date + " " + item.customer_name);
                } else {
                    WebViewActivity.startWebView(holder.itemView.getContext(), item.image_delivery_h5_url, item.date + " " + item.customer_name);
                }
            }
        });
    }

    /**
     * Holds the card's child views, found once per inflated row; only some of them are read by the
     * bind code.
     */
    public static class CaseViewHolder extends RecyclerView.ViewHolder {

        public static TextView getHallNameView(CaseViewHolder holder) {
            return holder.hallNameView;
        }

        public static TextView getImageAuthView(CaseViewHolder holder) {
            return holder.imageAuthView;
        }

        public static TextView getSubTitleView(CaseViewHolder holder) {
            return holder.subTitleView;
        }

        public static TextView getNameView(CaseViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getScoreView(CaseViewHolder holder) {
            return holder.scoreView;
        }

        public TextView nameView;
        public TextView scoreView;
        public TextView subTitleView;
        public HLLoadingImageView cloverView;


        public ImageView topImage;


        public CardView coverCard;
        public ImageView moreImage;
        public LinearLayout hallLayout;
        public TextView hallNameView;
        public TextView imageAuthView;

        /**
         * The ids are looked up in the inflated item layout, and every bind reads these fields
         * through the static getters.
         */
        public CaseViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            subTitleView = itemView.findViewById(R.id.tv_sub_title);
            scoreView=itemView.findViewById(R.id.tv_score);
            cloverView = itemView.findViewById(R.id.iv_clover_64);
            coverCard = itemView.findViewById(R.id.cv_cover);
            moreImage = itemView.findViewById(R.id.iv_more);
            hallLayout = itemView.findViewById(R.id.ll_hall);
            hallNameView=itemView.findViewById(R.id.tv_hall_name);
            imageAuthView=itemView.findViewById(R.id.tv_image_auth);
            topImage=itemView.findViewById(R.id.iv_top);
        }

        public static HLLoadingImageView getCloverView(CaseViewHolder holder) {
            return holder.cloverView;
        }

        public static ImageView getTopImage(CaseViewHolder holder) {
            return holder.topImage;
        }
    }
}
