/*
 * Lets the user pick an invitation-card address on an AMap 2D map and returns it to the calling
 * activity. The caller passes a name, POI id and coordinates through startCardMapActivity, and
 * readArguments fills the search box and drops a marker from them. Typing or the search button
 * starts an asynchronous POI search whose results fill resultItems, and tapping a result stores
 * its name, id and coordinates and re-centres the map. The save button sends result code 8193 with
 * the current text and, when a POI id is known, the id and coordinates.
 */
package com.peltebex.invitation_card.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.peltebex.haloui.view.HLEditText;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLTextView;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.setting.bean.PoiStatusItem;
import com.peltebex.invitation_card.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.invitation_card.baserooter.utils.DoubleUtils;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;

import ui.setting.adapter.PoiListAdapter;
import ui.click.DebouncedClickListener;
import app.common.PageNavigator;
import me.drakeet.multitype.MultiTypeAdapter;
import log.Logger;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

public class CardMapActivity extends HaloBaseHttpAppActivity implements PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {
    public HLEditText searchEdit;
    /**
     * Query string of the latest search started; onPoiSearched drops any result whose query
     * differs, so only the newest search updates the list.
     */
    public String lastQuery = "";
    /**
     * The same four keys name the extras passed in by startCardMapActivity and the extras returned
     * on save.
     */
    public static final String ADDRESS_NAME_KEY = "address_name";
    public static final String ADDRESS_POI_ID_KEY = "address_poi_id";
    public static final String ADDRESS_LAT_KEY = "address_lat";
    public static final String ADDRESS_LNG_KEY = "address_lng";
    public String addressName;
    /**
     * POI id returned on save: it starts as the caller's id and is replaced whenever a list item
     * is picked.
     */
    public String poiId;
    /**
     * Coordinates are kept as strings, either as received in the intent or built from a picked
     * POI's double values by string concatenation.
     */
    public String latitude;
    public String longitude;
    public String poiName;
    public MapView mapView;
    public AMap aMap;
    public HLTextView saveButton;
    public HLTextView searchTextView;
    public MultiTypeAdapter resultAdapter;
    /**
     * POI id supplied by the caller; picking never changes it, and onPoiSearched uses it to mark
     * the matching result as selected.
     */
    public String selectedPoiId;
    public RecyclerView resultList;
    public FrameLayout resultContainer;
    /**
     * Backing list shared by resultAdapter and the search callbacks, which clear and refill it
     * before notifying the adapter.
     */
    public me.drakeet.multitype.Items resultItems = new Items();


    /**
     * 根据请求参数的位置信息,展示不同的地址
     */
    public static void startCardMapActivity(Activity activity, String addressNameForm,String selectedPoiId,String address_lat,String address_lng) {
        // readArguments reads these back under the same keys; coordinates travel as strings and
        // are parsed only when the map is updated.
        Intent mapIntent = new Intent(activity, CardMapActivity.class);
        mapIntent.putExtra(ADDRESS_NAME_KEY, addressNameForm);
        mapIntent.putExtra(ADDRESS_POI_ID_KEY, selectedPoiId);
        mapIntent.putExtra(ADDRESS_LAT_KEY, address_lat);
        mapIntent.putExtra(ADDRESS_LNG_KEY, address_lng);
        PageNavigator.startPageForResult(activity, mapIntent, true);
    }

    @Override
    public void readArguments() {
        super.readArguments();
        // Uses searchEdit, searchTextView and aMap, so initViews must have assigned them before
        // this runs.
        addressName = getIntent().getStringExtra(ADDRESS_NAME_KEY);
        selectedPoiId = getIntent().getStringExtra(ADDRESS_POI_ID_KEY);
        poiId = selectedPoiId;

        // The text is set before requestFocus, so the watcher, which searches only while the box
        // is focused, is not meant to search for the preset name; gaining focus then shows the
        // result container through the focus listener.
        if (!TextUtils.isEmpty(addressName)) {
            searchEdit.setText(addressName);
            searchEdit.setSelection(addressName.length());
            searchEdit.requestFocus();
        } else {
            // Without a name, focus moves to the search label so the box loses focus, which hides
            // the result container, and the soft keyboard is closed.
            searchTextView.requestFocus();
            searchEdit.clearFocus();

            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        latitude = getIntent().getStringExtra(ADDRESS_LAT_KEY);
        longitude = getIntent().getStringExtra(ADDRESS_LNG_KEY);
        // A marker is drawn only if both coordinates came in; otherwise the map keeps its default
        // view.
        updateMapLocation(addressName, latitude, longitude);

        Logger.log(ADDRESS_NAME_KEY+addressName);
        Logger.log("poiid"+poiId);
        Logger.log("lat"+latitude);
        Logger.log("lng"+longitude);
    }


    @Override
    public void initViews() {
        super.initViews();
        // mapView is assigned in setupContentView, which must run before this.
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        searchTextView = findViewById(R.id.tv_search);
        searchEdit = findViewById(R.id.etSearch);

        saveButton = findViewById(R.id.tv_save_address);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Programmatic setText calls made while the box is unfocused, as in the item-click
                // handler, therefore do not start a new search.
                if (searchEdit.isFocused()) {
                    // 只有焦点在EditText时执行
                    final String newText = s.toString().trim();
                    searchPoi(newText);
                }
            }
        });

        // The result list is shown while the search box holds focus and hidden when it loses
        // focus.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    resultContainer.setVisibility(View.VISIBLE);
                } else {
                    resultContainer.setVisibility(View.GONE);
                }

            }
        });
        resultContainer = findViewById(R.id.fl_address);
        resultList = findViewById(R.id.recycler_address);
        resultList.setLayoutManager(new HLLinearLayoutManager(getContext()));
        resultList.setItemAnimator(new DefaultItemAnimator());
        resultList.setHasFixedSize(true);

        resultAdapter = new MultiTypeAdapter();
        PoiListAdapter poiListAdapter = new PoiListAdapter();
        poiListAdapter.setOnItemClickListener(new PoiListAdapter.OnPoiClickListener() {
            @Override
            public void onItemClick(PoiStatusItem item) {
                // Picking a result copies its title, POI id and coordinates into the fields
                // returned on save; a latitude of 31.2304 becomes the string "31.2304" through
                // concatenation.
                PoiItem poi_item = item.poi_item;
                addressName = poi_item.getTitle();
                poiId = poi_item.getPoiId();
                latitude = poi_item.getLatLonPoint().getLatitude()+"";
                longitude = poi_item.getLatLonPoint().getLongitude()+"";
                // Focus is cleared before setText, so the watcher ignores the change and no new
                // search reopens the list.
                searchEdit.clearFocus();
                searchEdit.setText(addressName);
                searchEdit.setSelection(addressName.length());
                resultContainer.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                // Re-centres the map and replaces the marker at the picked point.
                updateMapLocation(addressName,latitude,longitude);

            }
        });
        // Only PoiStatusItem rows are registered, and onPoiSearched supplies rows of that type.
        resultAdapter.register(PoiStatusItem.class, poiListAdapter);
        resultAdapter.setItems(resultItems);
        resultList.setAdapter(resultAdapter);


    }

    public final void readIntent() {
        Intent intent = getIntent();

    }

    @Override
    public void initListeners() {
        super.initListeners();
        saveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                Intent data = new Intent();
                addressName = searchEdit.getText().toString();

                // An empty box makes the tap do nothing, so the activity stays open until some
                // name is entered.
                if (!TextUtils.isEmpty(addressName)) {
                    // poiId is set from the caller or when a list item is picked; without it, only the typed
                    // name is returned, with no coordinates or POI id.
                    if (!TextUtils.isEmpty(poiId)
                    ) {
                        data.putExtra(ADDRESS_LAT_KEY, latitude);
                        data.putExtra(ADDRESS_LNG_KEY, longitude);
                        data.putExtra(ADDRESS_POI_ID_KEY, poiId);
                        data.putExtra(ADDRESS_NAME_KEY, addressName);
                    } else {
                        data.putExtra(ADDRESS_NAME_KEY, addressName);

                    }
                    setResult(8193, data);
                    finish();
                }
            }
        });

        searchTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Passes the untrimmed text, unlike the watcher, which trims before searching.
                searchPoi(searchEdit.getText().toString());
            }
        });
    }


    /**
     * Collects the name of every installed package and checks for an exact match; if the package
     * manager returns a null list, the result is false.
     */
    public final boolean isPackageInstalled(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }



    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        // A null list leaves the current results untouched.
        if (list == null) {
            return;
        }

        resultItems.clear();
        List<Tip> where = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            // Keeps only tips that have both a location and a POI id; the list is shown only if
            // some remain and the box still has text, otherwise it is hidden with resultItems
            // already cleared.
            if (list.get(j).getPoint() != null && list.get(j).getPoiID() != null) {
                where.add(list.get(j));
            }
        }
        if (ListUtils.getSize(where) > 0 && !TextUtils.isEmpty(searchEdit.getText().toString())) {
            resultContainer.setVisibility(View.VISIBLE);
            resultItems.addAll(where);
        } else {
            resultContainer.setVisibility(View.GONE);
        }
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * AMap's MapView needs its lifecycle methods called by the host activity, so these overrides
     * forward each one after the superclass call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void updateMapLocation(String addressName, String lat, String lng) {
        // Returns without touching the map when either coordinate is empty.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return;
        }
        // For "39.9" and "116.4" the camera centres on that point at zoom 16, with no tilt and no
        // bearing.
        double latitude = DoubleUtils.parseDouble(lat);
        double longitude = DoubleUtils.parseDouble(lng);

        // Clearing first removes the previous marker, so at most one marker from this method stays
        // on the map.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(latitude, longitude), 16, 0, 0)));

        LatLng pos = new LatLng(latitude, longitude);

        aMap.addMarker(new MarkerOptions()
                .position(pos)
                .title(addressName)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource((CardMapActivity.this).getResources(),
                        R.drawable.hlcard_img_location))));

    }


    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Failed searches, null results and results without a query are ignored, and the previous
        // list stays on screen.
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getQuery() == null) {
            return;
        }
        // Searches run asynchronously, so an earlier and slower query can finish after a newer
        // one; comparing against lastQuery keeps the list in step with the latest text only.
        if (!lastQuery.equals(result.getQuery().getQueryString())) {
            Logger.logTag("searchContent", "搜索不一致");
            return;
        }
        resultItems.clear();

        if (!ListUtils.isEmpty(result.getPois())) {
            resultContainer.setVisibility(View.VISIBLE);
            List<PoiStatusItem> temp = new ArrayList<>();
            for (com.amap.api.services.core.PoiItem item : result.getPois()) {
                PoiStatusItem poiStatusItem = new PoiStatusItem();
                poiStatusItem.poi_item = item;
                // Marks the row whose id equals the caller's selectedPoiId; picks made on this
                // screen do not move that mark.
                if (selectedPoiId != null && item.getPoiId().equals(selectedPoiId)) {
                    poiStatusItem.is_select = true;
                }
                temp.add(poiStatusItem);
            }
            resultItems.addAll(temp);
            resultAdapter.notifyDataSetChanged();
        } else {
            // An empty result hides the list and shows a "no results" toast.
            resultContainer.setVisibility(View.GONE);
            ToastUtil.showToastMsg(CardMapActivity.this, "无结果");
        }
    }

    @Override
    public void onPoiItemSearched(com.amap.api.services.core.PoiItem poiItem, int i) {

    }

    public final void searchPoi(String query) {
        Log.e("searchContent", query);
        // A non-empty query shows the save button and starts page 1 of a POI search, with at most
        // 20 items and no city limit; the results arrive in onPoiSearched.
        if (!TextUtils.isEmpty(query)) {
            saveButton.setVisibility(View.VISIBLE);
            InputtipsQuery inputquery = new InputtipsQuery(query, "");
            PoiSearch.Query poiQuery = new PoiSearch.Query(query, "", "");
            //是否强制限制在当前城市,默认为否。
            inputquery.setCityLimit(true); // 限制在当前城市
            poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
            poiQuery.setPageNum(1);//设置查询页码
            poiQuery.setCityLimit(false);
            PoiSearch poiSearch = new PoiSearch(CardMapActivity.this, poiQuery);
            poiSearch.setOnPoiSearchListener(CardMapActivity.this);
            poiSearch.searchPOIAsyn();
            lastQuery = query;
        } else {
            // 使仍在进行中的搜索结果被忽略
            lastQuery = "####";
            // Clearing the box hides both the list and the save button, so saving requires text.
            resultContainer.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }


    }

    public void openAppStore(Activity context, String pkName) {
        Uri uri;
        try {
            // The toast appears after the store page has been opened; if starting the market
            // intent throws, for example when no app handles market links, the catch shows a
            // different toast instead.
            uri = Uri.parse("market://details?id=" + pkName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            ToastUtil.showToastMsg(context, "您没有安装高德，请前往下载安装。");
        } catch (Exception e) {
            ToastUtil.showToastMsg(context, "您没有安装应用市场,请先安装应用市场");

        }

    }

    @Override
    public void setupContentView(Bundle savedInstanceState) {
        readIntent();
        setContentView(R.layout.activity_card_setting_map);
        // mapView is found here so that initViews can later read its map.
        mapView = findViewById(R.id.map_view);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
    }


    public void navigateToAmap() {
        // Opens the installed navigation app at the current point; if it is missing, sends the
        // user to that package's store page.
        if (isPackageInstalled(this,"com.autonavi.minimap")) {
            // Only the POI name is URI-encoded; latitude and longitude are inserted as the stored
            // strings, and the intent is bound to that package.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "androidamap://viewMap?sourceApplication="
                            +getResources().getString(R.string.app_name)+"&poiname="+Uri.encode(addressName) +"&lat="+latitude+"&lon="
                            +longitude+"&dev=0"));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        }else{
            openAppStore(this,"com.autonavi.minimap");
        }


    }
}
