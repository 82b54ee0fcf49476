/*
 * Binds an image category header that shows the title followed by a count.
 */
package app.hotel.adapter;

import me.drakeet.multitype.ItemViewBinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.hotel.bean.HotelImageTypeItem;

public class HotelImageTypeAdapter extends ItemViewBinder<HotelImageTypeItem, HotelImageTypeAdapter.ImageTypeViewHolder> {

    public static class ImageTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView typeView;

        public ImageTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.tv_type);
        }
    }

    @NonNull
    @Override
    public ImageTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hotel_image_type, parent, false);
        return new ImageTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageTypeViewHolder holder, @NonNull HotelImageTypeItem item) {
        // When a list is present its size gives the count; otherwise the item's size field is
        // used. A title "Lobby" with five images shows "Lobby · 5".
        if(item.list != null){
            //计算数组长度
            holder.typeView.setText(item.title + " · " + item.list.size());
        } else {
            holder.typeView.setText(item.title + " · " + item.size);
        }
    }
}
