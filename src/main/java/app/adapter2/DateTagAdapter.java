/*
 * Shows a row of short text tags with two styles. The exact strings "特" and "秒" get the f75c6a
 * outline and text colour, and every other tag gets the 697280 style. The divider view is hidden
 * at adapter position 0 and shown at every later position. The Callback passed to the constructor
 * is kept in a public field.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class DateTagAdapter extends ItemViewBinder<String, DateTagAdapter.DateTagHolder> {

    public Callback callback;

    /**
     * Only stores the callback, with no null check.
     */
    public DateTagAdapter(Callback callback) {
        this.callback = callback;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DateTagAdapter.DateTagHolder holder, @NonNull String s) {
        // The match uses equals, so only an exact string counts. A tag such as "特价" gets the
        // default style.
        if ("特".equals(s) || "秒".equals(s)) {
            DateTagAdapter.DateTagHolder.getTag(holder).setBackgroundResource(R.drawable.btn_f75c6a_w1px_c2);
            DateTagAdapter.DateTagHolder.getTag(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.f75c6a));
        } else {
            DateTagAdapter.DateTagHolder.getTag(holder).setBackgroundResource(R.drawable.btn_697280_w1px_c2);
            DateTagAdapter.DateTagHolder.getTag(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a697280));
        }
        // The background, colour and text are all set on every bind, so a recycled holder never
        // keeps the style of the previous tag.
        DateTagAdapter.DateTagHolder.getTag(holder).setText(s);
        // Uses the position in the whole adapter. Position 0 hides the divider and any other
        // position shows it. Both branches are needed because holders are recycled.
        if (holder.getAbsoluteAdapterPosition() == 0) {
            DateTagHolder.getDivider(holder).setVisibility(View.GONE);
        } else {
            DateTagHolder.getDivider(holder).setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public DateTagAdapter.DateTagHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hotel_schedule_date_tag, parent, false);
        return new DateTagAdapter.DateTagHolder(view);
    }

    /**
     * Keeps the tag text view and its divider, which are looked up once when the holder is
     * created.
     */
    public static class DateTagHolder extends RecyclerView.ViewHolder {

        public TextView tagView;
        public View dividerView;

        public DateTagHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_tag);
            dividerView = itemView.findViewById(R.id.view);
        }

        public static TextView getTag(DateTagAdapter.DateTagHolder holder) {
            return holder.tagView;
        }

        public static View getDivider(DateTagHolder holder) {
            return holder.dividerView;
        }
    }
}
