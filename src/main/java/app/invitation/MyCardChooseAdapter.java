/*
 * MultiType binder for the user's saved cards. Each MyCardBeanDataList row loads its cover through
 * CardImageMaker, or clears the image when there is none. Taps on the card and on the delete
 * button go to the CardActionListener. CardViewHolder is an inner class, so its clicks read the
 * adapter's listener field at tap time and pick up a listener set after binding.
 */
package app.invitation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;

import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.bean.MyCardBeanDataList;

import me.drakeet.multitype.ItemViewBinder;
import card.imagemaker.CardImageMaker;
import ui.click.DebouncedClickListener;

public class MyCardChooseAdapter extends ItemViewBinder<MyCardBeanDataList, MyCardChooseAdapter.CardViewHolder> {

    public interface  CardActionListener {
        void onCardClick(View view, MyCardBeanDataList dateList);
        void onDeleteClick(MyCardBeanDataList dateList);
    }

    /**
     * Null until setListener is called, and taps made before then do nothing.
     */
    public CardActionListener listener;

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, @NonNull MyCardBeanDataList item) {
        if (item != null) {
            // The Activity is taken from the row's own context, so the RecyclerView must sit under
            // an Activity context or this cast throws.
            Activity activity = (Activity) holder.itemView.getContext();
            holder.bind(activity,item);
        }
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CardViewHolder(inflater.inflate(R.layout.item_invitation_choose_my_card, parent, false));
    }

    public void setListener(CardActionListener listener) {
        this.listener = listener;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout contentLayout;

        public FrameLayout imageContentLayout;
        public ImageView bgImageView;
        public FrameLayout textContentLayout;

        public CardView cardView;
        public ImageView deleteButton;

        public CardViewHolder(View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.mRlContent);

            imageContentLayout = itemView.findViewById(R.id.mRlImageContent);
            bgImageView = itemView.findViewById(R.id.mBgImageView);
            textContentLayout = itemView.findViewById(R.id.mRlTextContent);

            cardView = itemView.findViewById(R.id.mCardView);
            deleteButton = itemView.findViewById(R.id.mImageDelete);
        }

        public void bind(Activity activity, MyCardBeanDataList dateList) {

            String img = dateList.cover;

            if (img != null) {
                // A non-null cover takes this branch even when it is empty. The card's id and
                // update_time are passed along with it.
                CardImageMaker.loadCoverIntoView(activity, bgImageView,
                        dateList.id, img, dateList.update_time);
            } else {
                // Cancels or clears the previous card's cover on a reused row.
                Glide.with(activity).clear(bgImageView);
            }

            // Both click listeners are debounced and replaced on every bind, so a reused row acts
            // on the item it currently shows.
            deleteButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(dateList);
                    }
                }
            });

            cardView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        // The receiver gets cardView rather than the row's itemView as the tapped
                        // view.
                        listener.onCardClick(cardView, dateList);
                    }
                }
            });
        }
    }
}
