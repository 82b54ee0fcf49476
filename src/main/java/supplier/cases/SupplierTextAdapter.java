/*
 * Binds a supplier case to a plain text row that shows only its name, plus a divider line that is
 * hidden on the first row. The class is marked deprecated.
 */
package supplier.cases;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.supplier.bean.SupplierCaseItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 供应商案例
 *
 */
@Deprecated
public class SupplierTextAdapter extends ItemViewBinder<SupplierCaseItem, SupplierTextAdapter.TextViewHolder> {

    public String title;


    public SupplierTextAdapter(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_supplier_case, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, @NonNull SupplierCaseItem item) {
        if (getPosition(holder) == 0) {
            // INVISIBLE, rather than GONE, keeps the line's space, so the first row has the same
            // height as the others. The image and video adapters do the opposite: they show the
            // line only on the first row and hide it with GONE elsewhere.
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(item.name);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
            }
        });
    }


    /**
     * Holds the two child views, looked up once when the row is inflated.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public View line;
        public TextView titleView;


        public TextViewHolder(View v) {
            super(v);
            line = v.findViewById(R.id.line);
            titleView = v.findViewById(R.id.tv_title);
        }
    }
}
