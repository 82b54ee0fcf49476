/*
 * Binds each tile of the execution-task grid to its cover image and title, and turns a tap into
 * navigation chosen by the row's adapter position rather than by anything in the bound item.
 * onCreateViewHolder inflates item_execution_task, and the holder looks up the cover and title
 * views once. onBindViewHolder then fills them and installs a debounced click listener on every
 * bind. A Callback can be stored through setListener, which returns the binder for chaining.
 * showChooseOrderDialog builds a bottom-anchored order-picker dialog that closes itself when an
 * order is chosen.
 */
package app.binder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;
import com.peltebex.halozhuge.clockin.OrderSelectActivityV3;
import com.peltebex.halozhuge.clockin.bean.ClockInChooseOrderItem;
import com.peltebex.halozhuge.clockin.dialog.ClockInChooseOrderDialog;
import com.peltebex.halozhuge.detail.FinanceStatisticsActivity;
import com.peltebex.halozhuge.execute.CarManageActivityV2;
import com.peltebex.halozhuge.execute.ImageDeliveryActivity;
import com.peltebex.halozhuge.homepage.bean.ExecutionTaskItem;
import com.peltebex.halozhuge.monitor.MonitorListActivity;
import com.peltebex.halozhuge.shopping.clothes.ClothesAppointListActivity;
import com.peltebex.halozhuge.shopping.clothes.ClothesListActivityV3;
import com.peltebex.hldialog.HLBaseCustomDialog;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class ExecutionTaskBinder extends ItemViewBinder<ExecutionTaskItem, ExecutionTaskBinder.ExecutionTaskHolder> {

    @NonNull
    @Override
    public ExecutionTaskHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; passing
        // parent still lets the layout's own params apply.
        View root = inflater.inflate(R.layout.item_execution_task, parent, false);
        return new ExecutionTaskHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final ExecutionTaskHolder holder, @NonNull ExecutionTaskItem item) {

        // The listener is replaced on every bind, and the position is read when the tap happens
        // rather than at bind time, so a moved row routes by where it currently sits. If the
        // holder is detached, getAdapterPosition returns RecyclerView.NO_POSITION (-1), which
        // matches no case. Positions above 7 likewise do nothing.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // each position opens its own entry screen
                switch (holder.getAdapterPosition()) {
                    case 0:
                        OrderSelectActivityV3.start(holder.itemView.getContext());
                        break;
                    case 1:
                        ImageDeliveryActivity.start(holder.itemView.getContext());
                        break;
                    case 2:
                        // Only this entry passes an extra argument, the fixed string "dress", to
                        // the screen it opens.
                        ClothesAppointListActivity.start(holder.itemView.getContext(), "dress");
                        break;
                    case 3:
                        ClothesListActivityV3.start(holder.itemView.getContext());
                        break;
                    case 4:
                        CarManageActivityV2.start(holder.itemView.getContext());
                        break;
                    case 5:
                        // Position 5 does not start a screen here; it hands the context to
                        // CameraUSBHomeActivity.requestStoragePermission.
                        CameraUSBHomeActivity.requestStoragePermission(holder.itemView.getContext());
                        break;
                    case 6:
                        MonitorListActivity.openMonitorList(holder.itemView.getContext());
                        break;
                    case 7:
                        FinanceStatisticsActivity.start(holder.itemView.getContext());
                        break;
                }
            }
        });
        // The cover is loaded from item.src at the SMALL size, and the title text comes straight
        // from item.title.
        ExecutionTaskHolder.getCover(holder).loadResource(item.src, HLLoadingImageView.Type.SMALL);
        ExecutionTaskHolder.getTitle(holder).setText(item.title);
    }

    /**
     * Caches the two child views found by id at construction so that binds do not search the
     * hierarchy again.
     */
    public static class ExecutionTaskHolder extends RecyclerView.ViewHolder {

        public HLLoadingImageView cover;
        public TextView title;

        public ExecutionTaskHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
        }

        public static HLLoadingImageView getCover(ExecutionTaskHolder holder) {
            return holder.cover;
        }

        public static TextView getTitle(ExecutionTaskHolder holder) {
            return holder.title;
        }
    }

    public Callback<ExecutionTaskItem> listener;

    /**
     * Stores the callback and returns this binder, so registration and setup can be written as one
     * chained expression.
     */
    public ExecutionTaskBinder setListener(Callback<ExecutionTaskItem> listener) {
        this.listener = listener;
        return this;
    }

    // 显示选择订单的弹窗
    public final void showChooseOrderDialog(Context context) {
        // 创建一个列表并填充数据
        List<ClockInChooseOrderItem> list = new ArrayList<>();
        // The picker list gets two default-constructed entries, so its size is 2 and the height
        // rule below chooses WRAP_CONTENT instead of dp_344.
        list.add(new ClockInChooseOrderItem());
        list.add(new ClockInChooseOrderItem());

        // 创建弹窗的回调
        ClockInChooseOrderDialog.OrderChooseListener listener = new ClockInChooseOrderDialog.OrderChooseListener() {
            @Override
            public void onOrderChosen(ClockInChooseOrderItem item, HLBaseCustomDialog hlBaseCustomDialog) {
                // Choosing any entry only dismisses the dialog; the chosen item is passed nowhere
                // else.
                hlBaseCustomDialog.dismiss();
            }
        };

        // 创建并显示弹窗
        new ClockInChooseOrderDialog(context, list, listener)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom).setCancelable(true)
                .setOutsideTouchable(true)
                .setGravity(Gravity.BOTTOM) // 设置弹窗位置在底部
                .setHeight(CollectionUtils.size(list) > 5 ? (int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_344) : ViewGroup.LayoutParams.WRAP_CONTENT) // 设置高度
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT) // 设置宽度
                .setCanceledOnTouchOutside(true)
                .show(); // 显示弹窗
    }

}
