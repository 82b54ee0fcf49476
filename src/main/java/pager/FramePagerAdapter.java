package pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.peltebex.halozhuge.execute.imagingtraining.bean.VideoFrameItem;

import java.util.List;

import app.media.VideoFrameFragment;

/**
 * ViewPager2 pages of a video's frames: one VideoFrameFragment (big frame with its select mark)
 * per item of the shared list.
 */
public class FramePagerAdapter extends FragmentStateAdapter {

    private final List<VideoFrameItem> frames;

    public FramePagerAdapter(@NonNull FragmentActivity activity, List<VideoFrameItem> frames) {
        super(activity);
        this.frames = frames;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        VideoFrameItem item = frames.get(position);
        return VideoFrameFragment.newInstance(item.cover, item.is_selected);
    }

    @Override
    public int getItemCount() {
        return frames == null ? 0 : frames.size();
    }
}
