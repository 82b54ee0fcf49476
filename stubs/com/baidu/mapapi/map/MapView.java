// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, native; not served). This build has
// no map engine, so the map view is a plain container that draws no map; views the app adds to it are laid
// out (MapViewLayoutParams in absolute mode at their pixel point). It holds the BaiduMap and tells it when
// the view has been laid out.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        this.zoomControlsShown = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        post(new Runnable() {
            @Override
            public void run() {
                map.onViewLoaded();
            }
        });
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (!(p instanceof MapViewLayoutParams) || ((MapViewLayoutParams) p).point == null) {
            return super.generateLayoutParams(p);
        }
        MapViewLayoutParams mp = (MapViewLayoutParams) p;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mp.width, mp.height, Gravity.LEFT | Gravity.TOP);
        int w = Math.max(mp.width, 0);
        int h = Math.max(mp.height, 0);
        int x = mp.point.x;
        int y = mp.point.y;
        if (mp.alignX == MapViewLayoutParams.ALIGN_RIGHT) {
            x -= w;
        } else if (mp.alignX == MapViewLayoutParams.ALIGN_CENTER_HORIZONTAL) {
            x -= w / 2;
        }
        if (mp.alignY == MapViewLayoutParams.ALIGN_BOTTOM) {
            y -= h;
        } else if (mp.alignY == MapViewLayoutParams.ALIGN_CENTER_VERTICAL) {
            y -= h / 2;
        }
        lp.leftMargin = x;
        lp.topMargin = y;
        return lp;
    }
}
