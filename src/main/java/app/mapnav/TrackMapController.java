/*
 * Drives a Baidu map view that shows a single moving marker, a recorded track and a route, all
 * through one shared static instance. init must run first because it binds the MapView, its map, a
 * main-thread Handler and a geocoder, and the other methods dereference those fields. drawTrack
 * receives batches of track points, draws polylines and start, end and car markers, and appends
 * points newer than the last one seen to the trackPoints queue. A background thread from
 * startTrackAnimation drains that queue one head at a time and posts marker moves to the main
 * thread in small steps along each segment. drawTrack, reset and consumeHead synchronize on this
 * instance because both threads touch trackPoints and lastPoint.
 */
package app.mapnav;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;

import app.util2.CollectionUtils;
import storage.SpUtil;
import log.Logger;
import number.NumberParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 轨迹地图控制器
 */
public class TrackMapController {
    
    /**
     * Public, mutable and created eagerly; getInstance simply returns it, so every caller shares
     * the same map state.
     */
    public static TrackMapController INSTANCE = new TrackMapController();
    
    /**
     * Length of one animation step in degrees, measured along the segment in latitude/longitude
     * space; lngStep and latStep split it into per-axis parts.
     */
    public static final double SLOPE_STEP = 0.00002;
    /**
     * Pause in milliseconds between posted animation steps on the background thread, which sets
     * how fast the marker travels.
     */
    public static final int ANIM_DELAY_MS = 80;
    
    // 地图相关
    public MapStatus mapStatus = null;
    /**
     * Single marker shared by updateMarker, which shows a location dot, and drawTrack, which shows
     * a car icon; whichever creates it first decides its icon, and later calls only move it.
     */
    public Marker marker = null;
    public MapView mapView = null;
    public BaiduMap baiduMap = null;
    /**
     * Position that moveMarkerSmoothly last moved the marker to; it stays null until updateMarker
     * has placed the marker a second time.
     */
    public LatLng markerPosition = null;
    public GeoCoder geoCoder = null;
    /**
     * Polyline created by drawRoute; drawTrack only removes it, on empty input, and keeps its own
     * lines in overlayList.
     */
    public Overlay polyline = null;
    
    // 轨迹相关
    public Handler handler;
    /**
     * Start and end markers from the previous drawTrack call, removed and replaced on each call.
     */
    public Overlay startMarker = null;
    public Overlay endMarker = null;
    /**
     * Destination set by setEndPointFromStrings; when present it replaces the track's own last
     * point as the end marker and is the target for the distance text.
     */
    public LatLng endPoint = null;
    /**
     * Points waiting to be animated, oldest first. drawTrack appends to the tail and consumeHead
     * removes the head, and both go through this instance's monitor.
     */
    public List<TrackPoint> trackPoints = new LinkedList<>();
    /**
     * Point the animated marker currently moves from. While trackPoints is empty, drawTrack also
     * uses it as the time and position reference for deciding which incoming points are new.
     */
    public TrackPoint lastPoint = null;
    /**
     * City name from the latest successful reverse geocode; written in the geocoder callback and
     * read when the info window is built.
     */
    public String city = null;
    /**
     * Lets drawTrack move the camera only on its first drawing call; reset does not set it back.
     */
    public boolean firstLoad = true;
    /**
     * Polylines added by drawTrack. While the list is empty, the next call draws the whole track;
     * after that, only a segment that overlaps the previous drawing is added.
     */
    public List<Overlay> overlayList = new ArrayList<>();
    
    public static TrackMapController getInstance() {
        return INSTANCE;
    }
    
    /**
     * 初始化地图
     */
    public void init(MapView mapView) {
        // Must run before any method that touches baiduMap, handler or geoCoder. The handler is
        // bound to the main looper so the animation thread and the geocoder callback can post UI
        // changes through it.
        this.mapView = mapView;
        this.baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        handler = new Handler(Looper.getMainLooper());
        geoCoder = GeoCoder.newInstance();
    }
    
    /**
     * 移动到指定位置
     */
    public void moveToLocation(LatLng location, boolean moveNow) {
        // A null map or location makes the call a no-op.
        if (baiduMap == null || location == null) {
            return;
        }

        // 检查地图是否已经初始化
        if (baiduMap.getProjection() == null) {
            // Without a projection there are no screen coordinates to test, so the camera is set
            // directly, and only if this class has never positioned it.
            if (mapStatus == null) {
                setMapStatus(location, 15);
            }
        } else {
            Point mapPoint = baiduMap.getProjection().toScreenLocation(location);
            // Recenters with animation at zoom 15 when the point lies within 200 px of the left,
            // right or top edge or 500 px of the bottom, or when no status has been set yet.
            // Example: with a screen height of 2000 px, a point at y = 1600 exceeds 1500 and
            // triggers the move.
            if (mapPoint.y < 200 || mapPoint.y > PelteBexApplication.screenHeight - 500
                    || mapPoint.x < 200 || mapPoint.x > PelteBexApplication.screenWidth - 200 || mapStatus == null) {
                animateToLocation(location, 15);
            }
        }

        // moveNow also moves the marker; otherwise only the camera may change.
        if (moveNow) {
            updateMarker(location);
        }
    }

    /**
     * 重置地图状态
     */
    public synchronized void reset() {
        // 清空轨迹状态
        trackPoints.clear();
        // Synchronized so the queue and lastPoint are not cleared halfway through drawTrack or
        // consumeHead. With lastPoint cleared, the next drawTrack takes its reference point from
        // the new batch.
        lastPoint = null;
        
        // 清除地图覆盖物
        baiduMap.clear();
        // baiduMap.clear has already removed every overlay, so the stale marker and line
        // references are dropped; firstLoad, markerPosition, startMarker, endMarker and polyline
        // keep their values.
        marker = null;
        overlayList.clear();
        
        // 重置地点信息
        endPoint = null;
        city = null;
    }

    /**
     * 暂停地图
     */
    public void pauseMap() {
        // Forwards the host screen's pause to the MapView and is ignored before init or after
        // release.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * 恢复地图
     */
    public void resumeMap() {
        // Counterpart to pauseMap for the host screen's resume.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * 恢复上次位置
     */
    public void restoreLastLocation() {
        // 优先使用已记录的当前位置
        if (!CoordinateFilter.isInvalidLocation(LocationState.lastLatitude, LocationState.lastLongitude)) {
            // The recorded position wins, and the stored value is read only when CoordinateFilter
            // marks that position invalid. moveNow is false, so only the camera moves.
            moveToLocation(new LatLng(LocationState.lastLatitude, LocationState.lastLongitude), false);
        } else {
            // 如果没有当前位置，尝试从SharedPreferences恢复
            String location = SpUtil.getPreferences().getString("last_location", null);
            if (!TextUtils.isEmpty(location)) {
                // The stored value is split on ';', with latitude in field 1 and longitude in
                // field 2; field 0 is not used here.
                String[] split = location.split(";");
                if (!CoordinateFilter.isInvalidLocation(Double.parseDouble(split[1]), Double.parseDouble(split[2]))) {
                    moveToLocation(new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[2])), false);
                }
            }
        }
    }

    /**
     * 设置终点
     */
    public void setEndPointFromStrings(String lat, String lng) {
        // Only stores the point; it takes effect on the next drawTrack call and in the animation's
        // distance text.
        endPoint = new LatLng(NumberParser.toDouble(lat).doubleValue(), NumberParser.toDouble(lng).doubleValue());
    }

    /**
     * 缩小一级
     */
    public void zoomOut() {
        // Steps out one zoom level around the current centre without animation and records the new
        // status through setMapStatus.
        setMapStatus(baiduMap.getMapStatus().target, baiduMap.getMapStatus().zoom - 1.0f);
    }

    /**
     * Jumps without animation. This method and animateToLocation both store mapStatus, which
     * moveToLocation treats as a sign that the camera has already been positioned.
     */
    public void setMapStatus(LatLng latLng, float zoomSize) {
        mapStatus = new MapStatus.Builder().target(latLng).zoom(zoomSize).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }
    
    /**
     * 更新标记位置
     */
    public void updateMarker(LatLng location) {
        // The first call creates the marker but leaves markerPosition null, so the second call
        // snaps the marker to its location and records it. Only from the third call on is
        // moveMarkerSmoothly used, and it relies on markerPosition being set.
        if (this.marker == null) {
            this.marker = addMarker(location, MapMarkerIcons.pointIcon, null);
        } else {
            if (markerPosition != null) {
                moveMarkerSmoothly(location);
            } else {
                markerPosition = location;
                this.marker.setPosition(location);
            }
        }
    }
    
    /**
     * 添加标记
     */
    public Marker addMarker(LatLng location, BitmapDescriptor icon, Bundle extraInfo) {
        // Every marker this method adds uses zIndex 9 and is draggable; extraInfo is attached only
        // when given.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(location)
                .icon(icon)
                .zIndex(9)
                .draggable(true);
        Marker m = (Marker) baiduMap.addOverlay(markerOptions);
        if (extraInfo != null) {
            m.setExtraInfo(extraInfo);
        }
        return m;
    }
    
    /**
     * 平滑移动地图到指定位置
     */
    public void animateToLocation(LatLng location, float zoomSize) {
        // Animated counterpart of setMapStatus that also records mapStatus.
        mapStatus = new MapStatus.Builder().target(location).zoom(zoomSize).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }
    
    /**
     * 缩放到指定边界
     */
    public void zoomToBounds(List<LatLng> points) {
        // Null or empty input leaves the camera alone; otherwise the camera animates to the box
        // that includes every point.
        if (points == null || points.isEmpty()) {
            return;
        }
        
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds);
        baiduMap.animateMapStatus(update);
    }
    
    /**
     * 释放资源
     */
    public void release() {
        // 清理标记
        markerPosition = null;
        // Overlays are removed while the map object still exists, and only then is the view
        // destroyed. Runnables posted earlier check baiduMap for null and do nothing once it is
        // cleared.
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        
        // 清理路线
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        
        // 清理地图
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap = null;
        }
        
        // 清理状态
        mapStatus = null;
        
        // 清理MapView
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        
        // 清理地理编码
        if (geoCoder != null) {
            // reverseGeocode returns early once geoCoder is null.
            geoCoder.destroy();
            geoCoder = null;
        }
    }
    
    /**
     * 格式化距离显示
     */
    public final String formatDistance(double distance) {
        // Distances of 1000 m or more switch to kilometres, and both units round half-up to two
        // decimals. Example: 1500 gives "1.50公里" and 850 gives "850.00米".
        if (distance / 1000 >= 1) {
            return new BigDecimal(distance / 1000).setScale(2, RoundingMode.HALF_UP) + "公里";
        } else {
            return new BigDecimal(distance).setScale(2, RoundingMode.HALF_UP) + "米";
        }
    }
    
    /**
     * 绘制轨迹点
     */
    public synchronized void drawTrack(List<TrackPoint> originPoints, SortType sortType, boolean isSupportHighSpeed, boolean toCurrentLocation, double maxLineDistance) {
        // originPoints is read in the order that sortType describes. filterTrackPoints collects
        // the newest run of points whose time is at or after the reference, which is the tail of
        // trackPoints or lastPoint when the queue is empty. repeatPoint becomes the first newly
        // queued point and decides where a new line segment starts.
        List<TrackPoint> filterTrackPoints = new ArrayList<>();
        List<TrackPoint> newerPoints = new ArrayList<>();
        TrackPoint repeatPoint = null;
        if (lastPoint == null && originPoints != null && !originPoints.isEmpty()) {
            // On the first call lastPoint becomes the final point of the batch, so nothing older
            // than it is queued for animation.
            lastPoint = originPoints.get(originPoints.size() - 1);
        }

        // 过滤轨迹点
        if (originPoints != null) {
            // Walks backwards and stops at the first valid point older than the reference; invalid
            // locations are skipped without stopping the scan, and prepending keeps the original
            // order. Example: a first call with times 10, 20, 30 sets lastPoint to the 30 point,
            // keeps [30], stops at 20 and leaves newerPoints empty.
            for (int i = originPoints.size() - 1; i >= 0; i--) {
                TrackPoint trackPoint = originPoints.get(i);
                if (!CoordinateFilter.isInvalidLocation(trackPoint.getLocation().getLatitude(), trackPoint.getLocation().getLongitude())) {
                    if (!CollectionUtils.isEmpty(trackPoints) && trackPoint.getLocTime() >= trackPoints.get(trackPoints.size() - 1).getLocTime()
                            || CollectionUtils.isEmpty(trackPoints) && trackPoint.getLocTime() >= lastPoint.getLocTime()) {
                        filterTrackPoints.add(0, trackPoint);
                    } else {
                        break;
                    }
                    // newerPoints takes only strictly newer points, while filterTrackPoints also
                    // keeps points with an equal time.
                    if (!CollectionUtils.isEmpty(trackPoints) && trackPoint.getLocTime() > trackPoints.get(trackPoints.size() - 1).getLocTime()
                            || CollectionUtils.isEmpty(trackPoints) && trackPoint.getLocTime() > lastPoint.getLocTime()) {
                        newerPoints.add(0, trackPoint);
                    }
                }
            }

            // 查找重复点
            for (int i = 0; i < filterTrackPoints.size(); i++) {
                // Finds the reference position inside the kept run and queues everything after it.
                // Example: a next batch of 10 to 50 with reference time 30 gives filter [30, 40,
                // 50]; the 30 point matches, so 40 and 50 are queued and repeatPoint is the 40
                // point. A match on the last element queues nothing.
                if ((CollectionUtils.isEmpty(trackPoints) && (filterTrackPoints.get(i).getLocation().latitude == lastPoint.getLocation().latitude && filterTrackPoints.get(i).getLocation().longitude == lastPoint.getLocation().longitude))
                        || (!CollectionUtils.isEmpty(trackPoints) && (filterTrackPoints.get(i).getLocation().latitude == trackPoints.get(trackPoints.size() - 1).getLocation().latitude && filterTrackPoints.get(i).getLocation().longitude == trackPoints.get(trackPoints.size() - 1).getLocation().longitude))) {
                    if (i + 1 < filterTrackPoints.size()) {
                        trackPoints.addAll(filterTrackPoints.subList(i + 1, filterTrackPoints.size()));
                        repeatPoint = filterTrackPoints.get(i + 1);
                    }
                    break;
                }
            }

            // Without a position match, every strictly newer point is queued, and repeatPoint
            // becomes the head of the whole queue, which may come from an earlier batch.
            if (!CollectionUtils.isEmpty(newerPoints) && repeatPoint == null) {
                trackPoints.addAll(newerPoints);
                repeatPoint = trackPoints.get(0);
            }
        }
        
        // Empty input removes the drawRoute polyline and draws nothing; the queue handling above
        // has already run.
        if (originPoints == null || originPoints.size() == 0) {
            if (polyline != null) {
                polyline.remove();
                polyline = null;
            }
            return;
        }

        // 只有一个点时直接标记并定位
        if (originPoints.size() == 1 && toCurrentLocation) {
            baiduMap.clear();
            marker = null;
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(toBaiduLatLng(originPoints.get(0).getLocation()))
                    .icon(MapMarkerIcons.carOriginIcon)
                    .zIndex(9)
                    .draggable(true);
            baiduMap.addOverlay(markerOptions);
            animateToLocation(toBaiduLatLng(originPoints.get(0).getLocation()), 18);
            return;
        }

        LatLng startPoint;
        LatLng realEndPoint;
        // asc means the list runs oldest to newest, so start is first and end is last; any other
        // sort type is read the other way round.
        if (sortType == SortType.asc) {
            startPoint = toBaiduLatLng(originPoints.get(0).getLocation());
            realEndPoint = toBaiduLatLng(originPoints.get(originPoints.size() - 1).getLocation());
        } else {
            startPoint = toBaiduLatLng(originPoints.get(originPoints.size() - 1).getLocation());
            realEndPoint = toBaiduLatLng(originPoints.get(0).getLocation());
        }
        MarkerOptions startOption = new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .position(startPoint)
                .icon(MapMarkerIcons.carOriginIcon)
                .zIndex(9)
                .draggable(true);
        // The destination, when set, is drawn in place of the track's own last point.
        MarkerOptions endOption = endPoint != null ?
                new MarkerOptions()
                        .position(endPoint)
                        .anchor(0.5f, 1.0f)
                        .icon(MapMarkerIcons.carDestinationIcon)
                        .zIndex(9)
                        .draggable(true) :
                new MarkerOptions()
                        .position(realEndPoint)
                        .anchor(0.5f, 1.0f)
                        .icon(MapMarkerIcons.carDestinationIcon)
                        .zIndex(9)
                        .draggable(true);

        List<LatLng> points = new ArrayList<>();
        PolylineOptions options = null;

        // 处理轨迹线显示
        if (overlayList.size() == 0) {
            for (TrackPoint trackPoint : originPoints) {
                points.add(toBaiduLatLng(trackPoint.getLocation()));
            }
            if (points.size() > 1) {
                options = new PolylineOptions()
                        .width((int) PelteBexApplication.getApplicationInstance().getResources().getDimension(com.peltebex.app.R.dimen.dp_10))
                        .color(Color.parseColor("#197AF8"))
                        .points(points);

            }
        } else if (repeatPoint != null) {
            // 确保轨迹连接：从轨迹队列中回溯几个点来连接
            int repeatPointIndex = originPoints.indexOf(repeatPoint);

            // 找到合适的连接点，确保轨迹线的连续性
            TrackPoint connectPoint = null;
            // indexOf compares by equality, so a repeatPoint missing from this batch gives -1 and
            // no segment is drawn. The connect point is chosen before repeatPoint so the new
            // segment overlaps and joins the line already on the map.
            int connectIndex = repeatPointIndex;

            // 往回查找连接点，与前一点距离超过1米才作为连接点
            if (repeatPointIndex > 10) {
                // Past index 10, the search starts ten points back and walks toward index 1,
                // taking the first point more than 1 m from the point just before repeatPoint; if
                // none qualifies, the point ten back is kept. Example: a repeatPoint at index 15
                // tests points 5, 4, …, 1 against point 14.
                connectIndex = repeatPointIndex - 10;
                connectPoint = originPoints.get(connectIndex);

                for (int i = repeatPointIndex - 10; i > 0; i--) {
                    LatLng currentPoint = toBaiduLatLng(originPoints.get(i).getLocation());
                    LatLng lastPoint = toBaiduLatLng(originPoints.get(repeatPointIndex - 1).getLocation());
                    double distance = DistanceUtil.getDistance(currentPoint, lastPoint);

                    // 确保连接点比当前点之前的位置至少有1米以上的距离才建立连接
                    if (distance > 1.0) {
                        connectPoint = originPoints.get(i);
                        connectIndex = i;
                        break;
                    }
                }
            } else if (repeatPointIndex > 1) {
                // For indices 2 to 10 the same search starts two points back. Index 1 connects to
                // point 0, and index 0 or -1 leaves connectPoint null.
                connectIndex = repeatPointIndex - 2;
                connectPoint = originPoints.get(connectIndex);

                for (int i = repeatPointIndex - 2; i > 0; i--) {
                    LatLng currentPoint = toBaiduLatLng(originPoints.get(i).getLocation());
                    LatLng lastPoint = toBaiduLatLng(originPoints.get(repeatPointIndex - 1).getLocation());
                    double distance = DistanceUtil.getDistance(currentPoint, lastPoint);
                    if (distance > 1.0) {
                        connectPoint = originPoints.get(i);
                        connectIndex = i;
                        break;
                    }
                }
            } else if (repeatPointIndex > 0) {
                connectIndex = repeatPointIndex - 1;
                connectPoint = originPoints.get(connectIndex);
            }

            // 如果找到了连接点，构建从连接点到终点的连续轨迹
            if (connectPoint != null) {
                List<LatLng> connectPoints = new ArrayList<>();

                // 从连接点开始收集所有轨迹点
                for (int i = connectIndex; i < originPoints.size(); i++) {
                    LatLng point = toBaiduLatLng(originPoints.get(i).getLocation());
                    connectPoints.add(point);
                }

                if (connectPoints.size() > 1) {
                    options = new PolylineOptions()
                            .width((int) PelteBexApplication.getApplicationInstance().getResources().getDimension(com.peltebex.app.R.dimen.dp_10))
                            .color(Color.parseColor("#197AF8"))
                            .points(connectPoints);
                }
            }
        }

        // 获取最后一个点
        LatLng directionPoint = toBaiduLatLng(originPoints.get(originPoints.size() - 1).getLocation());
        // The heading comes from the newest earlier point lying more than 1 m from the last point,
        // so near-identical fixes do not decide the car's rotation. If no point is that far away,
        // directionPoint stays the last point itself.
        for (int i = originPoints.size() - 1; i >= 0; i--) {
            LatLng currentPoint = toBaiduLatLng(originPoints.get(i).getLocation());
            LatLng finalPoint = toBaiduLatLng(originPoints.get(originPoints.size() - 1).getLocation());
            double distance = DistanceUtil.getDistance(currentPoint, finalPoint);

            // 确保计算方向时有1米以上的距离
            if (distance > 1.0) {
                directionPoint = toBaiduLatLng(originPoints.get(i).getLocation());
                break;
            }
        }
        MarkerOptions carOption = new MarkerOptions()
                .flat(true)
                .anchor(0.5f, 0.5f)
                .icon(MapMarkerIcons.carIcon)
                .position(toBaiduLatLng(originPoints.get(originPoints.size() - 1).getLocation()))
                .rotate((float) CoordinateFilter.getAngle(directionPoint, toBaiduLatLng(originPoints.get(originPoints.size() - 1).getLocation())));
        Logger.log("onHistoryTrackCallback-markerOptions-bmCar");

        // Collect overlays to remove
        List<Overlay> overlaysToRemove = new ArrayList<>();
        // The old start and end markers are removed together, whether or not new ones are added
        // below.
        if (startMarker != null) {
            overlaysToRemove.add(startMarker);
        }
        if (endMarker != null) {
            overlaysToRemove.add(endMarker);
        }
        if (baiduMap != null) {
            baiduMap.removeOverLays(overlaysToRemove);
        }

        // In this mode the start and end markers and the line segment are drawn; otherwise only
        // the car marker is made sure to exist.
        if (toCurrentLocation) {
            startMarker = baiduMap.addOverlay(startOption);
            endMarker = baiduMap.addOverlay(endOption);

            // The car marker is created only once, and later calls leave its movement to the
            // animation thread. If marker already holds the location dot from updateMarker, no car
            // is added.
            if (isSupportHighSpeed && marker == null) {
                marker = (Marker) baiduMap.addOverlay(carOption);

                if (endPoint != null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(PelteBexApplication.getApplicationInstance());
                    View markerV = layoutInflater.inflate(R.layout.infowindow_trackmap, null, false);

                    // The inflated view is found again by its view ids in the animation loop and
                    // in the geocoder callback; the window is placed with a y offset of -20.
                    InfoWindow mInfoWindow = new InfoWindow(markerV, marker.getPosition(), -20);
                    marker.showInfoWindow(mInfoWindow);
                    reverseGeocode(marker.getPosition());

                    TextView distance = (TextView) markerV.findViewById(R.id.tv_distance);
                    // This first distance is measured from startPoint to the destination; the
                    // animation loop later replaces it with the distance from each next point.
                    distance.setText("距离终点" + formatDistance(DistanceUtil.getDistance(startPoint, endPoint)));

                    TextView location = (TextView) markerV.findViewById(R.id.tv_location);
                    location.setText(city == null ? "正在获取城市名" : "当前在" + city);
                }
            }
            if (options != null) {
                // Every added segment is kept, so overlayList is non-empty from now on and later
                // calls draw only connecting segments.
                overlayList.add(baiduMap.addOverlay(options));
            }

            if (marker != null) {
                // setToTop keeps the car above the line that was just added.
                marker.setToTop();
            }

            if (firstLoad) {
                // A maxLineDistance of 1 or less zooms to 20 on the start instead of fitting
                // bounds. points is empty when only a segment was drawn, so it is refilled from
                // the whole batch before the fit.
                if (maxLineDistance <= 1) {
                    animateToLocation(startPoint, 20);
                } else {
                    if (CollectionUtils.isEmpty(points)) {
                        for (TrackPoint trackPoint : originPoints) {
                            points.add(toBaiduLatLng(trackPoint.getLocation()));
                        }
                    }
                    zoomToBounds(points);
                }
                firstLoad = false;
            }
        } else {
            // Without toCurrentLocation, the first call centres on the track end at zoom 20.
            if (marker == null) {
                marker = (Marker) baiduMap.addOverlay(carOption);
            }
            if (firstLoad) {
                animateToLocation(realEndPoint, 20);
                firstLoad = false;
            }
        }
    }
    
    /**
     * 绘制路线
     */
    public void drawRoute(List<LatLng> points, SortType sortType) {
        // Needs at least one point; a single point gives an origin marker at zoom 18 and no line.
        // Nothing is cleared first, so repeated calls stack overlays, and only the latest line is
        // kept in the polyline field.
        if (points.size() == 1) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(points.get(0))
                    .icon(MapMarkerIcons.carOriginIcon)
                    .zIndex(9)
                    .draggable(true);
            baiduMap.addOverlay(markerOptions);
            animateToLocation(points.get(0), 18);
            return;
        }

        LatLng startPoint;
        LatLng realEndPoint;
        if (sortType == SortType.asc) {
            startPoint = points.get(0);
            realEndPoint = points.get(points.size() - 1);
        } else {
            startPoint = points.get(points.size() - 1);
            realEndPoint = points.get(0);
        }
        MarkerOptions startOption = new MarkerOptions()
                .position(startPoint)
                .icon(MapMarkerIcons.carOriginIcon)
                .zIndex(9)
                .draggable(true);
        MarkerOptions endOption = new MarkerOptions()
                .position(realEndPoint)
                .icon(MapMarkerIcons.carDestinationIcon)
                .zIndex(9)
                .draggable(true);
        // The width here is a fixed 10, while drawTrack's line width comes from a dimension
        // resource.
        PolylineOptions options = new PolylineOptions()
                .width(10)
                .color(Color.BLUE)
                .points(points);
        baiduMap.addOverlay(startOption);
        baiduMap.addOverlay(endOption);
        polyline = baiduMap.addOverlay(options);
    }
    
    /**
     * Copies latitude and longitude between the two SDKs' LatLng types without any coordinate
     * conversion; toTraceLatLng does the reverse.
     */
    public static LatLng toBaiduLatLng(com.baidu.trace.model.LatLng latLng) {
        return new LatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Each call starts a new thread that loops until the activity is finishing or destroyed. The
     * thread never holds the monitor while it sleeps or posts. Each pass animates the segment from
     * lastPoint to the queue head, then consumeHead moves both forward.
     */
    public void startTrackAnimation(final Activity activity) {
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        break;
                    }
                    final TrackPoint fromPoint;
                    final TrackPoint headPoint;
                    // Takes a snapshot under the monitor because drawTrack and reset change these
                    // fields from other threads.
                    synchronized (TrackMapController.this) {
                        fromPoint = lastPoint;
                        headPoint = CollectionUtils.isEmpty(trackPoints) ? null : trackPoints.get(0);
                    }
                    // Waits one second while there is nothing to animate or no marker to move.
                    if (headPoint == null || fromPoint == null || marker == null) {
                        try {
                            Thread.sleep(1000);
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    final LatLng lastLatLng = toBaiduLatLng(fromPoint.getLocation());
                    final LatLng nextLatLng = toBaiduLatLng(headPoint.getLocation());
                    // Geocodes the end of each segment so the info window's city follows the
                    // marker.
                    reverseGeocode(nextLatLng);

                    // 使用百度地图SDK计算两点之间的距离
                    double distance = DistanceUtil.getDistance(lastLatLng, nextLatLng);
                    // Segments shorter than 1 m are consumed without animation, so the queue
                    // drains quickly through stationary fixes.
                    if (distance < 1) {
                        consumeHead(headPoint);
                        continue;
                    }

                    // Posted first so the marker snaps to the segment start, turns to face the
                    // target, and shows the distance from the target point to the destination.
                    handler.post(new Runnable() {
                        public void run() {
                            if (baiduMap == null) return;
                            if (marker != null) {
                                marker.setPositionWithInfoWindow(lastLatLng);
                                marker.setRotate((float) CoordinateFilter.getAngle(lastLatLng, nextLatLng));
                                if (marker.getInfoWindow() != null && marker.getInfoWindow().getView() != null) {
                                    TextView distance = (TextView) marker.getInfoWindow().getView().findViewById(R.id.tv_distance);
                                    if (distance != null && endPoint != null) {
                                        // 使用百度地图SDK计算两点之间的距离
                                        double distance2 = DistanceUtil.getDistance(nextLatLng, endPoint);
                                        distance.setText("距离终点" + formatDistance(distance2));
                                    }
                                }
                            }
                        }
                    });

                    // 根据两点经纬度计算直线斜率与步长并逐步移动
                    boolean isSkipLat = false;
                    boolean isSkipLong = false;
                    double latitudeLastPoint = lastLatLng.latitude;
                    double longitudeLastPoint = lastLatLng.longitude;
                    // isSkipLat and isSkipLong are true when the target lies south or west of the
                    // start, and the step signs below make each subtraction move toward the
                    // target.
                    if (latitudeLastPoint > nextLatLng.latitude) {
                        isSkipLat = true;
                    }
                    if (longitudeLastPoint > nextLatLng.longitude) {
                        isSkipLong = true;
                    }
                    // Points are placed on the line latitude = slope × longitude + intercept.
                    // Vertical segments (slope MAX_VALUE) and horizontal ones (slope 0) use their
                    // own branches.
                    double slope = slope(lastLatLng, nextLatLng);
                    double intercept = intercept(slope, lastLatLng);
                    double longitude_steep = lngStep(slope);
                    if (!isSkipLong) {
                        longitude_steep = -1 * longitude_steep;
                    }
                    double latitude_steep = isSkipLat ? latStep(slope) : -1 * latStep(slope);
                    double tempLatitude = latitudeLastPoint;
                    double tempLongitude = longitudeLastPoint;

                    // 逐步移动marker
                    while (((tempLatitude > nextLatLng.latitude) ^ !isSkipLat) && ((tempLongitude > nextLatLng.longitude) ^ !isSkipLong)) {
                        LatLng loop;
                        if (slope == Double.MAX_VALUE) {
                            loop = new LatLng(tempLatitude, tempLongitude);
                            tempLatitude -= latitude_steep;
                        } else if (slope == 0) {
                            tempLongitude -= longitude_steep;
                            loop = new LatLng(tempLatitude, tempLongitude);
                        } else {
                            // Longitude is solved from the line for each stepped latitude.
                            loop = new LatLng(tempLatitude, (tempLatitude - intercept) / slope);
                            tempLatitude -= latitude_steep;
                        }
                        // A position of exactly (0, 0) is not posted; the temporary value has
                        // already been stepped, so the loop still moves forward.
                        if (loop.latitude == 0.0 && loop.longitude == 0.0) {
                            continue;
                        }
                        final LatLng  finalLoop = loop;
                        // Each step is posted on its own to the main thread, and the thread then
                        // sleeps ANIM_DELAY_MS.
                        handler.post(new Runnable() {

                            public void run() {
                                if (baiduMap == null) return;
                                if (marker != null) {
                                    marker.setPositionWithInfoWindow(finalLoop);
                                }
                            }
                        });

                        try {
                            Thread.sleep(ANIM_DELAY_MS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // 当前轨迹点移动完毕后，设置新的起始点
                    consumeHead(headPoint);
                }
            }
        }.start();
    }

    /**
     * Removes the head only if it is still the same object the animator took; if reset or another
     * change altered the queue meanwhile, nothing is consumed. The consumed point becomes
     * lastPoint, the start of the next segment.
     */
    private synchronized void consumeHead(TrackPoint headPoint) {
        if (trackPoints.size() >= 1 && trackPoints.get(0) == headPoint) {
            lastPoint = headPoint;
            trackPoints.remove(0);
        }
    }

    public static com.baidu.trace.model.LatLng toTraceLatLng(LatLng latLng) {
        return new com.baidu.trace.model.LatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Returns null for a null location or one within 1e-6 degrees of (0, 0). Only wgs84 input is
     * converted, with the SDK's GPS converter; any other coordinate type is returned unchanged.
     */
    public static LatLng toLatLng(TraceLocation traceLocation) {
        if (traceLocation == null) return null;
        double latitude = traceLocation.getLatitude();
        double longitude = traceLocation.getLongitude();
        if (Math.abs(latitude - 0.0) < 1.0E-6 && Math.abs(longitude - 0.0) < 1.0E-6) {
            return null;
        }
        LatLng sourceLatLng = new LatLng(latitude, longitude);
        if (CoordType.wgs84 == traceLocation.getCoordType()) {
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(sourceLatLng);
            return converter.convert();
        }
        return sourceLatLng;
    }
    
    /**
     * Gives the change in latitude per change in longitude. Equal longitudes return
     * Double.MAX_VALUE to mark a vertical segment, and callers test for it by equality.
     */
    public final double slope(LatLng startPoint, LatLng endPoint) {
        if (endPoint.longitude == startPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (endPoint.latitude - startPoint.latitude) / (endPoint.longitude - startPoint.longitude);
    }

    /**
     * Solves latitude = slope × longitude + b for b at the given point; the vertical branch of the
     * animation does not use it.
     */
    public final double intercept(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /**
     * Gives the longitude part of a step of length SLOPE_STEP along the line; the expression
     * reduces to SLOPE_STEP / sqrt(1 + slope²). Example: slope 1 gives about 0.0000141.
     */
    public final double lngStep(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return SLOPE_STEP;
        } else {
            return Math.abs(SLOPE_STEP / slope / Math.sqrt(1 + 1 / (slope * slope)));
        }
    }

    /**
     * Gives the latitude part of the step, SLOPE_STEP × |slope| / sqrt(1 + slope²), so its square
     * plus lngStep's square equals SLOPE_STEP². Vertical and horizontal lines put the whole step
     * on their one moving axis.
     */
    public final double latStep(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return SLOPE_STEP;
        } else {
            return Math.abs(SLOPE_STEP * slope / Math.sqrt(1 + slope * slope));
        }
    }

    /**
     * Each call replaces the shared geocoder's listener, so the latest listener handles results.
     * The request searches within 500 m, and a null or failed result leaves city unchanged.
     */
    public final void reverseGeocode(LatLng nextLatLng) {
        if (geoCoder == null) {
            return;
        }
        OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                // city is set before posting, and the posted runnable reads the field when it
                // runs, so it shows whatever value is latest at that moment.
                city = reverseGeoCodeResult.getAddressDetail().city;
                handler.post(new Runnable() {
                    public void run() {
                        if (baiduMap == null) return;
                        if (marker != null && marker.getInfoWindow() != null && marker.getInfoWindow().getView() != null) {
                            TextView district = (TextView) marker.getInfoWindow().getView().findViewById(R.id.tv_location);
                            district.setText(city == null ? "正在获取城市名" : "当前在" + city);
                        }
                    }
                });
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(nextLatLng).newVersion(1).radius(500));
    }

    /**
     * 检查两个时间戳（秒）的差值去掉天和小时后剩余的分钟数是否大于5
     *
     * @param timestamp1 第一个时间戳
     * @param timestamp2 第二个时间戳
     * @return 如果剩余分钟数大于5返回true，否则返回false
     */
    public boolean isGapOverFiveMinutes(long timestamp1, long timestamp2) {
        // Timestamps are in seconds, and only the minutes left after removing whole days and hours
        // count. Example: 3960 s apart is 1 hour and 6 minutes, so the result is true, while 4
        // hours 3 minutes apart gives false. A negative difference gives negative minutes and
        // returns false.
        try {
            // 使用SimpleDateFormat来将时间戳转换为日期时间对象

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Both instants are formatted and parsed back with the same pattern and the default
            // time zone before being subtracted.
            String date1 = format.format(new Date(timestamp1 * 1000));
            String date2 = format.format(new Date(timestamp2 * 1000));

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date start = df.parse(date1);
            Date end = df.parse(date2);

            // 计算两个日期之间的毫秒差
            long diff = end.getTime() - start.getTime();

            // 计算天
            long days = diff / (1000 * 60 * 60 * 24);

            // 计算流逝的毫秒
            long rest = diff - days * (1000 * 60 * 60 * 24);

            // 计算小时
            long hours = rest / (1000 * 60 * 60);

            // 计算流逝的毫秒
            rest -= hours * (1000 * 60 * 60);

            // 计算分钟
            long minutes = rest / (1000 * 60);

            Log.d("MapUtils", "差值:" + diff + "分钟" + minutes);
            // 判断分钟是否大于5
            return minutes > 5;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 平滑移动marker到新位置
     */
    public void moveMarkerSmoothly(LatLng newPosition) {
        // 使用百度地图SDK的移动方法
        marker.setPosition(markerPosition);

        // 计算方向角
        marker.setRotate((float) CoordinateFilter.getAngle(markerPosition, newPosition));

        // updateMarker calls this only when marker and markerPosition are set. The marker first
        // snaps back to its previous position and turns toward the new one, then steps by latitude
        // using CoordinateFilter's slope, intercept and step helpers. Unlike the animation thread,
        // only latitude controls the loop, and no step is delayed.
        double slope = CoordinateFilter.getSlope(markerPosition, newPosition);
        boolean isSkipLat = false;
        if (markerPosition.latitude > newPosition.latitude) {
            isSkipLat = true;
        }
        double intercept = CoordinateFilter.getIntercept(slope, markerPosition);
        double latitude_steep = isSkipLat ? CoordinateFilter.getLatStep(slope) : -1 * CoordinateFilter.getLatStep(slope);
        double tempLatitude = markerPosition.latitude;
        // Steps run back to back on the calling thread with no delay. The loop ends on the last
        // latitude step before newPosition is passed. markerPosition then becomes newPosition.
        while (isSkipLat == (tempLatitude > newPosition.latitude)) {
            LatLng finalLoop = null;
            if (slope == Double.MAX_VALUE) {
                finalLoop = new LatLng(tempLatitude, markerPosition.longitude);
                tempLatitude -= latitude_steep;
            } else {
                finalLoop = new LatLng(tempLatitude, (tempLatitude - intercept) / slope);
                tempLatitude -= latitude_steep;
            }
            marker.setPosition(finalLoop);
        }
        markerPosition = newPosition;
    }


}
