/*
 * MultiType binder for picking one of the user's cards. Each MyCardBeanDataList row shows its
 * cover through CardImageMaker and falls back to card_pic_default when cover or id is null. Taps
 * go to the CardSelectListener unless ClickUtil flags them as too fast. An overlay and a check
 * icon show while is_select is true. The listener field is read at tap time, so it can be set
 * after binding.
 */
package app.invitation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.invitation_card.R;
import app.util2.ClickUtil;
import com.peltebex.invitation_card.bean.MyCardBeanDataList;

import me.drakeet.multitype.ItemViewBinder;
import card.imagemaker.CardImageMaker;

public class MyWishCardAdapter extends ItemViewBinder<MyCardBeanDataList, MyWishCardAdapter.WishCardViewHolder> {

    public interface  CardSelectListener {
        void onCardClick(View view, MyCardBeanDataList dateList);
        void onDeleteClick(MyCardBeanDataList dateList);
    }

    /**
     * Null until setListener is called, and taps made before then are ignored.
     */
    public CardSelectListener listener;

    @Override
    public void onBindViewHolder(@NonNull WishCardViewHolder holder, @NonNull MyCardBeanDataList item) {
        if (item != null) {
            Activity activity = (Activity) holder.itemView.getContext();
            holder.bind(activity,item);
        }
    }

    @NonNull
    @Override
    public WishCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WishCardViewHolder(inflater.inflate(R.layout.item_guest_wish_invitation_card, parent, false));
    }

    public void setListener(CardSelectListener listener) {
        this.listener = listener;
    }

    public class WishCardViewHolder extends RecyclerView.ViewHolder {

        public TextView overlayView;
        public ImageView imageView;
        public ImageView selectIcon;

        public WishCardViewHolder(View itemView) {
            super(itemView);
            overlayView = itemView.findViewById(R.id.view_bg);
            imageView = itemView.findViewById(R.id.iv_image);
            selectIcon = itemView.findViewById(R.id.iv_select);
        }

        /**
         * Activity.getDrawable(int) needs API 21, and this annotation silences the lint check for
         * that call.
         */
        @SuppressLint("NewApi")
        public void bind(Activity activity, MyCardBeanDataList dateList) {

            // Setting the default also replaces an old cover on a reused row. When cover is set
            // but id is null, the default is set and the cover load still runs with a null id.
            if (dateList.cover == null || dateList.id == null) {
                imageView.setImageDrawable(activity.getDrawable(R.drawable.card_pic_default));
            }
            String img = dateList.cover;

            if (img != null) {
                CardImageMaker.loadCoverIntoView(activity, imageView,
                        dateList.id, img, dateList.update_time);
            }

            // The whole row is the tap target, but the listener receives imageView as its view
            // argument.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickUtil.isFastClick(800) flags are dropped.
                    if (ClickUtil.isFastClick(800)) {
                        return;
                    }
                    if (listener != null) {
                        listener.onCardClick(imageView, dateList);
                    }
                }
            });

            // Both visibilities are set in each branch because rows are reused. Changing is_select
            // shows only after the row is bound again.
            if (dateList.is_select) {
                overlayView.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                overlayView.setVisibility(View.GONE);
                selectIcon.setVisibility(View.GONE);
            }

        }
    }
}
