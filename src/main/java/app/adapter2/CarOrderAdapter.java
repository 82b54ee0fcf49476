/*
 * Binds one car-order entry to a list row, showing the planner's avatar and name, the order title,
 * the labelled date and venue, and three car counts. onCreateViewHolder inflates the row once and
 * CarOrderHolder keeps the view references. onBindViewHolder then reads those views through the
 * holder's static getters on every bind. Holders are recycled between items, so every branch of
 * the bind sets each view's image, text or colour, and no value is left over from an earlier item.
 * A click on the row opens the order detail screen for the bound item.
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
import com.peltebex.halozhuge.execute.CarOrderDetailActivity;
import com.peltebex.halozhuge.execute.bean.CarOrderItem;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binder for the multitype list library that pairs the CarOrderItem type with the CarOrderHolder
 * row.
 */
public class CarOrderAdapter extends ItemViewBinder<CarOrderItem, CarOrderAdapter.CarOrderHolder> {
    @Override
    public void onBindViewHolder(@NonNull CarOrderHolder holder, @NonNull CarOrderItem item) {
        // A new listener is set on every bind and captures this item, so a recycled row opens the
        // order it currently shows, not the order it showed before.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only the item's chance_id is passed to the detail screen, together with the
                // row's context.
                CarOrderDetailActivity.start(holder.itemView.getContext(), item.chance_id);
            }
        });
        // Both branches load an image into the same avatar view, so a recycled row never keeps the
        // previous planner's picture. With a planner, the URL loads over the my_avatar_default
        // placeholder. Without one, the plan_default_avatar resource is used.
        if (item.planner != null) {
            ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.planner.avatar)
                    .setPlaceholderResId(R.drawable.my_avatar_default).centerCrop().noTransform()
                    .into(CarOrderHolder.getAvatar(holder));
        } else {
            ImageLoader2.withContext(holder.itemView.getContext()).setResourceId(R.drawable.plan_default_avatar)
                    .centerCrop().noTransform().into(CarOrderHolder.getAvatar(holder));
        }
        // An empty string is set when there is no planner, which clears any name left on a
        // recycled row.
        CarOrderHolder.getPlannerName(holder).setText(item.planner != null ? item.planner.name : "");
        CarOrderHolder.getTitle(holder).setText(item.title);
        // The date and hotel values are appended to their fixed labels as they are, with no
        // formatting.
        CarOrderHolder.getDate(holder).setText("婚期：" + item.date);
        CarOrderHolder.getHall(holder).setText("场地：" + item.hotel);

        // For each of the three counts, a value above zero shows as "N辆" in the normal text
        // colour, e.g. 2 gives "2辆". Zero or a negative value shows "未添加" in the highlight colour.
        // When trip_num is null, all three show "未添加" in the highlight colour.
        if (item.trip_num != null) {
            if (item.trip_num.customer > 0) {
                CarOrderHolder.getCustomerCar(holder).setText(item.trip_num.customer + "辆");
                CarOrderHolder.getCustomerCar(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            } else {
                CarOrderHolder.getCustomerCar(holder).setText("未添加");
                CarOrderHolder.getCustomerCar(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            }

            if (item.trip_num.supplier > 0) {
                CarOrderHolder.getSupplierCar(holder).setText(item.trip_num.supplier + "辆");
                CarOrderHolder.getSupplierCar(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            } else {
                CarOrderHolder.getSupplierCar(holder).setText("未添加");
                CarOrderHolder.getSupplierCar(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            }

            if (item.trip_num.staff > 0) {
                CarOrderHolder.getWorkerCar(holder).setText(item.trip_num.staff + "辆");
                CarOrderHolder.getWorkerCar(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            } else {
                CarOrderHolder.getWorkerCar(holder).setText("未添加");
                CarOrderHolder.getWorkerCar(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            }
        } else {
            // The three count views are grouped in an array so that one loop applies the same
            // "未添加" text and highlight colour to each of them.
            for (TextView carView : new TextView[]{CarOrderHolder.getCustomerCar(holder), CarOrderHolder.getSupplierCar(holder), CarOrderHolder.getWorkerCar(holder)}) {
                carView.setText("未添加");
                carView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
            }
        }

    }

    @NonNull
    @Override
    public CarOrderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params from the layout file are kept.
        View view = inflater.inflate(R.layout.item_car_order, parent, false);
        return new CarOrderHolder(view);
    }

    /**
     * Looks up each row view once, when the holder is created, so binding does not repeat
     * findViewById for every item.
     */
    public static class CarOrderHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatarView;
        public TextView plannerNameView;
        public TextView titleView;
        public TextView dateView;
        public TextView hallView;
        public TextView customerCarView;
        public TextView supplierCarView;
        public TextView workerCarView;

        public CarOrderHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            plannerNameView = itemView.findViewById(R.id.tv_planner_name);
            titleView = itemView.findViewById(R.id.tv_order_title);
            dateView = itemView.findViewById(R.id.tv_order_date);
            hallView = itemView.findViewById(R.id.tv_order_hall);
            customerCarView = itemView.findViewById(R.id.tv_customer_car);
            supplierCarView = itemView.findViewById(R.id.tv_supplier_car);
            workerCarView = itemView.findViewById(R.id.tv_worker_car);
        }

        /**
         * The static accessors take the holder as an argument and return the field the constructor
         * set, unchanged.
         */
        public static CircleImageView getAvatar(CarOrderHolder holder) {
            return holder.avatarView;
        }

        public static TextView getCustomerCar(CarOrderHolder holder) {
            return holder.customerCarView;
        }

        public static TextView getDate(CarOrderHolder holder) {
            return holder.dateView;
        }

        public static TextView getHall(CarOrderHolder holder) {
            return holder.hallView;
        }

        public static TextView getTitle(CarOrderHolder holder) {
            return holder.titleView;
        }

        public static TextView getPlannerName(CarOrderHolder holder) {
            return holder.plannerNameView;
        }

        public static TextView getSupplierCar(CarOrderHolder holder) {
            return holder.supplierCarView;
        }

        public static TextView getWorkerCar(CarOrderHolder holder) {
            return holder.workerCarView;
        }

    }
}
