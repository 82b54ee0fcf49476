/*
 * Binds one CardBean into a grid row whose three views are found once in the constructor; bind
 * sets them and a click handler each time the holder is reused.
 */
package holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.ImageTypeTenCentWebViewActivity;
import com.peltebex.invitation_card.bean.CardBean;

import ui.click.DebouncedClickListener;

/**
 * One card template in the template grid: its cover, its title and a "new" mark. A tap opens the
 * template's preview, where a card can be made from it.
 */
public class CardChooseViewHolder extends RecyclerView.ViewHolder {

    public ImageView coverView;
    public TextView titleView;
    public TextView newView;

    public CardChooseViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_card_cover);
        titleView = itemView.findViewById(R.id.tv_card_title);
        newView = itemView.findViewById(R.id.tv_card_new);
    }

    public void bind(final Activity activity, final CardBean card) {
        titleView.setText(card.title);
        // Only an is_new of exactly "1" shows the mark; GONE also frees the mark's space.
        newView.setVisibility("1".equals(card.is_new) ? View.VISIBLE : View.GONE);
        // Glide.with refuses a destroyed activity, so a late bind skips loading and leaves
        // whatever cover the view already had.
        if (!activity.isDestroyed()) {
            Glide.with(activity).load(card.cover)
                    .placeholder(R.color.app_theme_img_loading_bg)
                    .error(R.color.app_theme_img_loading_bg)
                    .centerCrop()
                    .into(coverView);
        }
        // The listener is replaced on every bind, so a recycled holder opens the card it now
        // shows.
        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ImageTypeTenCentWebViewActivity.start(activity, card);
            }
        });
    }
}
