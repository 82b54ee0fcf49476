/*
 * Binds CardPageAddTypeItem section headers; is_show is the only per-item value used, and it shows
 * or hides the title view.
 */
package cardpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLTextView;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageAddTypeItem;

import me.drakeet.multitype.ItemViewBinder;

public class CardPageTypeAdapter extends ItemViewBinder<CardPageAddTypeItem, CardPageTypeAdapter.CardPageTypeHolder> {

    @NonNull
    @Override
    public CardPageTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_card_page_type, parent, false);
        return new CardPageTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardPageTypeHolder holder, @NonNull CardPageAddTypeItem item) {
        // GONE rather than INVISIBLE, so a hidden title takes no space. Both branches set a state,
        // so a recycled holder never keeps the visibility from its previous item.
        holder.getTitle().setVisibility(item.is_show ? View.VISIBLE : View.GONE);
    }

    public static class CardPageTypeHolder extends RecyclerView.ViewHolder {
        public HLTextView title;

        public CardPageTypeHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }

        public HLTextView getTitle() {
            return title;
        }
    }
}
