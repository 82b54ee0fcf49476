/*
 * Shows a return-visit order as a header card. One line joins chance_id and customer_name, two
 * lines give the groom's and bride's names and phones from the optional extend block, and two more
 * give the wedding date and venue. The call area is visible only when extend is present. A tap on
 * it passes the whole ReturnVisitOrderData to clickListener, which is registered through
 * setListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.ReturnVisitOrderData;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class ReturnVisitOrderBinder  extends ItemViewBinder<ReturnVisitOrderData, ReturnVisitOrderBinder.ReturnVisitOrderHolder> {
    public Callback<ReturnVisitOrderData> clickListener;
    @Override
    public void onBindViewHolder(@NonNull ReturnVisitOrderHolder holder, @NonNull ReturnVisitOrderData data) {
        holder.getCallLayout().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // clickListener is read at tap time, so it may be set after binding; when it is
                // absent the tap does nothing.
                if (clickListener != null) clickListener.onResult(data);
            }
        });
        // For example, chance_id 12 and customer_name "Li" produce "12-Li".
        holder.getDesc1().setText(data.chance_id + "-" + data.customer_name);
        // The groom and bride lines are written only when extend exists, and the call area that
        // would use those phones is hidden when it does not.
        if (data.extend != null) {
            holder.getDesc2().setText("新郎：" + data.extend.groom_name + "-" + data.extend.groom_phone);
            holder.getDesc3().setText("新娘：" + data.extend.bride_name + "-" + data.extend.bride_phone);
            holder.getCallLayout().setVisibility(View.VISIBLE);
        } else {
            holder.getCallLayout().setVisibility(View.GONE);
        }
        // The date and hotel name are shown as they are, after fixed labels for wedding date and
        // venue.
        holder.getDesc4().setText("婚期：" + data.date);
        holder.getDesc5().setText("场地：" + data.hotel_name);
    }

    @Override
    @NonNull
    public ReturnVisitOrderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_report_visit_report_top, parent, false);
        return new ReturnVisitOrderHolder(v);
    }

    public static class ReturnVisitOrderHolder extends RecyclerView.ViewHolder {
        public LinearLayout callLayout;
        public TextView desc1;
        public TextView desc2;
        public TextView desc3;
        public TextView desc4;
        public TextView desc5;
        public ReturnVisitOrderHolder(View adapter) {
            super(adapter);
            callLayout = adapter.findViewById(R.id.ll_report_call);
            desc1 = adapter.findViewById(R.id.tv_desc1);
            desc2 = adapter.findViewById(R.id.tv_desc2);
            desc3 = adapter.findViewById(R.id.tv_desc3);
            desc4 = adapter.findViewById(R.id.tv_desc4);
            desc5 = adapter.findViewById(R.id.tv_desc5);
        }

        public LinearLayout getCallLayout() {
            return callLayout;
        }

        public TextView getDesc1() {
            return desc1;
        }

        public TextView getDesc2() {
            return desc2;
        }

        public TextView getDesc3() {
            return desc3;
        }

        public TextView getDesc4() {
            return desc4;
        }

        public TextView getDesc5() {
            return desc5;
        }
    }

    /**
     * Stores the callback into clickListener rather than a field named listener, and returns this
     * so the call can be chained at registration.
     */
    public ReturnVisitOrderBinder setListener(Callback<ReturnVisitOrderData> listener) {
        this.clickListener = listener;
        return this;
    }
}
