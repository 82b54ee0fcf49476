/*
 * Binds one music track row: the name, a round cover image, a play button and a duration label.
 * Tapping the cover toggles the play button's selected state, stores it in item.is_play and passes
 * the item to the action listener, which MusicListTypeAdapter supplies. Tracks the customer picked
 * themselves (is_self_select "1") refuse playback with a toast. A long press on the name copies it
 * to the clipboard. On each bind the button state is taken from is_show_pause, so after a rebind
 * the button reflects that field, not the last tap.
 */
package app.customer.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.bean.MusicListItem;
import com.peltebex.halozhuge.utils.SpanUtils;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import app.image2.ImageLoader2;
import app.util3.DateUtils2;
import app.toast.ToastUtil;
import app.util.ResourceUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class MusicListAdapter extends ActionItemBinder<MusicListItem, MusicListAdapter.MusicViewHolder> {

    /**
     * 里面数据的参数设置
     *
     * @param viewHolder ViewItem的ViewHolder 对里面的控件进行获取设定,需要注意的是，要继承RecyclerView.ViewHolder
     * @param item       Item的数据JavaBean
     */
    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder viewHolder, @NonNull final MusicListItem item) {
        viewHolder.title.setText(item.music_name);
        SpanUtils.with(viewHolder.itemView.getContext()).attach(viewHolder.title);
        viewHolder.title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is null, and the copied text is whatever the title view shows at
                // the moment of the press, not a value captured at bind.
                ClipData clipData = ClipData.newPlainText(null, viewHolder.title.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Copy_succeeded));
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        // 设置封面
        ImageLoader2.withContext(viewHolder.itemView.getContext())
                .setUrl(item.music_cover)
                .setErrorResId(com.peltebex.app.R.color.a8e8e8e)
                .setPlaceholderResId(com.peltebex.app.R.color.a8e8e8e)
                .centerCrop()
                .noTransform()
                .into(viewHolder.cover);


        // 点击封面切换播放状态
        viewHolder.cover.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Self-selected tracks return before touching the button, so neither the selected
                // state nor is_play changes and the listener is not called.
                if ("1".equals(item.is_self_select)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.The_music_selected_by_the_customer_cannot_be_played));
                    return;
                }
                // The new state is the inverse of what the button shows now: a button showing
                // selected becomes unselected and is_play becomes false.
                boolean isSelected = !viewHolder.playButton.isSelected();
                viewHolder.playButton.setSelected(isSelected);
                item.is_play = isSelected;
                // actionListener is inherited from ActionItemBinder and may be unset, in which
                // case the toggle only changes the button.
                if (actionListener != null) {
                    actionListener.onAction(item);
                }
            }
        });

        // 设置音乐时长
        if ("1".equals(item.is_self_select)) {
            // Self-selected tracks get no play button and a fixed label instead of a duration,
            // with the normal dark title colour.
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.duration.setText(R.string.Customer_choice);
            viewHolder.title.setTextColor(Color.parseColor("#373C42"));
        } else {
            viewHolder.playButton.setVisibility(View.VISIBLE);
            viewHolder.duration.setText(DateUtils2.formatDurationMixed(item.music_duration));
            // Every branch sets both the title colour and the button state, so a recycled row
            // never keeps the previous track's highlight; is_show_pause "1" gives the blue title
            // and the selected button.
            if ("1".equals(item.is_show_pause)) {
                viewHolder.title.setTextColor(Color.parseColor("#0C8EFF"));
                viewHolder.playButton.setSelected(true);
            } else {
                viewHolder.title.setTextColor(Color.parseColor("#373C42"));
                viewHolder.playButton.setSelected(false);
            }
        }

    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_music, parent, false);
        return new MusicViewHolder(itemView);
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        /**
         * The cover view receives both the image and the play-toggle tap.
         */
        public CircleImageView cover;
        public FrameLayout coverFrame;
        public ImageView playButton;
        public TextView title;
        public TextView duration;

        public MusicViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
            playButton = itemView.findViewById(R.id.iv_play);
            duration = itemView.findViewById(R.id.tv_time_length);
            coverFrame = itemView.findViewById(R.id.fl_cover);
        }
    }
}
