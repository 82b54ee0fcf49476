/*
 * Lists the work files of a completed plan, one row per supplier, showing the category name, the
 * supplier name and the file size. The callback is passed in the constructor and fires only from
 * the copy view, not from a tap elsewhere on the row; it receives the whole item. The size text
 * takes the c7ccd4 color when it is exactly "0" and the a373C42 color otherwise.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.PlanCompleteOrderWorkItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class PlanCompleteWorkBinder extends ItemViewBinder<PlanCompleteOrderWorkItem, PlanCompleteWorkBinder.PlanCompleteWorkHolder> {
    /**
     * May be null, in which case taps on the copy view do nothing.
     */
    private Callback<PlanCompleteOrderWorkItem> clickListener;

    public PlanCompleteWorkBinder(Callback<PlanCompleteOrderWorkItem> clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public PlanCompleteWorkHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new PlanCompleteWorkHolder(layoutInflater.inflate(R.layout.item_execute_schedule_order_work, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlanCompleteWorkHolder holder, @NonNull PlanCompleteOrderWorkItem item) {
        //复制
        holder.getCopyView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener == null) {
                    return;
                }
                // The callback receives the item bound to this row at tap time. Setting the
                // listener on each bind keeps recycled rows from reporting a former item.
                clickListener.onResult(item);
            }
        });

        //供应商类别
        holder.getCateView().setText(item.supplier_type_name);

        //供应商名称
        holder.getTitleView().setText(item.supplier_name);

        //文件大小
        holder.getStorageView().setText(item.file_size);
        // The comparison is an exact string match, so "0" matches, while "0KB", "0.0" or null do
        // not and get the second color. A color is set in both branches so a recycled row does not
        // keep the previous one.
        if ("0".equals(item.file_size)){
            holder.getStorageView().setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.c7ccd4));
        }else {
            holder.getStorageView().setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.a373C42));
        }
    }

    /**
     * Holds the four text views of a row, found once when the row is inflated.
     */
    public static class PlanCompleteWorkHolder extends RecyclerView.ViewHolder {
        private TextView cateView;
        private TextView copyView;
        private TextView storageView;
        private TextView  titleView;


        public PlanCompleteWorkHolder(View itemView) {
            super(itemView);
            cateView = itemView.findViewById(R.id.tv_cate);
            copyView = itemView.findViewById(R.id.tv_copy);
            storageView = itemView.findViewById(R.id.tv_storage);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public TextView getCateView() {
            return cateView;
        }

        public TextView getCopyView() {
            return copyView;
        }

        public TextView getStorageView() {
            return storageView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
