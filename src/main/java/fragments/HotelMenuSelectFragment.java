/*
 * Builds a two-column grid of menu items filtered from a serialized HotelMenuBean. newInstance
 * packs the hotel id, bean, category and type into arguments. onCreateView reads them back and
 * keeps the items whose year (package types) or cate (other types) equals the category. It hands
 * them to a MultiTypeAdapter that draws each one with HotelMenuChildAdapter.
 */
package fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.hotel.bean.HotelMenuBean;
import com.peltebex.halozhuge.hotel.bean.HotelMenuItem;

import app.hotel.adapter.HotelMenuChildAdapter;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * One tab of a hotel's menus: the items of the response in this tab's category, or of this tab's
 * year for the two package types, two to a row.
 */
public class HotelMenuSelectFragment extends Fragment {

    /**
     * Arguments survive fragment re-creation, so the bean goes into the Bundle as a Serializable
     * and is read back from there rather than kept in a field.
     */
    public static HotelMenuSelectFragment newInstance(String hotelId, HotelMenuBean bean, String category, String type) {
        HotelMenuSelectFragment fragment = new HotelMenuSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hotel_id", hotelId);
        bundle.putSerializable("bean", bean);
        bundle.putString("category", category);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        HotelMenuBean bean = (HotelMenuBean) args.getSerializable("bean");
        String category = args.getString("category");
        String type = args.getString("type");
        // For type_hotel_service and type_hotel_hall_package the tab's category is matched against
        // item.year; every other type, including null, is matched against item.cate.
        boolean byYear = TextUtils.equals("type_hotel_service", type) || TextUtils.equals("type_hotel_hall_package", type);
        Items items = new Items();
        if (bean != null && bean.data != null && bean.data.list != null) {
            for (HotelMenuItem item : bean.data.list) {
                // TextUtils.equals treats two nulls as equal, so with a null category every item
                // whose compared field is null is kept.
                if (TextUtils.equals(category, byYear ? item.year : item.cate)) {
                    items.add(item);
                }
            }
        }
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(HotelMenuItem.class, new HotelMenuChildAdapter());
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
