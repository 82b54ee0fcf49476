/*
 * Binds each USB card item to a row showing the absolute path of its file system's root directory.
 * The view holder finds the name view once at creation, and the static getter hands it back on
 * each bind.
 */
package app.usb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.usbotg.bean.USBCardItem;

public class UsbCardAdapter extends ActionItemBinder<USBCardItem, UsbCardAdapter.UsbCardViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull UsbCardViewHolder holder, @NonNull USBCardItem item) {
        // The path is read again on every bind, so a recycled row shows the root of the item now
        // bound, not the previous one.
        UsbCardViewHolder.getNameView(holder).setText(item.fileSystem.getRootDirectory().getAbsolutePath());
    }

    @NonNull
    @Override
    public UsbCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_u_s_b_card, parent, false);
        return new UsbCardViewHolder(itemView);
    }

    public static class UsbCardViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public UsbCardViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
        }

        public static TextView getNameView(UsbCardViewHolder holder) {
            return holder.nameView;
        }
    }
}
