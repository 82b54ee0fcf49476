/*
 * Binds one OrderCollectMoreItem sub-entry: a circular avatar loaded with Glide, a title, a time,
 * and a signed amount. The amount's sign decides both its text and its color. Values parsed as
 * zero or more get a leading plus, while negative values keep their own minus, and each case uses
 * a different color resource. Rows have no click handling.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.OrderCollectMoreItem;
import de.hdodenhof.circleimageview.CircleImageView;
import me.drakeet.multitype.ItemViewBinder;
import number.NumberParser;

public class OrderCollectMoreAdapter extends ItemViewBinder<OrderCollectMoreItem, OrderCollectMoreAdapter.OrderCollectMoreHolder> {


    @Override
    public void onBindViewHolder(@NonNull OrderCollectMoreHolder holder, @NonNull OrderCollectMoreItem item) {

        // Glide shows the default avatar as a placeholder while loading, crops to a circle and
        // skips the fade animation. A recycled row therefore shows the placeholder until its own
        // avatar arrives.
        com.bumptech.glide.Glide.with(holder.itemView.getContext())
                .load(item.avatar)
                .placeholder(R.drawable.my_avatar_default)
                .circleCrop()
                .dontAnimate()
                .into(holder.getAvatar());


        holder.getTitle().setText(item.title);

        holder.getTime().setText(item.time);

        // NumberParser.parse only decides the sign, and the raw string is displayed either way.
        // For example, "200" shows as +200元 and "-50" as -50元. Zero counts as non-negative and
        // also gets a plus.
        if (NumberParser.parse(item.amount) >= 0) {
            holder.getAmount().setText("+" + item.amount + "元");
            holder.getAmount().setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
        } else {
            holder.getAmount().setText(item.amount + "元");
            holder.getAmount().setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.f75c6a));
        }

    }

    @NonNull
    @Override
    public OrderCollectMoreHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_collect_more, parent, false);
        return new OrderCollectMoreHolder(view);
    }


    public static class OrderCollectMoreHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView title;
        private TextView time;
        private TextView amount;

        public OrderCollectMoreHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
            amount = itemView.findViewById(R.id.tv_amount);
        }

        public CircleImageView getAvatar() {
            return avatar;
        }

        public TextView getAmount() {
            return amount;
        }

        public TextView getTime() {
            return time;
        }

        public TextView getTitle() {
            return title;
        }
    }
}
