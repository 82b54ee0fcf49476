/*
 * Shows one user per row in a customer search list and reports a debounced tap through
 * CustomerClickListener.onUserSelected. The name line is the user's name, with the alias in
 * brackets when one is set. With displayMode "show_driver", the city is appended and a duty line
 * lists the user's duty entries. Any other or unset mode leaves the city out and hides the duty
 * line. The overtime label is hidden on every bind.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;

public class SearchCustomerBinder extends ItemViewBinder<UserBean, SearchCustomerBinder.SearchCustomerHolder> {
    private CustomerClickListener clickListener;
    //显示模式
    private String displayMode;

    public interface CustomerClickListener {
        void onUserSelected(UserBean user);
    }

    @NonNull
    @Override
    public SearchCustomerHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new SearchCustomerHolder(layoutInflater.inflate(R.layout.item_search_customer, viewGroup, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SearchCustomerHolder holder, @NonNull UserBean user) {
        String showName = user.name;
        // For name "A" and alias "B" the result is "A(B)". With city "C" in "show_driver" mode it
        // becomes "A(B) - C".
        if (!TextUtils.isEmpty(user.alias_name)) {
            showName = user.name + "(" + user.alias_name + ")";
        }
        //显示所在城市
        if (!TextUtils.isEmpty(user.city) && "show_driver".equals(displayMode)) {
            showName = showName + " - " + user.city;
        }

        //名称
        holder.getNameView().setText(showName);

        //隐藏超期
        holder.getOvertimeView().setVisibility(View.GONE);

        // Taps made while no listener is set are dropped.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onUserSelected(user);
                }
            }
        });

        //司机值班
        if (!CollectionUtils.isEmpty(user.duty_list) && "show_driver".equals(displayMode)) {
            holder.getDutyView().setVisibility(View.VISIBLE);
            String showDuty = "值班: ";
            for (int i = 0; i < user.duty_list.size(); i++) {
                // Each entry loses its first five characters, so "abcdefg" contributes "fg"; an
                // entry shorter than five characters makes substring throw. Entries are joined
                // with "," and no trailing comma, so "12345xy" and "12345zz" give "值班: xy,zz".
                showDuty = showDuty + user.duty_list.get(i).substring(5,(user.duty_list.get(i).length()));
                if (i != user.duty_list.size() - 1) {
                    showDuty = showDuty + ",";
                }
            }
            holder.getDutyView().setText(showDuty);
        } else {
            holder.getDutyView().setVisibility(View.GONE);
        }


    }

    public static class SearchCustomerHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView overtimeView;
        private TextView dutyView;

        public SearchCustomerHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            overtimeView = itemView.findViewById(R.id.tv_overtime);
            dutyView = itemView.findViewById(R.id.tv_duty);
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getOvertimeView() {
            return overtimeView;
        }

        public TextView getDutyView() {
            return dutyView;
        }
    }

    /**
     * Both setters return this for chaining. displayMode is read at bind time, so it must be set
     * before rows are bound to affect them.
     */
    public SearchCustomerBinder setClickListener(CustomerClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public SearchCustomerBinder setDisplayMode(String mode) {
        this.displayMode = mode;
        return this;
    }
}
