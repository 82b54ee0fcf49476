/*
 * Binds the header card of a rank list. The holder sizes its container once from the screen width,
 * and each bind writes the date the data was last updated.
 */
package app.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.RankData;
import com.peltebex.halozhuge.view.BlurView;

import me.drakeet.multitype.ItemViewBinder;
import screen.ScreenUtils;
import app.util2.ImageSizeUtils;

public class RankTopAdapter extends ItemViewBinder<RankData, RankTopAdapter.RankTopViewHolder> {

    public BlurView blurView;

    public RankTopAdapter(BlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public void onBindViewHolder(@NonNull RankTopViewHolder holder, @NonNull RankData item) {
        String month = "-";
        // updated_at is split on "-", and its first two parts become month and day, so "a-b" gives
        // "a月b日". When updated_at is empty or null, "-" is shown instead.
        if (!TextUtils.isEmpty(item.updated_at)) {
            String[] split = item.updated_at.split("-");
            month = split[0] + "月" + split[1] + "日";
        }
        holder.getDateText().setText("数据更新于" + month);
    }

    @NonNull
    @Override
    public RankTopAdapter.RankTopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_rank_top, parent, false);
        return new RankTopViewHolder(view);
    }

    public static class RankTopViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout container;

        public TextView dateText;

        public RankTopViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            container = itemView.findViewById(R.id.fl_item);

            // The height is computed once per holder through ImageSizeUtils.getScaledHeight from
            // 1125, 540 and the screen width, so binds never resize the card.
            int width = ScreenUtils.getScreenWidth(itemView.getContext());
            int height = ImageSizeUtils.getScaledHeight(1125, 540, width);
            container.getLayoutParams().height = height;
        }

        private TextView getDateText() {
            return dateText;
        }
    }
}
