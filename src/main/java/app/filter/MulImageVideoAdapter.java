/*
 * Binds MulIMageVideoItem rows either as a video card or as an image grid. A file_type of "2" with
 * a non-empty file list shows the first file's cover, and a tap on the whole row opens
 * VideoDetailActivity for its work_id. Any other item shows the grid through bindImages, and
 * tapping the image frame opens a ChooseImageDialog through the fragment. Both branches set both
 * visibilities and the row click, because a recycled holder may switch between the two kinds. The
 * title falls back to an order summary, and the share count falls back from share_num to
 * sale_share_num.
 */
package app.filter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.dialog.ChooseImageListItem;
import com.peltebex.halozhuge.marketing.casevideo.VideoDetailActivity;
import com.peltebex.halozhuge.marketing.market.bean.MulIMageVideoItem;
import com.peltebex.halozhuge.marketing.sharepics.bean.PhotoBrowseInfo;
import com.peltebex.halozhuge.marketing.sharepics.pickture.PhotoBrowseActivity;

import app.util2.CollectionUtils;
import banner.ImagePagerAdapter;
import me.drakeet.multitype.ItemViewBinder;
import share.ChooseImageDialog;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import razerdp.github.com.widget.PhotoContents;

public class MulImageVideoAdapter extends ItemViewBinder<MulIMageVideoItem, MulImageVideoAdapter.MulImageVideoViewHolder> {
    /**
     * The dialog is shown through this fragment's child fragment manager, which throws
     * IllegalStateException if the fragment is not attached when the frame is tapped.
     */
    public Fragment fragment;

    public MulImageVideoAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public MulImageVideoViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                                      @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_mul_image_video, viewGroup, false);
        return new MulImageVideoViewHolder(root);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MulImageVideoViewHolder viewHolder, @NonNull MulIMageVideoItem item) {
        // file_type is compared as a string, so a null type, or a type of "2" with an empty or
        // null file list, falls through to the image branch.
        if ("2".equals(item.file_type) && !CollectionUtils.isEmpty(item.file)) {
            viewHolder.getVideoCard().setVisibility(View.VISIBLE);
            viewHolder.getPhotoContents().setVisibility(View.GONE);
            // Only the first file is used, for both the cover and the work_id opened on tap.
            MulIMageVideoItem.FileBean fileBean = item.file.get(0);
            viewHolder.getCoverView().loadImage(fileBean.cover, HLLoadingImageView.Type.BIG);
            viewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    //详情
                    VideoDetailActivity.launch((Activity) viewHolder.itemView.getContext(), fileBean.work_id, null);
                }
            });
        } else {
            viewHolder.getVideoCard().setVisibility(View.GONE);
            viewHolder.getPhotoContents().setVisibility(View.VISIBLE);
            // Clears the row click so a holder that was a video row before does not keep opening
            // that video.
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.getImageFrame().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The chooser list is built from item.images at tap time, and each entry uses
                    // path for both of its fields.
                    List<ChooseImageListItem> lists = new ArrayList<>();
                    for (MulIMageVideoItem.FileBean bean : item.images) {
                        lists.add(new ChooseImageListItem(bean.path, bean.path));
                    }
                    ChooseImageDialog dialog = new ChooseImageDialog(lists, item.id);
                    dialog.show(fragment.getChildFragmentManager(), "ImageChooseDialogFragment");
                }
            });
            viewHolder.bindImages(item);
        }
        // Without a title, the title is built from the order, for example chance_id 7 and
        // hotel_name "H" give "7-" plus the date with its hyphens turned to dots, then "-H", so
        // dashes stand only between the three parts.
        if (!TextUtils.isEmpty(item.title)) {
            viewHolder.getTitleView().setText(item.title);
        } else {
            if (item.order != null) {
                viewHolder.getTitleView().setText(
                        item.order.chance_id + "-" + item.order.date.replace("-", ".") + "-" + item.order.hotel_name);
            } else {
                // The empty string clears title text left from a recycled row.
                viewHolder.getTitleView().setText("");
            }
        }
        // This row type never shows a subtitle, whatever the item holds.
        viewHolder.getSubtitleView().setVisibility(View.GONE);

        // share_num is tested as text: when it is null or empty the count comes from
        // sale_share_num, so share_num "" with sale_share_num 5 and no name gives "转发5次".
        if (!TextUtils.isEmpty(item.share_num)) {
            if (!TextUtils.isEmpty(item.share_user_name)) {
                viewHolder.getForwardNumView().setText(item.share_user_name + "分享过 · 转发" + item.share_num + "次");
            } else {
                viewHolder.getForwardNumView().setText("转发" + item.share_num + "次");
            }
        } else {
            if (!TextUtils.isEmpty(item.share_user_name)) {
                viewHolder.getForwardNumView().setText(item.share_user_name + "分享过 · 转发" + item.sale_share_num + "次");
            } else {
                viewHolder.getForwardNumView().setText("转发" + item.sale_share_num + "次");
            }
        }
    }

    public static class MulImageVideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView forwardNumView;
        public FrameLayout imageFrame;
        public CardView videoCard;
        public HLLoadingImageView coverView;
        public PhotoContents photoContents;
        public ImagePagerAdapter adapter;
        /**
         * Refilled in place, never reassigned, because the ImagePagerAdapter was constructed with
         * this same list instance.
         */
        public List<String> displayedPaths = new ArrayList<>(); // 显示的图片路径
        /**
         * Holds every image path, beyond the nine shown, for the photo browser.
         */
        public List<String> allPaths = new ArrayList<>(); // 所有图片路径
        public TextView subtitleView;
        public TextView contentView;

        public MulImageVideoViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            subtitleView = view.findViewById(R.id.tv_subtitle);
            coverView = view.findViewById(R.id.iv_cover_video);
            forwardNumView = view.findViewById(R.id.tv_forward_num);
            imageFrame = view.findViewById(R.id.fl_mul_image);
            photoContents = view.findViewById(R.id.photoContent);
            videoCard = view.findViewById(R.id.cv_video);

            // One adapter per holder, built once over displayedPaths and given dp_3 converted to
            // pixels.
            adapter = new ImagePagerAdapter(view.getContext(), displayedPaths, true, (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_3));
            photoContents.setAdapter(adapter);

        }

        public CardView getVideoCard() {
            return videoCard;
        }

        public FrameLayout getImageFrame() {
            return imageFrame;
        }

        public List getAllPaths() {
            return allPaths;
        }

        public HLLoadingImageView getCoverView() {
            return coverView;
        }

        public PhotoContents getPhotoContents() {
            return photoContents;
        }

        public TextView getForwardNumView() {
            return forwardNumView;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public void bindImages(MulIMageVideoItem item) {
            // Unlike the pics rows, an empty list also hides the grid here, not only null.
            if (!CollectionUtils.isEmpty(item.images)) {
                photoContents.setVisibility(View.VISIBLE);
                // Cleared first because the holder may still hold the paths of the row it showed
                // before.
                displayedPaths.clear(); // 清空已显示的图片路径
                allPaths.clear(); // 清空所有图片路径

                // 存储所有图片路径
                for (int i = 0; i < item.images.size(); i++) {
                    allPaths.add(item.images.get(i).path);
                }

                // The same cap of nine applies: for example, 11 images show 9 and call
                // setEndNum(2), while 9 or fewer call setEndNum(0) to clear an old count.
                if (item.images.size() <= 9) {
                    // 数量小于等于9，全部显示
                    photoContents.setEndNum(0);
                    for (int i = 0; i < item.images.size(); i++) {
                        displayedPaths.add(item.images.get(i).path);
                    }
                } else {
                    // 显示前9张图片
                    for (int i = 0; i < 9; i++) {
                        displayedPaths.add(item.images.get(i).path);
                    }
                    photoContents.setEndNum(item.images.size() - 9); // 设置剩余图片数量
                }

                // Called after both lists are refilled so the grid reads the new paths.
                adapter.notifyDataChanged(); // 更新适配器数据
                // 设置点击事件
                photoContents.setmOnItemClickListener(new PhotoContents.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int subPosition) {
                        // 使用 allPaths 传递所有图片路径
                        PhotoBrowseInfo photoBrowseInfo = PhotoBrowseInfo.create(
                                getAllPaths(), // 传递所有图片路径
                                photoContents.getContentViewsGlobalVisibleRects(),
                                subPosition);
                        // The cast requires the row's context to be an Activity; any other context
                        // throws ClassCastException.
                        PhotoBrowseActivity.start((Activity) itemView.getContext(), photoBrowseInfo);
                    }
                });
            } else {
                photoContents.setVisibility(View.GONE);
            }
        }
    }
}
