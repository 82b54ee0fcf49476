/*
 * Shows USB files as rows with a path and a checkbox; tapping either the checkbox or the row flips
 * the item's is_checked flag. The item model holds the selection and the checkbox is only redrawn
 * from it, so a selection survives scrolling and can be read back from the items.
 */
package app.usb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.usbotg.bean.USBFileItem;
import ui.click.DebouncedClickListener;

public class UsbFileAdapter extends ActionItemBinder<USBFileItem, UsbFileAdapter.UsbFileViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull UsbFileViewHolder holder, @NonNull USBFileItem item) {
        UsbFileViewHolder.getNameView(holder).setText(item.path);
        // The checkbox is set from the model before the listeners are attached, so a recycled
        // holder never shows the previous item's tick.
        UsbFileViewHolder.getCheckBox(holder).setChecked(item.is_checked);
        // Each bind replaces the old listeners with ones that capture this item, so clicks on a
        // reused row change only the item shown now.
        UsbFileViewHolder.getCheckBox(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A click on the checkbox toggles it by itself first; flipping the flag and then
                // setting checked to the new value keeps both in step, e.g. false becomes true for
                // both.
                item.is_checked = !item.is_checked;
                UsbFileViewHolder.getCheckBox(holder).setChecked(item.is_checked);
            }
        });
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                item.is_checked = !item.is_checked;
                // The row click has no built-in toggle of its own, so here setChecked is what
                // moves the checkbox to match the flipped flag.
                UsbFileViewHolder.getCheckBox(holder).setChecked(item.is_checked);
            }
        });
    }

    @NonNull
    @Override
    public UsbFileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_u_s_b_file, parent, false);
        return new UsbFileViewHolder(itemView);
    }

    public static class UsbFileViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public CheckBox checkBox;

        public UsbFileViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.cb_main);
        }

        public static TextView getNameView(UsbFileViewHolder holder) {
            return holder.nameView;
        }

        public static CheckBox getCheckBox(UsbFileViewHolder holder) {
            return holder.checkBox;
        }
    }
}
