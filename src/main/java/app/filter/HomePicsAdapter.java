/*
 * Binds HomePicsItem rows with a title, the first content line, a share summary and an image grid.
 * Tapping the pics layout opens a ChooseImageDialog, through the fragment given at construction,
 * built from item.images. Tapping a grid cell opens PhotoBrowseActivity with every image path.
 * Each holder owns displayedPaths, the list its ImagePagerAdapter was built with, and refills it
 * in place on each bind: at most nine paths, with the overflow count passed to
 * PhotoContents.setEndNum.
 */
package app.filter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.dialog.ChooseImageListItem;
import com.peltebex.halozhuge.marketing.market.bean.HomePicsItem;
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

public class HomePicsAdapter extends ItemViewBinder<HomePicsItem, HomePicsAdapter.HomePicsViewHolder> {

    /**
     * The dialog is shown through this fragment's child fragment manager, which throws
     * IllegalStateException if the fragment is not attached when the tap happens.
     */
    public Fragment fragment;

    public HomePicsAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public HomePicsViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                                 @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.item_home_pics, viewGroup, false);
        return new HomePicsViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull HomePicsViewHolder viewHolder, @NonNull HomePicsItem item) {
        // The chooser list is built at tap time from the bound item. A null item.images opens
        // no chooser.
        viewHolder.getPicsLayout().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (item.images == null) return;
                List<ChooseImageListItem> lists = new ArrayList<>();
                for (HomePicsItem.ImagesBean bean : item.images) {
                    // Each chooser entry pairs the display path with the item's org_path.
                    lists.add(new ChooseImageListItem(bean.path, bean.org_path));
                }
                ChooseImageDialog dialog = new ChooseImageDialog(lists, item.id);
                dialog.show(fragment.getChildFragmentManager(), "ImageChooseDialogFragment");
            }
        });
        viewHolder.getTitleView().setText(item.title);
        // The subtitle is hidden when content is null or empty or its first entry is empty;
        // entries after the first are never shown.
        if (CollectionUtils.isEmpty(item.content) || TextUtils.isEmpty(item.content.get(0))) {
            viewHolder.getSubtitleView().setVisibility(View.GONE);
        } else {
            //获取content列表中的第一项
            viewHolder.getSubtitleView().setVisibility(View.VISIBLE);
            viewHolder.getSubtitleView().setText(item.content.get(0));
        }
        if (!TextUtils.isEmpty(item.share_user_name)) {
            // For example, share_user_name "A" and share_num 5 give "A分享过 · 转发5次"; with an empty
            // name the text is "转发5次".
            viewHolder.getForwardNumView().setText(item.share_user_name + "分享过 · 转发" + item.share_num + "次");
        } else {
            viewHolder.getForwardNumView().setText("转发" + item.share_num + "次");
        }

        // 绑定图片数据
        viewHolder.bindImages(item);
    }

    /**
     * One holder per inflated row; it keeps two path lists plus the grid adapter and reuses them
     * across recycling.
     */
    public static class HomePicsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout picsLayout;
        public TextView titleView;
        public TextView forwardNumView;
        public PhotoContents photoContents;
        public ImagePagerAdapter adapter;
        /**
         * Refilled in place, never reassigned, because the ImagePagerAdapter was constructed with
         * this same list instance.
         */
        public List<String> displayedPaths = new ArrayList<>(); // 显示的图片路径
        /**
         * Holds every path, beyond the nine shown, so the photo browser can page through the whole
         * set.
         */
        public List<String> allPaths = new ArrayList<>(); // 所有图片路径
        public TextView subtitleView;
        public TextView customersView;
        public TextView contentView;
        public HomePicsViewHolder(View view) {
            super(view);
            picsLayout = view.findViewById(R.id.ll_pics);
            titleView = view.findViewById(R.id.tv_title);
            subtitleView = view.findViewById(R.id.tv_subtitle);

            photoContents = view.findViewById(R.id.photoContent);
            // One adapter per holder, built once over displayedPaths and given dp_3 converted to
            // pixels.
            adapter = new ImagePagerAdapter(view.getContext(), displayedPaths, true, (int) view.getResources().getDimension(com.peltebex.app.R.dimen.dp_3));
            photoContents.setAdapter(adapter);

            forwardNumView = view.findViewById(R.id.tv_forward_num);
            customersView = view.findViewById(R.id.tv_get_customers);
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }

        public void bindImages(HomePicsItem item) {
            // Only null hides the grid; an empty but non-null list takes this branch, shows the
            // grid and displays no images.
            if (item.images != null) {
                photoContents.setVisibility(View.VISIBLE);
                // Both lists are cleared first because the holder may still hold the paths of the
                // row it showed before.
                displayedPaths.clear(); // 清空已显示的图片路径
                allPaths.clear(); // 清空所有图片路径

                // 存储所有图片路径
                for (int i = 0; i < item.images.size(); i++) {
                    allPaths.add(item.images.get(i).path);
                }

                // For example, 12 images put the first 9 in displayedPaths and call setEndNum(3);
                // 9 or fewer show all of them, and setEndNum(0) clears a count left from an
                // earlier row.
                if (item.images.size() <= 9) {
                    photoContents.setEndNum(0);
                    // 数量小于等于9，全部显示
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
                photoContents.setmOnItemClickListener(new PhotoContents.OnItemClickListener(){
                    @Override
                    public void onItemClick(View view, int subPosition) {
                        // 使用 allPaths 传递所有图片路径
                        PhotoBrowseInfo photoBrowseInfo = PhotoBrowseInfo.create(
                                getAllPaths(), // 传递所有图片路径
                                photoContents.getContentViewsGlobalVisibleRects(),
                                subPosition);
                        // The cast requires the item view's context to be an Activity; any other
                        // context throws ClassCastException.
                        PhotoBrowseActivity.start((Activity) itemView.getContext(), photoBrowseInfo);
                    }

                });
            } else {
                photoContents.setVisibility(View.GONE);
            }
        }
        /**
         * Returns the live list, not a copy, as a raw List.
         */
        public List getAllPaths() {
            return allPaths;
        }

        public LinearLayout getPicsLayout() {
            return picsLayout;
        }

        public PhotoContents getPhotoContents() {
            return photoContents;
        }

        public TextView getForwardNumView() {
            return forwardNumView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
