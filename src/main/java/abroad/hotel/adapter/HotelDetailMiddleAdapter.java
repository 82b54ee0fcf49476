/*
 * Binds one section of the hotel detail page: a title plus a nested list whose content depends on
 * which data the section carries. Nearby hotels take precedence, then the case list, and otherwise
 * room or venue entries. Every bind builds a fresh `MultiTypeAdapter`, registers only the binder
 * for the chosen kind and fills an `Items` list. The nested `RecyclerView` is then given that
 * adapter. The case branch caps the inline list at ten entries, adds a link to the full list, and
 * shows a count of marked cases. The room branch shows either a subtitle or the check-in and
 * check-out times.
 */
package abroad.hotel.adapter;

import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.ItemViewBinder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.abroad.AbroadHotelCaseActivity;
import com.peltebex.halozhuge.execute.abroad.AbroadHotelDetailActivity;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelItem;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailCaseItem;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailRoomItem;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailTypeItem;
import com.peltebex.rvrlib.widget.NestedRecyclerView;
import ui.click.DebouncedClickListener;

import library.util.JsonUtils;
import me.drakeet.multitype.Items;

public class HotelDetailMiddleAdapter extends ItemViewBinder<HotelDetailTypeItem, HotelDetailMiddleAdapter.MiddleViewHolder> {
    private library.util.Callback callback;

    public HotelDetailMiddleAdapter(library.util.Callback callback) {
        this.callback = callback;
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    public void onBindViewHolder(@NonNull MiddleViewHolder holder, @NonNull HotelDetailTypeItem item) {
        holder.titleText.setText(item.title);
        // A new adapter per bind means a recycled holder never keeps binders or items registered
        // for a different section.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        Items caseItems = new Items();
        // Resets every optional view to hidden before the branches run; each branch then reveals
        // only what it uses. `INVISIBLE` keeps the subtitle's space in the layout, unlike `GONE`.
        holder.subTitleText.setVisibility(View.INVISIBLE);
        holder.checkInText.setVisibility(View.GONE);
        holder.checkOutText.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);
        // The branches are exclusive and checked in order, so a section with both `around_hotels`
        // and `case_list` shows only the hotels.
        if (!CollectionUtils.isEmpty(item.around_hotels)) {
            holder.checkCaseText.setVisibility(View.GONE);
            adapter.register(AbroadHotelItem.class, new AbroadHotelAdapter(new library.util.Callback() {
                @Override
                public void onResult(Object o) {
                    // The cast relies on `AbroadHotelAdapter` passing back the tapped
                    // `AbroadHotelItem`.
                    AbroadHotelItem hotelItem = (AbroadHotelItem) o;
                    AbroadHotelDetailActivity.launch(holder.itemView.getContext(), hotelItem.name, hotelItem.id, hotelItem.min_price);
                }
            }));
            caseItems.addAll(item.around_hotels);
        } else if (!CollectionUtils.isEmpty(item.case_list)) {
            // The link passes the whole `case_list` as JSON, not just the entries shown inline.
            holder.checkCaseText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    AbroadHotelCaseActivity.launch(holder.itemView.getContext(), item.title, item.hotel_name, JsonUtils.toJson(item.case_list));
                }
            });
            // Case rows are registered with an empty callback, so tapping one does nothing from
            // this binder.
            adapter.register(HotelDetailCaseItem.class, new HotelCaseAdapter(new library.util.Callback() {
                @Override
                public void onResult(Object o) {
                }
            }));
            // Shows at most ten cases inline; for example, 14 cases show the first 10 and reveal
            // the link, while exactly 10 show all and hide it.
            if (item.case_list.size() > 10) {
                caseItems.addAll(item.case_list.subList(0, 10));
                holder.checkCaseText.setVisibility(View.VISIBLE);
            } else {
                caseItems.addAll(item.case_list);
                holder.checkCaseText.setVisibility(View.GONE);
            }
            // Count the cases marked as sample cases
            int number = 0;
            // Counts across the full list, not only the ten shown inline; for example, 3 marked
            // among 14 cases puts 3 into the subtitle.
            for (int i = 0; i < item.case_list.size(); i++) {
                if (TextUtils.equals(item.case_list.get(i).is_auth, "打样案例")) {
                    number += 1;
                }
            }
            if (number > 0) {
                holder.subTitleText.setVisibility(View.VISIBLE);
                holder.subTitleText.setText("(共" + number + "套打样案例)");
            } else {
                holder.subTitleText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.checkCaseText.setVisibility(View.GONE);
            // A non-empty `sub_title` replaces the check-in/out times; otherwise the times and
            // their divider are shown with the subtitle left invisible.
            if (!TextUtils.isEmpty(item.sub_title)) {
                holder.subTitleText.setVisibility(View.VISIBLE);
                holder.subTitleText.setText(item.sub_title);
                holder.checkInText.setVisibility(View.GONE);
                holder.checkOutText.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.subTitleText.setVisibility(View.INVISIBLE);
                holder.checkInText.setVisibility(View.VISIBLE);
                holder.checkOutText.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
                holder.checkInText.setText(item.check_in_time);
                holder.checkOutText.setText(item.check_out_time);
            }
            if (!CollectionUtils.isEmpty(item.list)) {
                // Forwards the section's `type`, hotel name and hotel id, which the image binder
                // uses to choose its room or venue layout and to open venue details.
                adapter.register(HotelDetailRoomItem.class, new HotelDetailImageAdapter(new library.util.Callback() {
                    @Override
                    public void onResult(Object o) {
                    }
                }, item.type, item.hotel_name, item.hotel_id));
                caseItems.addAll(item.list);
            }
        }
        // `caseItems` may be empty, for example when `list` is empty in the last branch, giving an
        // empty nested list.
        adapter.setItems(caseItems);
        // The layout manager and adapter are set again on every bind, replacing those from the
        // holder's previous item.
        holder.dataRecycler.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
        holder.dataRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MiddleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_abroad_hotel_detail_middle, parent, false);
        return new MiddleViewHolder(view);
    }

    public static class MiddleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView checkCaseText;
        private TextView subTitleText;
        private NestedRecyclerView dataRecycler;
        private TextView checkInText;
        private TextView checkOutText;
        private View lineView;

        public MiddleViewHolder(@NonNull View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_title);
            checkCaseText = view.findViewById(R.id.tv_check_case);
            subTitleText = view.findViewById(R.id.tv_sub_title);
            dataRecycler = view.findViewById(R.id.rv_data);
            checkInText = view.findViewById(R.id.tv_check_in);
            checkOutText = view.findViewById(R.id.tv_check_out);
            lineView = view.findViewById(R.id.view_line);
        }


    }
}
