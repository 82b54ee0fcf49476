/*
 * Renders one label/value entry of a customer as a single text line; CustomerBinder uses it for
 * the cells of each row's nested two-column grid.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 客资列表-通用属性
 */
public class CustomerInfoBinder extends ItemViewBinder<CustomerItem.ItemBean, CustomerInfoBinder.CustomerInfoViewHolder> {

    public interface CustomerInfoClickListener {
        void onItemClick(CustomerItem item);
    }

    /**
     * Assigned directly from outside; the binding below does not read it.
     */
    public CustomerInfoClickListener clickListener;

    @NonNull
    @Override
    public CustomerInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_customer_info, parent, false);
        return new CustomerInfoViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerInfoViewHolder holder, @NonNull CustomerItem.ItemBean item) {
        // Label and value are joined with no separator, so any spacing must already be in label;
        // for example, "Budget: " and "5000" give "Budget: 5000".
        holder.nameView.setText(item.label + item.value);
    }

    /**
     * Holds only the single text view that shows the joined entry.
     */
    public static class CustomerInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public CustomerInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
