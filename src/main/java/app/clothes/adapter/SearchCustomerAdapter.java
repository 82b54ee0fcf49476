/*
 * Binds customer search results to rows. Each label is built from the chance id, the date, and
 * either the couple's names or the hotel and service, depending on scene, with an optional
 * line-type prefix. A delete icon appears only when deletable is "1". Row taps go to
 * itemClickListener and delete taps to deleteListener. The two-argument constructor sets scene and
 * deletable; the no-argument one leaves them null, which gives the default label and no delete
 * icon.
 */
package app.clothes.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

/**
 * @Description:客户搜索
 */
public class SearchCustomerAdapter extends ItemViewBinder<SearchCustomerItem, SearchCustomerAdapter.CustomerHolder> {

    public CustomerClickListener itemClickListener;

    public Callback<SearchCustomerItem> deleteListener;

    /**
     * "1" switches the label from couple names to hotel and optional service; any other value
     * keeps the couple names.
     */
    public String scene;

    //是否可删除 0：不可删除；1：可删除
    public String deletable;

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull CustomerHolder holder, @NonNull SearchCustomerItem item) {

        // Default label is chance id, date, then groom and bride joined by "&", e.g. "88-D-A&B".
        // With scene "1" it becomes "88-D-H", or "88-D-H-S" when service_name is present.
        String customer = item.chance_id + "-" + item.date + "-" + item.groom_name + "&" + item.bride_name;
        if ("1".equals(scene)) {
            customer = item.chance_id + "-" + item.date + "-" + item.hotel_name;
            if (!TextUtils.isEmpty(item.service_name)) {
                customer = item.chance_id + "-" + item.date + "-" + item.hotel_name + "-" + item.service_name;
            }
        }

        // A non-empty line_type is prepended in full-width parentheses, e.g. "（X）-88-D-A&B".
        if (!TextUtils.isEmpty(item.line_type)) {
            customer = "（" + item.line_type + "）" + "-" + customer;
        }

        holder.name.setText(customer);

        // The delete listener is attached only while the icon is visible; the else branch hides it
        // again for recycled rows.
        if ("1".equals(deletable)) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onResult(item);
                    }
                }
            });
        }else {
            holder.deleteIcon.setVisibility(View.GONE);
        }


        // The overtime view is hidden on every bind.
        holder.overtime.setVisibility(View.GONE);

        // itemClickListener is read at click time, so a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCustomerClick(item);
                }
            }
        });

    }

    @NonNull
    @Override
    public CustomerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_customer, parent, false);
        return new CustomerHolder(view);
    }


    public static class CustomerHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView overtime;
        public ImageView deleteIcon;

        public CustomerHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            overtime = itemView.findViewById(R.id.tv_overtime);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }

    public interface CustomerClickListener {
        void onCustomerClick(SearchCustomerItem item);
    }

    /**
     * Returns this so it can be chained with setDeleteListener.
     */
    public SearchCustomerAdapter setItemClickListener(CustomerClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public SearchCustomerAdapter setDeleteListener(Callback<SearchCustomerItem> deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    public SearchCustomerAdapter() {
    }

    /**
     * Both values are kept for every bind; see scene and deletable for the values that change the
     * row.
     */
    public SearchCustomerAdapter(String scene, String deletable) {
        this.scene = scene;
        this.deletable = deletable;
    }

}
