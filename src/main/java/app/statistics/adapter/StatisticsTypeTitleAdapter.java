/*
 * Binds a StatisticsTypeTitleItem as a section-title row, copying its title into the layout's
 * title TextView; it has no click handling and holds no state.
 */
package app.statistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.StatisticsTypeTitleItem;

import me.drakeet.multitype.ItemViewBinder;

public class StatisticsTypeTitleAdapter extends ItemViewBinder<StatisticsTypeTitleItem, StatisticsTypeTitleAdapter.StatisticsTypeTitleHolder> {


    @Override
    public void onBindViewHolder(@NonNull StatisticsTypeTitleHolder holder, @NonNull StatisticsTypeTitleItem item) {
        holder.titleView.setText(item.title);
    }

    @NonNull
    @Override
    public StatisticsTypeTitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        final View root = inflater.inflate(R.layout.item_sample_photo_video_type_title, parent, false);
        return new StatisticsTypeTitleHolder(root);
    }


    /**
     * Looks up the title view once when the holder is created, so each bind avoids a repeated
     * findViewById.
     */
    public static class StatisticsTypeTitleHolder extends RecyclerView.ViewHolder {

        private TextView titleView;


        public StatisticsTypeTitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }


    }

}
