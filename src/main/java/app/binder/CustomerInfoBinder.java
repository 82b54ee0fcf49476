package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;

import jv.e_2;

/**
 * 客资列表-通用属性
 */
public class CustomerInfoBinder extends e_2<CustomerItem.ItemBean, CustomerInfoBinder.CustomerInfoViewHolder> {

    public interface CustomerInfoClickListener {
        void onItemClick(CustomerItem item);
    }

    public CustomerInfoClickListener clickListener;

    @NonNull
    @Override
    public CustomerInfoViewHolder f(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_customer_info, parent, false);
        return new CustomerInfoViewHolder(root);
    }

    @Override
    public void d(@NonNull CustomerInfoViewHolder holder, @NonNull CustomerItem.ItemBean item) {
        // Label and value are joined with no separator, e.g. "Phone:" + "123" gives "Phone:123".
        // Any separator has to be in the data, and a null part shows "null".
        holder.nameView.setText(item.label + item.value);
    }

    public static class CustomerInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public CustomerInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.ViewIds.tv_name);
        }
    }
}
