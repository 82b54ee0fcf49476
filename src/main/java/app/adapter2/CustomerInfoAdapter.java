/*
 * Renders a CustomerItem.ItemBean as a single text line in a row inflated from item_customer_info.
 * When both label and value are non-empty, they are joined with a colon and two spaces. Otherwise
 * they are concatenated directly. The holder looks up its one text view at creation, and each bind
 * rewrites the text and the row's click listener. An OnInfoClickListener can be stored through the
 * chained setClickListener.
 */
package app.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;

public class CustomerInfoAdapter extends ItemViewBinder<CustomerItem.ItemBean, CustomerInfoAdapter.CustomerInfoViewHolder> {


    public OnInfoClickListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull CustomerInfoViewHolder holder, @NonNull CustomerItem.ItemBean item) {
        // TextUtils.isEmpty treats null and "" alike, so the joined form needs both fields to have
        // text.
        if (!TextUtils.isEmpty(item.label) && !TextUtils.isEmpty(item.value)) {
            holder.info.setText(item.label + ":  " + item.value);
        } else {
            // Example: label "Phone" with an empty value gives "Phone". A null field, though, is
            // concatenated as the text "null", since concatenation does not treat null as empty.
            holder.info.setText(item.label + item.value);
        }
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
            }
        });


    }

    @NonNull
    @Override
    public CustomerInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_customer_info, parent, false);
        return new CustomerInfoViewHolder(root);
    }

    /**
     * Returns this adapter so the setter can be chained when the binder is registered.
     */
    public CustomerInfoAdapter setClickListener(OnInfoClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public static class CustomerInfoViewHolder extends RecyclerView.ViewHolder {

        public TextView info;

        public CustomerInfoViewHolder(@NonNull View view) {
            super(view);
            info = view.findViewById(R.id.tv_name);

        }
    }

    public interface OnInfoClickListener {
        void onClick();
    }
}
