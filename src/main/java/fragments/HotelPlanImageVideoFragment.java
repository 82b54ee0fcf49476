/*
 * Shows one list from a serialized HotelGuestPhotosItem in a two-column grid: its videos when the
 * type argument is "video", otherwise its images. Each branch registers one item binder on a
 * MultiTypeAdapter with a listener that captures the whole list. A tap can then open the matching
 * viewer with every entry and the tapped one's index.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelGuestPhotosItem;
import com.peltebex.halozhuge.hotel.bean.HotelImageItem;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

import app.hotel.adapter.HotelImageAdapter2;
import app.hotel.adapter.HotelVideoPlanAdapter;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import multitype.ItemActionListener;

/**
 * One tab of a hotel plan: its images ("image") or its videos ("video") in a grid. A tap on an
 * image opens the image viewer at that image, a tap on a video plays the plan's videos from it.
 */
public class HotelPlanImageVideoFragment extends Fragment {

    public static HotelPlanImageVideoFragment newInstance(String type, HotelGuestPhotosItem item) {
        HotelPlanImageVideoFragment fragment = new HotelPlanImageVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putSerializable("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing argument bundle or type key falls back to "image", and any type other than
        // "video" takes the image branch too.
        final String type = getArguments() == null ? "image" : getArguments().getString("type", "image");
        final HotelGuestPhotosItem item = getArguments() == null ? null : (HotelGuestPhotosItem) getArguments().getSerializable("item");
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        Items items = new Items();
        if ("video".equals(type)) {
            // A null item or video list becomes an empty list, giving an empty grid; the listener
            // then never fires, so item is non-null whenever the listener reads item.title.
            final List<HotelVideoItem> videos = item == null || item.videos == null ? new ArrayList<HotelVideoItem>() : item.videos;
            adapter.register(HotelVideoItem.class, new HotelVideoPlanAdapter().setActionListener(new ItemActionListener<HotelVideoItem>() {
                @Override
                public void onAction(HotelVideoItem video, String... more) {
                    // indexOf goes by equals and returns the first match, so the activity starts
                    // at the tapped video's position in the same list the grid shows.
                    VideoDetailActivity.start(getActivity(), videos, videos.indexOf(video), item.title);
                }
            }));
            items.addAll(videos);
        } else {
            final List<HotelImageItem> images = item == null || item.images == null ? new ArrayList<HotelImageItem>() : item.images;
            adapter.register(HotelImageItem.class, new HotelImageAdapter2().setActionListener(new ItemActionListener<HotelImageItem>() {
                @Override
                public void onAction(HotelImageItem image, String... more) {
                    // The url list is built at tap time in the order of images, so index i in urls
                    // holds the path of images.get(i); with three images, tapping the third opens
                    // the viewer at index 2.
                    List<String> urls = new ArrayList<>();
                    for (HotelImageItem i : images) {
                        urls.add(i.path);
                    }
                    HLPhotoViewActivity.startWithUrls(getActivity(), urls, images.indexOf(image), true);
                }
            }));
            items.addAll(images);
        }
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
