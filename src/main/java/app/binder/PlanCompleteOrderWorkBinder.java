/*
 * Binds a PlanCompleteOrderWorkItem to a supplier work row showing the supplier type name,
 * supplier name and file size, plus a type icon and a copy button. Each bind wires the copy button
 * through a debounced listener to the static copyUrl, which forwards to copyToClipboard on the
 * same binder. That method puts the item's url on the system clipboard and shows a toast whether
 * or not it succeeded. The size text gets a lighter color when it is exactly "0", and the icon is
 * chosen from supplier_type.
 */
package app.binder;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.PlanCompleteOrderWorkItem;

import app.toast.ToastUtil;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class PlanCompleteOrderWorkBinder extends ItemViewBinder<PlanCompleteOrderWorkItem, PlanCompleteOrderWorkBinder.PlanCompleteOrderWorkHolder> {
    // 复制网址
    public static void copyUrl(PlanCompleteOrderWorkBinder binder, Context context, String url) {
        binder.copyToClipboard(context, url);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanCompleteOrderWorkHolder holder, @NonNull PlanCompleteOrderWorkItem item) {
        // Each bind replaces the previous listener with one that captures this item. A recycled
        // holder therefore copies the url of the row it currently shows.
        PlanCompleteOrderWorkHolder.getCopyView(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                copyUrl(PlanCompleteOrderWorkBinder.this, v.getContext(), item.url);
            }
        });
        PlanCompleteOrderWorkHolder.getCateView(holder).setText(item.supplier_type_name);
        PlanCompleteOrderWorkHolder.getTitleView(holder).setText(item.supplier_name);
        PlanCompleteOrderWorkHolder.getStorageView(holder).setText(item.file_size);
        // Only the exact string "0" selects c7ccd4. Values such as "0.0", "0KB" or null fall
        // through to a373C42.
        if ("0".equals(item.file_size)) {
            PlanCompleteOrderWorkHolder.getStorageView(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.c7ccd4));
        } else {
            PlanCompleteOrderWorkHolder.getStorageView(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
        }
        // Set visible before the switch because the default branch hides the icon, and a recycled
        // holder may still be GONE from an earlier row.
        PlanCompleteOrderWorkHolder.getCateIconView(holder).setVisibility(View.VISIBLE);
        // supplier_type must be non-null, since a String switch throws on null. "cameraman" and
        // "photographer" get their icons; any other value hides the icon.
        switch (item.supplier_type) {
            case "cameraman":
                PlanCompleteOrderWorkHolder.getCateIconView(holder).setImageResource(R.drawable.plan_shoot);
                break;
            case "photographer":
                PlanCompleteOrderWorkHolder.getCateIconView(holder).setImageResource(R.drawable.plan_photograph);
                break;
            default:
                PlanCompleteOrderWorkHolder.getCateIconView(holder).setVisibility(View.GONE);
                break;
        }
    }

    // 复制到粘贴板
    public final void copyToClipboard(Context context, String content) {
        // 检查是否存在该url
        if (TextUtils.isEmpty(content)) {
            // A null or empty url stops here with a toast, and the clipboard keeps whatever it
            // held before.
            ToastUtil.showToastWithoutContext("链接不存在，无法复制");
            return;
        }
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The url replaces the current clipboard text, and only then is the success toast shown.
        cmb.setText(content);
        ToastUtil.showToastWithoutContext("复制成功");
    }

    @NonNull
    @Override
    public PlanCompleteOrderWorkHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_plan_complete_order_work, parent, false);
        return new PlanCompleteOrderWorkHolder(root);
    }

    public static class PlanCompleteOrderWorkHolder extends RecyclerView.ViewHolder {
        public TextView cateView;
        public TextView copyView;
        public TextView storageView;
        public TextView titleView;
        public ImageView cateIconView;

        public PlanCompleteOrderWorkHolder(@NonNull View itemView) {
            super(itemView);
            cateView = itemView.findViewById(R.id.tv_cate);
            copyView = itemView.findViewById(R.id.tv_copy);
            storageView = itemView.findViewById(R.id.tv_storage);
            titleView = itemView.findViewById(R.id.tv_title);
            cateIconView = itemView.findViewById(R.id.iv_cate);
        }

        public static ImageView getCateIconView(PlanCompleteOrderWorkHolder holder) {
            return holder.cateIconView;
        }

        public static TextView getCateView(PlanCompleteOrderWorkHolder holder) {
            return holder.cateView;
        }

        public static TextView getCopyView(PlanCompleteOrderWorkHolder holder) {
            return holder.copyView;
        }

        public static TextView getStorageView(PlanCompleteOrderWorkHolder holder) {
            return holder.storageView;
        }

        public static TextView getTitleView(PlanCompleteOrderWorkHolder holder) {
            return holder.titleView;
        }
    }
}
