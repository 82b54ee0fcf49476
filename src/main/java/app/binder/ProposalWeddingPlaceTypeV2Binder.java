/*
 * Binds a heading row of the venue list, setting only the item's title into the row's single text
 * view.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItemTypeV2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 婚礼场地标题
 */
public class ProposalWeddingPlaceTypeV2Binder extends ItemViewBinder<ProposalWeddingPlaceItemTypeV2, ProposalWeddingPlaceTypeV2Binder.TitleViewHolder> {

    public interface OnPlaceSelectListener {
        void onPlaceSelected(ProposalWeddingPlaceItem result);
    }

    /**
     * Stored by the chained setter; the binding shown here only sets the title text.
     */
    public OnPlaceSelectListener clickListener;

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_proposal_wedding_place_type, parent, false);
        return new TitleViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, @NonNull ProposalWeddingPlaceItemTypeV2 item) {
        // The title is the only data bound, so nothing else needs resetting when the holder is
        // recycled.
        holder.titleView.setText(item.title);
    }

    /**
     * Holds the single heading text view, looked up once from the tv_name id.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
        }

    }

    /**
     * Returns this so the setter can be chained where the binder is registered.
     */
    public ProposalWeddingPlaceTypeV2Binder setClickListener(OnPlaceSelectListener listener) {
        this.clickListener = listener;
        return this;
    }
}
