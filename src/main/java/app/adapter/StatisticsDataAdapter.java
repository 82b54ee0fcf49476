/*
 * Binds one row of a statistics list: an optional avatar, a title, a subtitle, an optional amount,
 * a status line and an optional thumbnail that opens a photo viewer when tapped. Every bind shows
 * or hides each optional view according to whether its string is empty, so a recycled row keeps no
 * view from its previous item. The constructor takes a source string that is stored on the binder.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.StatisticsDataItem;
import com.peltebex.halozhuge.view.ZhugePhotoViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import app.image2.ImageLoader2;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

public class StatisticsDataAdapter extends ItemViewBinder<StatisticsDataItem, StatisticsDataAdapter.StatisticsDataViewHolder> {

    public static class StatisticsDataViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;
        public TextView titleView;
        public TextView idView;
        public TextView amountView;
        public TextView statusView;
        public HLLoadingImageView imageView;

        public StatisticsDataViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            titleView = itemView.findViewById(R.id.tv_title);
            idView = itemView.findViewById(R.id.tv_id);
            amountView = itemView.findViewById(R.id.tv_amount);
            statusView = itemView.findViewById(R.id.tv_status);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StatisticsDataViewHolder holder, @NonNull final StatisticsDataItem item) {
        // An empty or null avatar removes the view with GONE, so the row closes up instead of
        // leaving a gap.
        if (TextUtils.isEmpty(item.avatar)) {
            holder.avatarView.setVisibility(View.GONE);
        } else {
            holder.avatarView.setVisibility(View.VISIBLE);
            ImageLoader2.withContext(holder.itemView.getContext()).setUrl(item.avatar).centerCrop().noTransform().into(holder.avatarView);
        }
        holder.titleView.setText(item.title);
        holder.idView.setText(item.subtitle);

        // The amount is hidden, rather than shown empty, when price is missing.
        if (TextUtils.isEmpty(item.price)) {
            holder.amountView.setVisibility(View.GONE);
        } else {
            holder.amountView.setVisibility(View.VISIBLE);
            holder.amountView.setText(item.price);
        }
        // The status title takes priority over the date. With both set, only the status title
        // shows; with only a date, the date shows in the same view; with neither, the view is
        // hidden.
        if (!TextUtils.isEmpty(item.status_title)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(item.status_title);
        } else if (!TextUtils.isEmpty(item.date)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(item.date);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(item.image)) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.loadImage(item.image, HLLoadingImageView.Type.SMALL);
            // The click listener is set only when there is an image. A row rebound without an
            // image keeps its old listener, but the view is GONE and cannot be tapped.
            holder.imageView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The viewer takes parallel lists, each holding one entry here: the image URL,
                    // position 0 and an empty string. The viewer opens at index 0.
                    List<String> cls = new ArrayList<>();
                    List<Integer> location = new ArrayList<>();
                    List<String> otarget = new ArrayList<>();
                    location.add(0);
                    cls.add(item.image);
                    otarget.add("");
                    ZhugePhotoViewActivity.startWithFeedback(v.getContext(), cls, location, otarget, 0, "1");
                }
            });
        }

    }

    public String source;

    public StatisticsDataAdapter(String source) {
        this.source = source;
    }

    @NonNull
    @Override
    public StatisticsDataViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_statistics_data, parent, false);
        return new StatisticsDataViewHolder(view);
    }
}
