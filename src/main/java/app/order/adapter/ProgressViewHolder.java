/*
 * Holds the header views shared by progress entries, each found by id once when the holder is
 * created. ProgressItemBinder writes into these fields, and subclasses such as ImageViewHolder add
 * their own views after calling this constructor. If a layout lacks one of these ids, that field
 * is left null.
 */
package app.order.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProgressViewHolder extends RecyclerView.ViewHolder {

    public TextView timeView;
    public CircleImageView avatarView;
    public TextView nameView;
    public LinearLayout contentLayout;
    public TextView titleView;
    public TagFlowLayout atTagLayout;
    public TagFlowLayout isAtTagLayout;

    public ProgressViewHolder(@NonNull View v) {
        super(v);
        timeView = v.findViewById(R.id.tv_time);
        avatarView = v.findViewById(R.id.iv_avatar);
        nameView = v.findViewById(R.id.tv_name);
        contentLayout = v.findViewById(R.id.ll_content);
        titleView = v.findViewById(R.id.tv_title);
        atTagLayout = v.findViewById(R.id.tfl_at);
        isAtTagLayout = v.findViewById(R.id.tfl_is_at);
    }
}
