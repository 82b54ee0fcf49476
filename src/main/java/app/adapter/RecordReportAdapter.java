/*
 * Binds one recording question of a report: its title, the recorded file's name, and controls to
 * record or play. Tapping the add or edit view calls onRecordClick, and tapping play calls
 * onPlayClick. Each call passes the bound RecordReportItem and happens only when a listener is
 * set. Whether questionItem.file_name is empty decides whether the add button or the sound layout
 * is shown.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.RecordReportItem;

import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

/**
 * 录制报告
 */
public class RecordReportAdapter extends ItemViewBinder<RecordReportItem, RecordReportAdapter.RecordReportViewHolder> {

    /**
     * Checked at click time, so while it is null, every tap does nothing.
     */
    public RecordReportListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull RecordReportViewHolder holder, @NonNull RecordReportItem item) {
        RecordReportViewHolder.getTitleView(holder).setText(item.questionItem.title);
        RecordReportViewHolder.getValueView(holder).setText(item.questionItem.file_name);
        // Add and edit both lead to onRecordClick with the same item, so the receiver cannot tell
        // from the callback which one was tapped.
        RecordReportViewHolder.getAddView(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onRecordClick(item);
                }
            }
        });
        RecordReportViewHolder.getEditView(holder).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onRecordClick(item);
                }
            }
        });
        // A non-empty file_name shows the sound layout with its play control and hides the add
        // button. An empty or null name shows add and hides the sound layout. This binder never
        // changes the edit view's visibility.
        if (!TextUtils.isEmpty(item.questionItem.file_name)) {
            RecordReportViewHolder.getAddView(holder).setVisibility(View.GONE);
            RecordReportViewHolder.getSoundLayout(holder).setVisibility(View.VISIBLE);
            // The play listener is attached only when a file name is present.
            RecordReportViewHolder.getPlayView(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPlayClick(item);
                    }
                }
            });
        } else {
            RecordReportViewHolder.getAddView(holder).setVisibility(View.VISIBLE);
            RecordReportViewHolder.getSoundLayout(holder).setVisibility(View.GONE);
        }
    }

    @Override
    public @NonNull RecordReportViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_record_report, parent, false);
        return new RecordReportViewHolder(itemView);
    }

    public RecordReportAdapter setClickListener(RecordReportListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public static class RecordReportViewHolder extends RecyclerView.ViewHolder {
        public ImageView addView;
        public ImageView editView;
        public LinearLayout soundLayout;
        public TextView titleView;
        public TextView valueView;
        public TextView playView;

        public RecordReportViewHolder(View itemView) {
            super(itemView);
            addView = itemView.findViewById(R.id.iv_add);
            editView = itemView.findViewById(R.id.iv_edit);
            soundLayout = itemView.findViewById(R.id.ll_sound);
            titleView = itemView.findViewById(R.id.tv_title);
            valueView = itemView.findViewById(R.id.tv_value);
            playView = itemView.findViewById(R.id.tv_play);
        }

        public static ImageView getAddView(RecordReportViewHolder holder) {
            return holder.addView;
        }

        public static ImageView getEditView(RecordReportViewHolder holder) {
            return holder.editView;
        }

        public static LinearLayout getSoundLayout(RecordReportViewHolder holder) {
            return holder.soundLayout;
        }

        public static TextView getPlayView(RecordReportViewHolder holder) {
            return holder.playView;
        }

        public static TextView getTitleView(RecordReportViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getValueView(RecordReportViewHolder holder) {
            return holder.valueView;
        }
    }

    /**
     * Receives taps from every row. Both methods get the row's RecordReportItem, whose
     * questionItem holds the title and file_name shown in that row.
     */
    public interface RecordReportListener {
        void onRecordClick(RecordReportItem item);

        void onPlayClick(RecordReportItem item);
    }
}
