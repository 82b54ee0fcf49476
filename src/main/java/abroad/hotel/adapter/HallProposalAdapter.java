/*
 * Binds one package item into a list row and reports a debounced tap on that row through the
 * callback given at construction. The row has two exclusive modes, chosen by whether start_time is
 * empty. Session mode shows the time, subtitle, price and at most one tag. Price-confirmation mode
 * shows only the discount amount. The session type, fixed at construction, decides whether the
 * price block is shown in session mode. The holder looks up each child view once, and the binder
 * reaches them through static getters.
 */
package abroad.hotel.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailHallProposalItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import library.util.Callback;

//场次列表
public class HallProposalAdapter extends ItemViewBinder<HotelDetailHallProposalItem, HallProposalAdapter.ProposalViewHolder> {

    /**
     * Receives the bound item itself on a tap; when null, taps are ignored.
     */
    public Callback listener;
    /**
     * Only compared against "1"; any other value, null included, hides the price block in session
     * mode.
     */
    public String sessionType;

    public HallProposalAdapter(Callback listener, String sessionType) {
        this.listener = listener;
        this.sessionType = sessionType;
    }

    @NonNull
    @Override
    public ProposalViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_abroad_hotel_detail_hall_proposal, parent, false);
        return new ProposalViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ProposalViewHolder holder, @NonNull HotelDetailHallProposalItem proposal) {
        // A new listener is set on each bind because holders are recycled; capturing proposal here
        // ties a tap to the item currently shown, not to the first item bound to this holder.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(listener == null) return;
                listener.onResult(proposal);
            }
        });
        // The title is shown in both modes, so it is set before the branch.
        ProposalViewHolder.getSessionView(holder).setText(proposal.title);
        // Each branch sets the visibility of both layouts, so a recycled holder coming from the
        // other mode never keeps stale visibility.
        if (!TextUtils.isEmpty(proposal.start_time)) {
            ProposalViewHolder.getSessionLayout(holder).setVisibility(View.VISIBLE);
            ProposalViewHolder.getPriceConfirmLayout(holder).setVisibility(View.GONE);
            // The fixed suffix 场 is appended, so a start_time of "18:00" shows as "18:00场".
            ProposalViewHolder.getTimeView(holder).setText(proposal.start_time + "场");
            ProposalViewHolder.getDescView(holder).setText(proposal.subtitle);
            ProposalViewHolder.getPriceView(holder).setText(proposal.discount_amount );
            // gift_info wins over is_force_dinner: when both are non-empty, only the gift text is
            // shown. is_force_dinner is shown as text, not read as a flag.
            if (!TextUtils.isEmpty(proposal.gift_info)) {
                ProposalViewHolder.getTagView(holder).setVisibility(View.VISIBLE);
                ProposalViewHolder.getTagView(holder).setText(proposal.gift_info);
                // Color and background are set in each tag branch because the same tag view serves
                // both kinds of tag and may be recycled from either.
                ProposalViewHolder.getTagView(holder).setTextColor(Color.parseColor("#FF4500"));
                ProposalViewHolder.getTagView(holder).setBackgroundResource(R.drawable.bg_c2_ff4500_stroke_1);
            } else if (!TextUtils.isEmpty(proposal.is_force_dinner)) {
                ProposalViewHolder.getTagView(holder).setVisibility(View.VISIBLE);
                ProposalViewHolder.getTagView(holder).setText(proposal.is_force_dinner);
                ProposalViewHolder.getTagView(holder).setTextColor(Color.parseColor("#FF4747"));
                ProposalViewHolder.getTagView(holder).setBackgroundResource(R.drawable.bg_c2_fc9200_stroke_1);
            } else {
                ProposalViewHolder.getTagView(holder).setVisibility(View.GONE);
            }
            // The price block is visible only when the session type passed at construction is
            // exactly "1".
            if ("1".equals(sessionType)) {
                ProposalViewHolder.getPriceLayout(holder).setVisibility(View.VISIBLE);
            } else {
                ProposalViewHolder.getPriceLayout(holder).setVisibility(View.GONE);
            }
        } else {
            ProposalViewHolder.getSessionLayout(holder).setVisibility(View.GONE);
            ProposalViewHolder.getPriceConfirmLayout(holder).setVisibility(View.VISIBLE);
            // In this mode discount_amount goes to the confirm view instead of the price view.
            ProposalViewHolder.getPriceConfirmView(holder).setText(proposal.discount_amount);
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row so that binding does no view
     * searches.
     */
    public static class ProposalViewHolder extends RecyclerView.ViewHolder {

        public TextView sessionView;
        public TextView timeView;

        public TextView tagView;
        public TextView descView;
        public TextView priceView;

        public LinearLayout priceLayout;
        public LinearLayout priceConfirmLayout;
        public LinearLayout sessionLayout;
        public TextView priceConfirmView;


        public ProposalViewHolder(View itemView) {
            super(itemView);
            sessionView = itemView.findViewById(R.id.tv_session);
            timeView = itemView.findViewById(R.id.tv_session_time);

            tagView = itemView.findViewById(R.id.tv_tag);
            descView = itemView.findViewById(R.id.tv_session_desc);
            priceView = itemView.findViewById(R.id.tv_price);

            priceLayout = itemView.findViewById(R.id.ll_price);
            priceConfirmLayout = itemView.findViewById(R.id.ll_price_confirm);
            sessionLayout = itemView.findViewById(R.id.ll_session);
            priceConfirmView = itemView.findViewById(R.id.tv_price_confirm);
        }

        /**
         * These static getters return the fields as they are, with no lookup or null check.
         */
        public static LinearLayout getPriceLayout(ProposalViewHolder holder) {
            return holder.priceLayout;
        }

        public static LinearLayout getPriceConfirmLayout(ProposalViewHolder holder) {
            return holder.priceConfirmLayout;
        }

        public static LinearLayout getSessionLayout(ProposalViewHolder holder) {
            return holder.sessionLayout;
        }

        public static TextView getPriceView(ProposalViewHolder holder) {
            return holder.priceView;
        }

        public static TextView getPriceConfirmView(ProposalViewHolder holder) {
            return holder.priceConfirmView;
        }

        public static TextView getSessionView(ProposalViewHolder holder) {
            return holder.sessionView;
        }

        public static TextView getDescView(ProposalViewHolder holder) {
            return holder.descView;
        }

        public static TextView getTimeView(ProposalViewHolder holder) {
            return holder.timeView;
        }

        public static TextView getTagView(ProposalViewHolder holder) {
            return holder.tagView;
        }
    }
}
