/*
 * Binds HotelLogListItem entries to log rows with a title, subtitle, status, remark and a top
 * connector line. The holder looks up those five views once; onBindViewHolder fills the text from
 * the item, shows or hides the connector by position, and forwards row clicks to the inherited
 * listener's onAction.
 */
package app.hotel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.hotel.bean.HotelLogListItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class HotelLogAdapter extends ActionItemBinder<HotelLogListItem, HotelLogAdapter.LogViewHolder> {

    public static class LogViewHolder extends RecyclerView.ViewHolder {


        public View lineTop;
        public TextView titleText;
        public TextView subtitleText;
        public TextView statusText;
        public TextView remarkText;
        public LogViewHolder(@NonNull View itemView) {
            super(itemView);

            lineTop = itemView.findViewById(R.id.line_top);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_subtitle);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull LogViewHolder holder, @NonNull HotelLogListItem item) {

        // Date and content follow fixed label prefixes; a null field is joined by Java string
        // concatenation as the text "null".
        holder.subtitleText.setText("日期："+item.date);
        holder.remarkText.setText("备注："+item.content);
        // The top connector line is hidden only when getPosition(holder) returns 0. Both branches set
        // visibility because a recycled holder keeps whatever it had before.
        if(getPosition(holder)==0){
            holder.lineTop.setVisibility(View.GONE);
        }
        else {
            holder.lineTop.setVisibility(View.VISIBLE);
        }
        // The title view shows the hotel name and the status view shows the user name, whatever
        // the view ids suggest.
        holder.titleText.setText(item.hotel_name);
        holder.statusText.setText(item.user_name);
        // Clicks are taken on the whole row rather than one child view, and the listener is set
        // again on each bind so it captures the current item.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(listener!=null){
                    listener.onAction(item);
                }
            }
        });
    }


    @Override
    @NonNull
    public HotelLogAdapter.LogViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_log_list, parent, false);
        return new HotelLogAdapter.LogViewHolder(root);
    }
}
