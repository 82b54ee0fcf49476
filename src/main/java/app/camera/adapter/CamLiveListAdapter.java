/*
 * Renders each live item as a card. The status value picks which one of three status views is
 * shown, and the photo count is written into whichever of them is visible. A non-empty live code
 * gets a row that copies it to the clipboard when tapped. Cover, title, date, hotel, shooting time
 * and retoucher name are filled in on every bind. Tapping the card posts a click event on the app
 * event bus, while taps on the title edit area stop there. The holder finds each subview once when
 * it is created, and binding reuses those references.
 */
package app.camera.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.bean.CamLiveListItem;
import com.peltebex.halozhuge.eventbus.CamLiveListClickEvent;

import multitype.ActionItemBinder;
import app.toast.ToastUtil;
import bus.EventBusHelper;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class CamLiveListAdapter extends ActionItemBinder<CamLiveListItem, CamLiveListAdapter.CamLiveViewHolder> {

    public Callback<CamLiveListItem> clickListener;

    /**
     * Returns the adapter itself so the setter can be chained right after construction.
     */
    public CamLiveListAdapter setClickListener(Callback<CamLiveListItem> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * 复制内容到剪贴板
     * @param text 要复制的内容
     * @param showToast 提示文字的前缀
     */
    private void copyToClipboard(String text, String showToast, Context context) {
        // Null or empty text leaves the clipboard untouched and shows a fixed "empty" toast.
        // Otherwise the text is written and a toast is built from the given label.
        if (!TextUtils.isEmpty(text)) {
            // 获取剪贴板管理器
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 写入剪贴板文本
            clipboard.setText(text);
            // The label is joined directly to the suffix, so the label "直播口令" gives "直播口令复制成功".
            ToastUtil.showToastWithoutContext(showToast + "复制成功");
        } else {
            ToastUtil.showToastWithoutContext("内容为空，无法复制");
        }
    }

    /**
     * Holders are recycled, so each branch below sets the visibility of all three status views.
     * Otherwise a card that last showed another status would keep that status's view. Status "2"
     * means not started and "1" means running; any other value, null included, falls to the ended
     * branch.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CamLiveViewHolder holder, @NonNull final CamLiveListItem item) {
        // 状态与数量
        if ("2".equals(item.status)) {
            // 未开始
            holder.statusRunningLayout.setVisibility(View.GONE);
            holder.statusEndLayout.setVisibility(View.GONE);
            holder.statusNotStartText.setVisibility(View.VISIBLE);
        } else if ("1".equals(item.status)) {
            // 进行中
            holder.statusRunningLayout.setVisibility(View.VISIBLE);
            holder.statusEndLayout.setVisibility(View.GONE);
            holder.statusNotStartText.setVisibility(View.GONE);
            // The count is followed by "张", so a live_file_count of 12 shows "12张". Only the
            // visible status view gets its count updated.
            holder.runningCountText.setText(item.live_file_count + "张");
        } else {
            // 结束
            holder.statusRunningLayout.setVisibility(View.GONE);
            holder.statusEndLayout.setVisibility(View.VISIBLE);
            holder.statusNotStartText.setVisibility(View.GONE);
            holder.endCountText.setText(item.live_file_count + "张");
        }

        // 直播口令
        if (!TextUtils.isEmpty(item.live_code)) {
            // The row is shown only for a non-empty code. The else branch hides it again for
            // holders reused from items that had a code.
            holder.codeCopyText.setVisibility(View.VISIBLE);
            holder.codeCopyText.setText("直播口令：" + item.live_code);
            holder.codeCopyText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The context is read from the holder's view at click time. The final item
                    // captured in this bind supplies the code, so the row copies this card's code.
                    copyToClipboard(item.live_code, "直播口令", holder.itemView.getContext());
                }
            });
        } else {
            holder.codeCopyText.setVisibility(View.GONE);
        }

        // 封面
        holder.coverImage.loadImage(item.cover, HLLoadingImageView.Type.MIDDLE);

        // 标题
        holder.titleText.setText(item.title);
        holder.marryDateText.setText("婚期：" + item.date);
        holder.marryHotelText.setText("酒店：" + item.hotel_name);
        // An empty or null photo_time shows "暂无". Any other value is followed by " 更新".
        holder.camTimeText.setText("拍摄时间：" + (TextUtils.isEmpty(item.photo_time) ? "暂无" : item.photo_time + " 更新"));

        // 点击
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Card taps go out as an event carrying this item, not through clickListener. Any
                // subscriber on the default bus receives them.
                EventBusHelper.getDefault().post(new CamLiveListClickEvent(item));
            }
        });

        // 拦截标题编辑区域的点击
        holder.titleEditLayout.setOnClickListener(new DebouncedClickListener() {
            // Registering even an empty listener makes the layout clickable. Taps landing on it
            // are consumed there and never reach the card's event post.
            @Override
            public void onDebouncedClick(View v) {

            }
        });
        // 修图师名称
        if (!TextUtils.isEmpty(item.truing_planner_live_name)) {
            // Both branches set the text, so a recycled holder never keeps the previous item's
            // retoucher name.
            holder.photographNameText.setText("修图师：" + item.truing_planner_live_name);
        } else {
            holder.photographNameText.setText("修图师：暂无");
        }

    }

    @NonNull
    @Override
    public CamLiveViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The parent supplies layout params but the view is not attached here, because
        // RecyclerView adds item views itself.
        View root = inflater.inflate(R.layout.item_cam_live_list, parent, false);
        return new CamLiveViewHolder(root);
    }

    /**
     * Each subview is resolved by id once per holder, so repeated binds skip the view-tree search.
     */
    public static class CamLiveViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout statusRunningLayout;
        public View animView1;
        public View animView2;
        public View animView3;

        public LinearLayout statusEndLayout;
        public TextView statusNotStartText;

        public TextView titleText;
        public TextView marryDateText;
        public TextView marryHotelText;
        public TextView camTimeText;

        public HLLoadingImageView coverImage;

        public TextView runningCountText;
        public TextView endCountText;

        public TextView codeCopyText; // 直播口令

        public LinearLayout titleEditLayout;
        public TextView photographNameText;

        public CamLiveViewHolder(@NonNull View itemView) {
            super(itemView);

            this.statusRunningLayout = itemView.findViewById(R.id.ll_status_running);
            this.animView1 = itemView.findViewById(R.id.view_anim_1);
            this.animView2 = itemView.findViewById(R.id.view_anim_2);
            this.animView3 = itemView.findViewById(R.id.view_anim_3);
            this.statusEndLayout = itemView.findViewById(R.id.ll_status_end);
            this.statusNotStartText = itemView.findViewById(R.id.tv_status_not_start);
            this.titleText = itemView.findViewById(R.id.tv_title);
            this.marryDateText = itemView.findViewById(R.id.tv_marry_date);
            this.marryHotelText = itemView.findViewById(R.id.tv_marry_hotel);
            this.camTimeText = itemView.findViewById(R.id.tv_cam_time);
            this.coverImage = itemView.findViewById(R.id.iv_cover);
            this.runningCountText = itemView.findViewById(R.id.tv_count_running);
            this.endCountText = itemView.findViewById(R.id.tv_count_end);
            this.codeCopyText = itemView.findViewById(R.id.tv_code_copy);
            this.titleEditLayout = itemView.findViewById(R.id.ll_title_edit);
            this.photographNameText = itemView.findViewById(R.id.tv_photograph_name);
        }
    }
}
