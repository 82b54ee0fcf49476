/*
 * Shows a header row whose only content is the title of a PerformanceStatisticsCate.
 * onCreateViewHolder inflates the row and the holder looks up its one text view. onBindViewHolder
 * then writes the title into that view on every bind.
 */
package app.statistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PerformanceStatisticsCate;

import multitype.ActionItemBinder;

/**
 * 品类绩效头部
 */
public class CategoryHeadBinder extends ActionItemBinder<PerformanceStatisticsCate, CategoryHeadBinder.CategoryHeadViewHolder> {

    @NonNull
    @Override
    public CategoryHeadViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false so that the RecyclerView attaches the row itself when
        // it lays it out.
        View root = inflater.inflate(R.layout.item_customer_home_head, parent, false);
        return new CategoryHeadViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHeadViewHolder holder, @NonNull final PerformanceStatisticsCate cate) {
        holder.getTitleView().setText(cate.title);
    }


    public static class CategoryHeadViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public CategoryHeadViewHolder(@NonNull View itemView) {
            super(itemView);

            // Looked up once per holder, so rebinding a recycled row does not repeat the view
            // search.
            titleView = itemView.findViewById(R.id.tv_main);
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

}
