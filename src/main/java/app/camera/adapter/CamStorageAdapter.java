/*
 * Shows each storage entry's name in a single text row. A debounced tap on the name hands that
 * entry to the binder's action listener, if one has been set.
 */
package app.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamStoragesItem;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;

public class CamStorageAdapter extends ActionItemBinder<CamStoragesItem, CamStorageAdapter.CamStorageViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull CamStorageViewHolder holder, @NonNull final CamStoragesItem item) {
        holder.nameText.setText(item.name);
        holder.nameText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener is inherited from ActionItemBinder. The null check lets rows bind
                // and take taps even when no listener was set.
                if (listener != null) {
                    listener.onAction(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public CamStorageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is inflated against the parent for its layout params but left unattached,
        // because RecyclerView attaches item views itself.
        View root = inflater.inflate(R.layout.item_cam_storages, parent, false);
        return new CamStorageViewHolder(root);
    }

    public static class CamStorageViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public CamStorageViewHolder(@NonNull View itemView) {
            super(itemView);

            this.nameText = itemView.findViewById(R.id.tv_main);
        }
    }
}
