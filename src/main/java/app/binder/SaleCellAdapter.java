/*
 * Binds one tool cell of a grid, with an icon loaded from a resource id and a title. Tapping a
 * cell opens a screen chosen by the cell's position in the list, not by the item's content. The
 * position is read when the tap happens, so a cell that has moved opens the screen for its new
 * place.
 */
package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.CustomerListActivity;
import com.peltebex.halozhuge.detail.GoodTotalActivity;
import com.peltebex.halozhuge.detail.QuotedPriceQueryActivity;
import com.peltebex.halozhuge.execute.CreateWeatherActivity;
import com.peltebex.halozhuge.execute.SaleShiftSchedulingActivity;
import com.peltebex.halozhuge.homepage.bean.SaleCellItem;
import com.peltebex.halozhuge.marketing.market.MarketingActivity;

import ui.click.DebouncedClickListener;
import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class SaleCellAdapter extends ItemViewBinder<SaleCellItem, SaleCellAdapter.SaleCellViewHolder> {
    @Override
    public void onBindViewHolder(@NonNull SaleCellViewHolder holder, @NonNull SaleCellItem item) {
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Positions map to screens: 0 opens shift scheduling and 1 and 4 open the customer
                // list with 0. 2 and 3 open the customer list with 2 and 3, and 5 and 6 open
                // marketing with 0 and 1. 7 opens quoted price query, 8 opens weather prediction
                // and 9 opens the good total screen. Any other position, RecyclerView.NO_POSITION
                // included, does nothing. Reordering the items changes which cell opens which
                // screen.
                switch (holder.getAdapterPosition()) {
                    case 0:
                        SaleShiftSchedulingActivity.launch(holder.itemView.getContext());
                        break;
                    case 1:
                        CustomerListActivity.start(holder.itemView.getContext(), 0);
                        break;
                    case 2:
                        CustomerListActivity.start(holder.itemView.getContext(), 2);
                        break;
                    case 3:
                        CustomerListActivity.start(holder.itemView.getContext(), 3);
                        break;
                    case 4:
                        CustomerListActivity.start(holder.itemView.getContext(), 0);
                        break;
                    case 5:
                        MarketingActivity.start(holder.itemView.getContext(), 0);
                        break;
                    case 6:
                        MarketingActivity.start(holder.itemView.getContext(), 1);
                        break;
                    case 7:
                        QuotedPriceQueryActivity.start(holder.itemView.getContext());
                        break;
                    case 8:
                        CreateWeatherActivity.launch(holder.itemView.getContext(), "weather_predict", "天气预测");
                        break;
                    case 9:
                        GoodTotalActivity.start(v.getContext());
                        break;
                }
            }
        });
        // item.src is used as a resource id and loaded center-cropped into the cover.
        ImageLoader2.withContext(holder.itemView.getContext())
                .setResourceId(item.src)
                .setOptions(DiskCacheStrategy.AUTOMATIC)
                .centerCrop()
                .noTransform()
                .into(holder.getCoverView());
        // The title comes straight from the item and does not affect which screen a tap opens.
        holder.getTitleView().setText(item.title);
    }

    @NonNull
    @Override
    public SaleCellAdapter.SaleCellViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_sale_cell, parent, false);
        return new SaleCellViewHolder(view);
    }

    public static class SaleCellViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;

        public TextView titleView;

        public SaleCellViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public ImageView getCoverView() {
            return coverView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

}
