/*
 * Binds a RoutePlanItem to a trip card inflated from item_route_plan. The card shows the start and
 * end positions, time, chance id and date, the two names and phone numbers from the order, and
 * planner and driver names with avatars. The binding lives in the public static bindItem, which
 * works on any RoutePlanViewHolder without an adapter instance. onBindViewHolder passes isClick
 * true, which adds a row tap that checks the start time and can_click before opening
 * TrackQueryActivity. A tap on either phone number goes through callPhone. applyColorSpans is a
 * separate static helper that recolors a TextView's text at given offsets.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.TrackQueryActivity;
import com.peltebex.halozhuge.execute.bean.RoutePlanItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.List;

public class RoutePlanAdapter extends ItemViewBinder<RoutePlanItem, RoutePlanAdapter.RoutePlanViewHolder> {

    public static void bindItem(@NonNull RoutePlanViewHolder holder, @NonNull RoutePlanItem item, boolean isClick) {
        holder.startPosition.setText(item.start_position_name);
        holder.endPosition.setText(item.end_position_name);
        holder.time.setText(item.time);
        // item.order must be non-null for every field this method reads from it; unlike planner
        // and driver, it is not checked.
        holder.chanceDate.setText(item.order.chance_id + "-" + item.order.date);
        holder.brideName.setText("新郎：" + item.order.groom_name + "-");
        holder.groomName.setText("新娘：" + item.order.bride_name + "-");
        // An empty number clears the text. The click below still dials the current
        // item's value, even if it is empty.
        if (!TextUtils.isEmpty(item.order.groom_phone)) {
            holder.groomPhone.setText(item.order.groom_phone);
        } else {
            holder.groomPhone.setText("");
        }

        if (!TextUtils.isEmpty(item.order.bride_phone)) {
            holder.bridePhone.setText(item.order.bride_phone);
        } else {
            holder.bridePhone.setText("");
        }

        // Both phone listeners are replaced on every bind, and each reads the number of the item
        // captured in that bind when clicked.
        holder.groomPhone.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                callPhone(item.order.groom_phone, holder.itemView.getContext());
            }
        });

        holder.bridePhone.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                callPhone(item.order.bride_phone, holder.itemView.getContext());
            }
        });

        // A null planner shows "统筹待定" and loads the plan_default_avatar resource instead of a URL.
        // A non-null planner loads its avatar URL, with my_avatar_default as the placeholder.
        if (item.planner != null) {
            holder.plannerName.setText(item.planner.name);
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(item.planner.avatar)
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .centerCrop()
                    .noTransform()
                    .into(holder.plannerAvatar);

        } else {
            holder.plannerName.setText("统筹待定");
            ImageLoader2.withContext(holder.itemView.getContext()).setResourceId(R.drawable.plan_default_avatar).centerCrop().noTransform().into(holder.plannerAvatar);
        }

        // Same split for the driver: a null driver shows "待定" with plan_default_avatar, otherwise
        // its name and avatar URL are used.
        if (item.driver != null) {
            holder.driverName.setText(item.driver.name);
            ImageLoader2.withContext(holder.itemView.getContext())
                    .setUrl(item.driver.avatar)
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .centerCrop()
                    .noTransform()
                    .into(holder.driverAvatar);
        } else {
            holder.driverName.setText("待定");
            ImageLoader2.withContext(holder.itemView.getContext()).setResourceId(R.drawable.plan_default_avatar).centerCrop().noTransform().into(holder.driverAvatar);
        }

        // With isClick false, no row listener is set here; only true installs the start-time and
        // can_click check below.
        if (isClick) {
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {

                    // start stays 0 when parsing throws ParseException, so an unparsable
                    // start_time counts as already started and goes on to the can_click check.
                    long start = 0;
                    try {
                        start = DateUtils2.dateTimeSecondsFormat.parse(item.start_time).getTime();
                        DateUtils2.dateTimeSecondsFormat.parse(item.end_time).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //未开始
                    if (start > System.currentTimeMillis()) {
                        ToastUtil.showToastWithoutContext("行程暂未开始");
                        return;
                    }
                    // can_click is read from the bound item at tap time; false only shows a toast
                    // asking to refresh the list.
                    if (item.can_click) {
                        TrackQueryActivity.startByRoutePlan(holder.itemView.getContext(), item);
                    } else {
                        ToastUtil.showToastWithoutContext("请刷新列表后重试");
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RoutePlanViewHolder holder, @NonNull RoutePlanItem item) {
        bindItem(holder, item, true);
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(String phoneNum, Context context) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is appended as is: an empty number gives "tel:" and a null one gives
        // "tel:null".
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            ToastUtil.showToastMsg(context, context.getResources().getString(com.peltebex.app.R.string.call_phone_device_not_supported));
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RoutePlanViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_route_plan, parent, false);
        return new RoutePlanViewHolder(root);
    }

    public static class RoutePlanViewHolder extends RecyclerView.ViewHolder {
        public TextView chanceDate;
        public TextView time, endPosition, startPosition, brideName, groomName;
        public CircleImageView plannerAvatar, driverAvatar;
        public TextView plannerName, driverName;
        public TextView groomPhone, bridePhone;

        /**
         * Each view is looked up once per inflated card; bindItem writes into these fields on
         * every bind.
         */
        public RoutePlanViewHolder(@NonNull View itemView) {
            super(itemView);
            startPosition = itemView.findViewById(R.id.tv_position_start);
            endPosition = itemView.findViewById(R.id.tv_position_end);
            time = itemView.findViewById(R.id.tv_time);
            chanceDate = itemView.findViewById(R.id.tv_chance_date);
            brideName = itemView.findViewById(R.id.tv_bride_groom);
            groomName = itemView.findViewById(R.id.tv_bride);
            driverAvatar = itemView.findViewById(R.id.iv_driver_avatar);
            driverName = itemView.findViewById(R.id.tv_driver_name);
            plannerAvatar = itemView.findViewById(R.id.iv_planner_avatar);
            plannerName = itemView.findViewById(R.id.tv_planner_name);
            groomPhone = itemView.findViewById(R.id.tv_bride_groom_phone);
            bridePhone = itemView.findViewById(R.id.tv_bride_phone);
        }
    }


    /**
     * 按光标偏移位置分段显示不同颜色，每段从上一个偏移值开始，颜色循环使用
     */
    public static void applyColorSpans(TextView tv, List<Integer> cursorPos, @ColorInt Integer... colors) {

        // An empty offset list returns early and leaves the text unchanged.
        if (CollectionUtils.isEmpty(cursorPos)) return;

        CharSequence cs = tv.getText();
        // The builder is made from the plain string, so any spans already on the text are dropped
        // before the new ones are added.
        SpannableStringBuilder style = new SpannableStringBuilder(cs.toString());
        for (int i = 0; i < cursorPos.size(); i++) {
            // Colors cycle by index. Example: offsets [2, 5, 9] with colors c1, c2 give [0,2) c1,
            // [2,5) c2, [5,9) c1. At least one color is required, since i % 0 throws
            // ArithmeticException. Offsets must ascend and stay within the text length for setSpan
            // to accept them.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(colors[i % colors.length]);
            if (i == 0) {
                style.setSpan(colorSpan, 0, cursorPos.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(colorSpan, cursorPos.get(i - 1), cursorPos.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The styled builder replaces the view's text.
        tv.setText(style);
    }

}
