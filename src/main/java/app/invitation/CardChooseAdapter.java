/*
 * MultiType binder that inflates item_card_choose_mu_ban for each CardBean. It hands the item to
 * CardChooseViewHolder together with the Activity given at construction.
 */
package app.invitation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.bean.CardBean;

import holder.CardChooseViewHolder;
import me.drakeet.multitype.ItemViewBinder;

public class CardChooseAdapter extends ItemViewBinder<CardBean, CardChooseViewHolder> {

    public Activity activity;

    public CardChooseAdapter(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onBindViewHolder(@NonNull CardChooseViewHolder holder, @NonNull CardBean item) {
        // Null items are skipped, leaving a reused row showing whatever it last bound.
        if (item != null)
            holder.bind(activity, item);
    }

    @NonNull
    @Override
    public CardChooseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies its layout params.
        View view = inflater.inflate(R.layout.item_card_choose_mu_ban, parent, false);
        return new CardChooseViewHolder(view);
    }

}
