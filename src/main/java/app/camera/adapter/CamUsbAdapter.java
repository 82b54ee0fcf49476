/*
 * Shows each USB item's info string in a single text row with no click handling. The holder finds
 * that text view once, when it is created.
 */
package app.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamUSBItem;

import multitype.ActionItemBinder;

public class CamUsbAdapter extends ActionItemBinder<CamUSBItem, CamUsbAdapter.CamUsbViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull CamUsbViewHolder holder, @NonNull CamUSBItem item) {
        holder.infoText.setText(item.info);
    }

    @NonNull
    @Override
    public CamUsbViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching to the parent, since RecyclerView adds item views on its own.
        View root = inflater.inflate(R.layout.item_cam_u_s_b, parent, false);
        return new CamUsbViewHolder(root);
    }

    public static class CamUsbViewHolder extends RecyclerView.ViewHolder {

        public TextView infoText;

        public CamUsbViewHolder(@NonNull View itemView) {
            super(itemView);

            this.infoText = itemView.findViewById(R.id.tv_main);
        }
    }
}
