/*
 * Fills one row of a work-meal registration list: an optional header, then the registrant's name,
 * role and type, the time, the diner count and a line for external people. Optional strings pass
 * through nonNull so concatenation never prints "null". The header and the external line are shown
 * or hidden on every bind, so a recycled holder never keeps the visibility of the row it showed
 * before.
 */
package binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.progress.bean.WorkMealRegisterItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One registered work-meal form in WorkMealRegisterListActivity. Only the first form carries the
 * order header (title, sub_title and the two box counts), so the header shows only when a title
 * is set.
 */
public class WorkMealRegisterBinder extends ItemViewBinder<WorkMealRegisterItem, WorkMealRegisterBinder.MealHolder> {

    @NonNull
    @Override
    public MealHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MealHolder(inflater.inflate(R.layout.item_work_meal_register, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MealHolder holder, @NonNull WorkMealRegisterItem item) {
        // Both branches set visibility, so a header shown for one row is hidden again when the
        // holder is rebound to a row without a title.
        if (TextUtils.isEmpty(item.title)) {
            holder.headerLayout.setVisibility(View.GONE);
        } else {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.title);
            holder.subtitleView.setText(item.sub_title);
            // nonNull keeps a missing count from printing as "null". For example, counts "5" and
            // null give "工匠盒饭：5  供应盒饭：".
            holder.boxNumView.setText("工匠盒饭：" + nonNull(item.craftsman_box_num) + "  供应盒饭：" + nonNull(item.supply_box_num));
        }
        // Falls back to user_name when name is empty; a null user gives an empty name.
        holder.nameView.setText(item.user == null ? "" : (TextUtils.isEmpty(item.user.name) ? nonNull(item.user.user_name) : item.user.name));
        // Role and type are joined by one space, so role "A" with a null type_str gives "A ". With
        // no role, only the type shows.
        holder.typeView.setText(TextUtils.isEmpty(item.role) ? nonNull(item.type_str) : item.role + " " + nonNull(item.type_str));
        holder.timeView.setText(item.time);
        holder.numView.setText("用餐人数：" + nonNull(item.num));
        // External people are listed by name after their count; with none the row is hidden.
        if (TextUtils.isEmpty(item.other_num) && (item.external_user == null || item.external_user.isEmpty())) {
            holder.externalView.setVisibility(View.GONE);
        } else {
            StringBuilder names = new StringBuilder();
            // other_num alone can bring the row into this branch, so external_user may still be
            // null here.
            if (item.external_user != null) {
                for (UserBean user : item.external_user) {
                    // The separator goes only between names, never before the first one.
                    if (names.length() > 0) {
                        names.append("、");
                    }
                    names.append(TextUtils.isEmpty(user.name) ? nonNull(user.user_name) : user.name);
                }
            }
            holder.externalView.setVisibility(View.VISIBLE);
            // Names are wrapped in full-width brackets only when at least one was collected. For
            // example, other_num "2" with names A and B gives "外部人员：2（A、B）", and a null other_num
            // with the same names gives "外部人员：（A、B）".
            holder.externalView.setText("外部人员：" + nonNull(item.other_num) + (names.length() > 0 ? "（" + names + "）" : ""));
        }
    }

    private static String nonNull(String s) {
        // Maps null to an empty string so missing values show as nothing in the joined text.
        return s == null ? "" : s;
    }

    public static class MealHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once when the holder is created, so binds do not repeat
         * findViewById.
         */
        public View headerLayout;
        public TextView titleView, subtitleView, boxNumView, nameView, typeView, timeView, numView, externalView;

        public MealHolder(@NonNull View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.ll_header);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            boxNumView = itemView.findViewById(R.id.tv_box_num);
            nameView = itemView.findViewById(R.id.tv_name);
            typeView = itemView.findViewById(R.id.tv_type);
            timeView = itemView.findViewById(R.id.tv_time);
            numView = itemView.findViewById(R.id.tv_num);
            externalView = itemView.findViewById(R.id.tv_external);
        }
    }
}
