/*
 * Binds one schedule detail row: a title, an optional date subtitle and a value whose presentation
 * depends on item.type. "text" and "textarea" show the value as read-only text. "input_text" shows
 * the value or a placeholder, and a tap passes the item to actionListener. Any other type is
 * treated as an image URL that opens a photo viewer when tapped. Separately, a row whose title
 * contains 姓名 or 手机号 and whose value is non-empty gets a copy icon, and its title row copies the
 * value to the clipboard. Each bind sets the visibility and listeners again, because holders are
 * recycled between rows of different types.
 */
package app.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

import multitype.ActionItemBinder;
import ui.click.DebouncedClickListener;
import app.util.ResourceUtil;
import app.toast.ToastUtil;

/**
 * Row binder for PlanScheduleDetailItem. It uses the actionListener field that it gets from
 * ActionItemBinder.
 */
public class PlanScheduleDetailAdapter extends ActionItemBinder<PlanScheduleDetailItem, PlanScheduleDetailAdapter.PlanScheduleDetailViewHolder> {

    @Override
    public @NonNull
    PlanScheduleDetailViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_plan_schedule_detail, parent, false);
        return new PlanScheduleDetailViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final PlanScheduleDetailViewHolder holder, @NonNull final PlanScheduleDetailItem item) {
        //复制姓名、手机号
        if (!TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(item.value) && (item.title.contains("姓名")||item.title.contains("手机号"))){
            // The title and the value must both be non-empty. For example, a title of 手机号 with an
            // empty value hides the icon.
            PlanScheduleDetailViewHolder.getCopyIcon(holder).setVisibility(View.VISIBLE);

            // The copy listener goes on the title row, not on itemView, so it can exist alongside
            // the row-level listeners set by the type branches below.
            PlanScheduleDetailViewHolder.getTitleRow(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyToClipboard(item.value, item.title, holder.itemView.getContext());
                }
            });
        }else {
            // Clearing both the icon and the listener matters on a recycled holder, which could
            // otherwise still copy a previous item's value.
            PlanScheduleDetailViewHolder.getCopyIcon(holder).setVisibility(View.GONE);
            PlanScheduleDetailViewHolder.getTitleRow(holder).setOnClickListener(null);
        }

        //顶部线
        if (holder.getAdapterPosition()==0) {
            // Position 0 has no row above it. NO_POSITION (-1) during pending changes takes the
            // visible branch.
            PlanScheduleDetailViewHolder.getLineTop(holder).setVisibility(View.GONE);
        } else {
            PlanScheduleDetailViewHolder.getLineTop(holder).setVisibility(View.VISIBLE);
        }

        PlanScheduleDetailViewHolder.getTitle(holder).setText(item.title);
        // An empty date hides the subtitle entirely, instead of leaving a blank line under the
        // title.
        if (TextUtils.isEmpty(item.date)){
            PlanScheduleDetailViewHolder.getSubtitle(holder).setVisibility(View.GONE);
        }else {
            PlanScheduleDetailViewHolder.getSubtitle(holder).setVisibility(View.VISIBLE);
            PlanScheduleDetailViewHolder.getSubtitle(holder).setText(item.date);
        }

        //不同类型的预览
        if ("text".equals(item.type)) {
            // Every branch sets all four value views, since a recycled holder may last have shown
            // a different type.
            PlanScheduleDetailViewHolder.getMoreIcon(holder).setVisibility(View.GONE);
            PlanScheduleDetailViewHolder.getValueRight(holder).setVisibility(View.VISIBLE);
            PlanScheduleDetailViewHolder.getValue(holder).setVisibility(View.GONE);
            PlanScheduleDetailViewHolder.getImage(holder).setVisibility(View.GONE);

            PlanScheduleDetailViewHolder.getValueRight(holder).setText(item.value);
            PlanScheduleDetailViewHolder.getValueRight(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            // This removes the input or image listener a recycled holder may still have, so this
            // row does nothing on tap.
            holder.itemView.setOnClickListener(null);
            PlanScheduleDetailViewHolder.getValueRight(holder).setTextIsSelectable(true);
        }  else if ("textarea".equals(item.type)) {
            PlanScheduleDetailViewHolder.getMoreIcon(holder).setVisibility(View.GONE);
            PlanScheduleDetailViewHolder.getValueRight(holder).setVisibility(View.GONE);
            PlanScheduleDetailViewHolder.getValue(holder).setVisibility(View.VISIBLE);
            PlanScheduleDetailViewHolder.getImage(holder).setVisibility(View.GONE);

            PlanScheduleDetailViewHolder.getValue(holder).setText(item.value);
            PlanScheduleDetailViewHolder.getValueRight(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            PlanScheduleDetailViewHolder.getValueRight(holder).setTextIsSelectable(true);
            holder.itemView.setOnClickListener(null);
        }else if ("input_text".equals(item.type)) {
            // The more arrow appears only on input rows, marking them as tappable to edit.
            PlanScheduleDetailViewHolder.getMoreIcon(holder).setVisibility(View.VISIBLE);
            PlanScheduleDetailViewHolder.getValueRight(holder).setVisibility(View.VISIBLE);
            PlanScheduleDetailViewHolder.getValue(holder).setVisibility(View.GONE);
            PlanScheduleDetailViewHolder.getImage(holder).setVisibility(View.GONE);

            // The item is passed to actionListener at tap time. If no listener is set, the tap
            // does nothing.
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (actionListener!=null){
                        actionListener.onAction(item);
                    }
                }
            });

            //婚礼场数为0或值为空时显示请输入
            if ((ResourceUtil.getStringValue(R.string.Number_of_weddings).equals(item.title) && "0".equals(item.value)) || TextUtils.isEmpty(item.value)) {
                // The title is compared to the localized resource string, so the zero rule applies
                // only when the title matches it exactly. With any other title, a value of "0" is
                // shown as is, while an empty value still gets the placeholder.
                PlanScheduleDetailViewHolder.getValueRight(holder).setText(ResourceUtil.getStringValue(R.string.Please_enter));
                PlanScheduleDetailViewHolder.getValueRight(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));
            }else {
                // A real value uses the normal text color, and the placeholder above uses a
                // lighter color.
                PlanScheduleDetailViewHolder.getValueRight(holder).setText(item.value);
                PlanScheduleDetailViewHolder.getValueRight(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            }

            // Unlike the read-only types, this row is tapped to edit, so its text is not made
            // selectable.
            PlanScheduleDetailViewHolder.getValueRight(holder).setTextIsSelectable(false);
        } else {
            // Every type not matched above falls here, and item.value is treated as an image URL.
            PlanScheduleDetailViewHolder.getMoreIcon(holder).setVisibility(View.GONE);
            PlanScheduleDetailViewHolder.getValueRight(holder).setVisibility(View.GONE);
            PlanScheduleDetailViewHolder.getValue(holder).setVisibility(View.GONE);
            PlanScheduleDetailViewHolder.getImage(holder).setVisibility(View.VISIBLE);

            PlanScheduleDetailViewHolder.getImage(holder).loadImage(item.value, HLLoadingImageView.Type.MIDDLE);
            PlanScheduleDetailViewHolder.getValueRight(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a373C42));
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // An empty value means there is no image, so the viewer is not opened.
                    if (TextUtils.isEmpty(item.value)){
                        return;
                    }
                    // The viewer takes a list of URLs and a start index. A one-item list opened at
                    // index 0 shows just this image.
                    List<String> list = new ArrayList<>();
                    list.add(item.value);
                    HLPhotoViewActivity.startWithUrls(v.getContext(), list, 0, false);
                }
            });
            PlanScheduleDetailViewHolder.getValueRight(holder).setTextIsSelectable(true);
        }
    }

    /**
     * 复制内容到剪贴板
     */
    private void copyToClipboard(String value, String field,Context context) {
        // An empty value is reported with a toast, and the clipboard is left unchanged.
        if (!TextUtils.isEmpty(value)) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(value);
            // The toast names the copied field by the row title. For example, the title 手机号
            // produces 手机号复制成功.
            ToastUtil.showToastWithoutContext(field + "复制成功");
        }else {
            ToastUtil.showToastWithoutContext("内容为空，无法复制");
        }
    }

    /**
     * Holds every view of a detail row. copyIcon and titleRow serve the copy feature, and the rest
     * serve the type branches.
     */
    public static class PlanScheduleDetailViewHolder extends RecyclerView.ViewHolder {
        public View lineTop;//顶部线
        public TextView title;//标题
        public TextView subtitle;//子标题
        public TextView value;//多行字符
        public TextView valueRight;//置右显示的字符
        public ImageView moreIcon;//更多箭头
        public HLLoadingImageView image;//图片
        public ImageView copyIcon;//复制小icon
        /**
         * The container around the title. The copy click listener is attached here.
         */
        public LinearLayout titleRow;

        public static View getLineTop(PlanScheduleDetailViewHolder holder) {
            return holder.lineTop;
        }

        public static TextView getTitle(PlanScheduleDetailViewHolder holder) {
            return holder.title;
        }

        public static ImageView getMoreIcon(PlanScheduleDetailViewHolder holder) {
            return holder.moreIcon;
        }

        public static HLLoadingImageView getImage(PlanScheduleDetailViewHolder holder) {
            return holder.image;
        }

        public static TextView getValueRight(PlanScheduleDetailViewHolder holder) {
            return holder.valueRight;
        }

        public static ImageView getCopyIcon(PlanScheduleDetailViewHolder holder) {
            return holder.copyIcon;
        }

        public static LinearLayout getTitleRow(PlanScheduleDetailViewHolder holder) {
            return holder.titleRow;
        }

        /**
         * Resolves every view once by its id in the item layout.
         */
        public PlanScheduleDetailViewHolder(View root) {
            super(root);
            lineTop = root.findViewById(R.id.view_line_top);
            title = root.findViewById(R.id.tv_title);
            valueRight = root.findViewById(R.id.tv_value_right);
            image = root.findViewById(R.id.iv_image);
            value = root.findViewById(R.id.tv_value);
            moreIcon = root.findViewById(R.id.iv_more);
            subtitle = root.findViewById(R.id.tv_subtitle);
            copyIcon = root.findViewById(R.id.iv_copy);
            titleRow = root.findViewById(R.id.ll_title);
        }

        public static TextView getValue(PlanScheduleDetailViewHolder holder) {
            return holder.value;
        }

        public static TextView getSubtitle(PlanScheduleDetailViewHolder holder) {
            return holder.subtitle;
        }
    }
}
