/*
 * Lists video meetings as rows with a title, a status, a copyable meeting code and an optional
 * count of recordings. onCreateViewHolder inflates the row and caches its views. onBindViewHolder
 * fills them per item and wires two taps. A tap on the code line copies the meeting code. A tap
 * anywhere else on the row goes to the inherited actionListener.
 */
package app.customer.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.TencentMeetingItem;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;

/**
 * 腾讯会议列表适配器
 */

public class TencentMeetingAdapter extends ActionItemBinder<TencentMeetingItem, TencentMeetingAdapter.TencentMeetingViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull TencentMeetingViewHolder holder, @NonNull final TencentMeetingItem item) {
        // The subtitle is a localized label, a full-width colon and the raw meeting code, for
        // example "<label>：12345".
        holder.subtitleView.setText(ResourceUtil.getStringValue(R.string.Video_conference_number) + "：" + item.meeting_code);
        // The top divider is hidden on the first row and shown on every other one. Both branches
        // set it because holders are reused at different positions.
        if (getPosition(holder) == 0) {
            holder.lineTopView.setVisibility(View.GONE);
        } else {
            holder.lineTopView.setVisibility(View.VISIBLE);
        }
        // The count is shown only when file_url has entries. For a null or empty list the view is
        // hidden, so no count text is set.
        if (!CollectionUtils.isEmpty(item.file_url)) {
            holder.numView.setVisibility(View.VISIBLE);
            //中文
            if (LocaleUtil.isChineseLocale()) {
                // In a Chinese locale three files show "共3个录屏", and otherwise they show "3
                // recording screens in total". The text is built inline rather than taken from
                // resources.
                holder.numView.setText("共" + item.file_url.size() + "个录屏");
            } else {
                holder.numView.setText(item.file_url.size() + " recording screens in total");
            }
        } else {
            holder.numView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.title);
        holder.statusView.setText(item.status);

        // Only the subtitle copies. It copies meeting_code itself, without the label prefix.
        holder.subtitleView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, item.meeting_code));
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Copy_succeeded));
            }
        });
        // A tap on the row passes the whole item to actionListener, and does nothing while no
        // listener is set.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public TencentMeetingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_tencent_meeting_list, parent, false);
        return new TencentMeetingViewHolder(itemView);
    }


    public static class TencentMeetingViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, subtitleView, statusView, numView;
        private View lineTopView;

        public TencentMeetingViewHolder(View itemView) {
            super(itemView);
            lineTopView = itemView.findViewById(R.id.line_top);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            statusView = itemView.findViewById(R.id.tv_status);
            numView = itemView.findViewById(R.id.tv_num);
        }

    }
}
