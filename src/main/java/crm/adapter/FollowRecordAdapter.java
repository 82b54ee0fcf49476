/*
 * Binds one follow-up record to each row of a multitype list. onCreateViewHolder inflates the row,
 * and FollowRecordHolder finds its child views once. onBindViewHolder then fills those cached
 * views from a CustomerChanceRecordItem each time a row is shown or reused. The row at adapter
 * position 0 gets a different text color, timeline icon and line margin from every other row.
 * Because holders are recycled, each visibility, color, margin and click listener that one branch
 * sets is also set or cleared by the opposite branch. When the item has images, the thumbnail
 * shows the first one, and a tap opens a viewer over all of them.
 */
package crm.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.detail.bean.CustomerChanceRecordItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import me.drakeet.multitype.ItemViewBinder;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

// 跟进记录列表项
public class FollowRecordAdapter extends ItemViewBinder<CustomerChanceRecordItem, FollowRecordAdapter.FollowRecordHolder> {

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull FollowRecordHolder holder, @NonNull CustomerChanceRecordItem item) {
        // The section header shows only for a non-empty type_title. Otherwise it is GONE, so the
        // row leaves no blank space where the header would be.
        if (!TextUtils.isEmpty(item.type_title)) {
            FollowRecordHolder.getTypeTitle(holder).setVisibility(View.VISIBLE);
            FollowRecordHolder.getTypeTitle(holder).setText(item.type_title);
        } else {
            FollowRecordHolder.getTypeTitle(holder).setVisibility(View.GONE);
        }

        // The cast requires the line view's parent in item_customer_follow_record to be a
        // FrameLayout, or it throws ClassCastException. The topMargin set below is written into
        // this same params object.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) FollowRecordHolder.getLine(holder).getLayoutParams();

        // 第一条记录高亮显示
        if (getPosition(holder) == 0) {
            // One color is applied to the title, time, user name and description, so all four
            // texts in the first row match. The color resource is resolved through the item view's
            // context.
            int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42);
            FollowRecordHolder.getLeftTitle(holder).setTextColor(color);
            FollowRecordHolder.getTime(holder).setTextColor(color);
            FollowRecordHolder.getProposalNo(holder).setTextColor(color);
            FollowRecordHolder.getDesc(holder).setTextColor(color);
            // Only the row where getPosition(holder) is 0 moves its line down by dp_6. The else branch
            // resets the margin to 0 for reused holders.
            params.topMargin = (int) holder.itemView.getResources().getDimension(com.peltebex.app.R.dimen.dp_6);
            FollowRecordHolder.getLineIndex(holder).setImageResource(R.drawable.case_ico_record_s);
        } else {
            // Non-first rows get the other color and a zero top margin. This undoes the first-row
            // styling when this holder last showed position 0.
            int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8);
            FollowRecordHolder.getLeftTitle(holder).setTextColor(color);
            FollowRecordHolder.getTime(holder).setTextColor(color);
            FollowRecordHolder.getProposalNo(holder).setTextColor(color);
            FollowRecordHolder.getDesc(holder).setTextColor(color);
            params.topMargin = 0;
            FollowRecordHolder.getLineIndex(holder).setImageResource(R.drawable.case_ico_record);
        }
        FollowRecordHolder.getTime(holder).setText(item.created_at);
        // The heading embeds item.num. For example, num 3 gives the text "第3次跟进".
        FollowRecordHolder.getLeftTitle(holder).setText("第" + item.num + "次跟进");
        // The view held in proposalNo receives the record's user_name.
        FollowRecordHolder.getProposalNo(holder).setText(item.user_name);

        // The description is two lines: first the status title, then the "跟进记录: " label followed
        // by the content.
        String desc = item.status_title + "\n" + "跟进记录: " + item.content;
        FollowRecordHolder.getDesc(holder).setText(desc);

        // Only images.get(0) is loaded, at SMALL size, for the thumbnail. The click handler
        // rebuilds the URL list from item.images when tapped, so it sees that list as it is at tap
        // time.
        if (!CollectionUtils.isEmpty(item.images)) {
            FollowRecordHolder.getImage(holder).setVisibility(View.VISIBLE);
            FollowRecordHolder.getImage(holder).loadImage(item.images.get(0).path, HLLoadingImageView.Type.SMALL);
            FollowRecordHolder.getImage(holder).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    List<String> urls = new ArrayList<>();
                    for (ImageBean image : item.images) {
                        urls.add(image.path);
                    }
                    // The viewer opens at index 0, the same image the thumbnail shows. The
                    // trailing true is passed to HLPhotoViewActivity as given.
                    HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), urls, 0, true);
                }
            });
        } else {
            // This drops the listener left by a previous item bound to this holder, so that item's
            // image list is no longer referenced from the view.
            FollowRecordHolder.getImage(holder).setOnClickListener(null);
            FollowRecordHolder.getImage(holder).setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public FollowRecordHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // so the layout root's layout params are resolved against it.
        View v = inflater.inflate(R.layout.item_customer_follow_record, parent, false);
        return new FollowRecordHolder(v);
    }

    /**
     * Looks up the child views once at construction, so binding does no findViewById. The static
     * getters return these fields unchanged.
     */
    public static class FollowRecordHolder extends RecyclerView.ViewHolder {

        public TextView leftTitle;
        public TextView time;
        public TextView proposalNo;
        public TextView desc;
        /**
         * This is the TextView whose FrameLayout top margin the binder sets per position.
         */
        public TextView line;
        public ImageView lineIndex;
        public View viewTop;
        public TextView typeTitle;
        public HLLoadingImageView image;

        public FollowRecordHolder(@NonNull View itemView) {
            super(itemView);
            leftTitle = itemView.findViewById(R.id.tv_left_title);
            time = itemView.findViewById(R.id.tv_time);
            proposalNo = itemView.findViewById(R.id.tv_proposal_no);
            desc = itemView.findViewById(R.id.tv_desc);
            line = itemView.findViewById(R.id.tv_line);
            lineIndex = itemView.findViewById(R.id.iv_line_index);
            viewTop = itemView.findViewById(R.id.view_top);
            typeTitle = itemView.findViewById(R.id.tv_type_title);
            image = itemView.findViewById(R.id.iv_image);
        }

        public static HLLoadingImageView getImage(FollowRecordHolder holder) {
            return holder.image;
        }

        public static ImageView getLineIndex(FollowRecordHolder holder) {
            return holder.lineIndex;
        }

        public static TextView getTypeTitle(FollowRecordHolder holder) {
            return holder.typeTitle;
        }

        public static TextView getDesc(FollowRecordHolder holder) {
            return holder.desc;
        }

        public static TextView getLeftTitle(FollowRecordHolder holder) {
            return holder.leftTitle;
        }

        public static TextView getLine(FollowRecordHolder holder) {
            return holder.line;
        }

        public static TextView getProposalNo(FollowRecordHolder holder) {
            return holder.proposalNo;
        }

        public static TextView getTime(FollowRecordHolder holder) {
            return holder.time;
        }
    }
}
