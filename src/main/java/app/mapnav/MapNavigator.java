/*
 * Hands a driving destination or route to an installed map app by building that app's URI scheme
 * and starting a view intent with it. Points arrive in BD-09 form. The Baidu launcher passes them
 * through unchanged, while the Amap and Tencent launchers first send each point through
 * convertBd09ToGcj02, which rounds its output to six decimals via roundTo6. Place names are
 * percent-encoded with Uri.encode before they go into the query. Each launcher catches any
 * exception, including the one thrown when no app handles the scheme, and shows a toast asking the
 * user to install that app.
 */
package app.mapnav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.peltebex.halozhuge.execute.reservation.bean.PassByItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import app.toast.ToastUtil;

public class MapNavigator {

    /**
     * 四舍五入，固定保留6位小数
     *
     * @param v     原始数据
     * @param scale 未使用
     */
    public static double roundTo6(int scale, double v) {
        // The scale argument is ignored, and the result always keeps at most six decimals with
        // half-up rounding; for example, 39.9123456 becomes 39.912346. NaN or infinite input makes
        // new BigDecimal throw NumberFormatException, which inside the launchers falls into their
        // catch and shows the install toast.
        BigDecimal b = new BigDecimal(v);
        BigDecimal one = b.setScale(6, RoundingMode.HALF_UP);
        return one.doubleValue();
    }

    /**
     * 百度地图坐标转化为高德的坐标（去偏移）
     *
     * @param point 百度地图的坐标
     * @return 高德坐标
     */

    public static LatLng convertBd09ToGcj02(LatLng point) {

        // First removes a fixed shift from the input: 0.0065 from longitude and 0.006 from
        // latitude. x therefore holds longitude and y holds latitude.
        double x = point.longitude - 0.0065, y = point.latitude - 0.006;

        // z is the polar radius of the shifted point minus a small sine-based correction; theta
        // below is its angle minus a small cosine-based correction.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);

        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);


        // Going back from polar form, the sine gives latitude and the cosine gives longitude,
        // matching y and x above.
        double new_lat = z * Math.sin(theta);

        double new_lng = z * Math.cos(theta);

        // LatLng takes latitude first. Rounding both values moves each by at most 0.0000005 degree
        // from the raw result.
        return new LatLng(roundTo6(6, new_lat), roundTo6(6, new_lng));

    }

    /**
     * Builds a Baidu direction URI in driving mode from the coordinates exactly as given. Encoding
     * the name keeps characters such as | or & from splitting the query.
     */
    public static void openBaiduMap(Context context, double endLatitude, double endLongitude, String endName) {
        try {
            // 调起百度地图
            String uri = "baidumap://map/direction?destination=latlng:" + endLatitude + "," + endLongitude + "|name:" + Uri.encode(endName)
                    + "&mode=driving";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast("请安装百度地图");
        }
    }

    /**
     * Sends only a destination (dlat, dlon, dname) after converting it to GCJ-02. No start point
     * is included, and dev and t are fixed at 0.
     */
    public static void openAmap(Context context, double endLatitude, double endLongitude, String endName) {
        try {
            LatLng data = convertBd09ToGcj02(new LatLng(endLatitude, endLongitude));
            //这个是调高德地图的，不是web界面
            Uri uri = Uri.parse("amapuri://route/plan/?dlat=" + data.latitude + "&dlon=" + data.longitude + "&dname=" + Uri.encode(endName)
                    + "&dev=0&t=0");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addCategory("android.intent.category.DEFAULT");
            context.startActivity(it);
        } catch (Exception e) {
            ToastUtil.showToast("请安装高德地图");
        }
    }

    /**
     * Like openAmap, but sends both ends, each converted separately. Only the start point is
     * logged, once before and once after conversion, under the baidu_to_gaode tag.
     */
    public static void openAmapRoute(Context context, double startLatitude, double startLongitude, String startName, double endLatitude, double endLongitude, String endName) {
        try {
            log.Logger.log("baidu_to_gaode", "start_lat=" + startLatitude + ",start_lng=" + startLongitude);
            LatLng start_data = convertBd09ToGcj02(new LatLng(startLatitude, startLongitude));
            log.Logger.log("baidu_to_gaode", "new_start_lat=" + start_data.latitude + ",new_start_lng=" + start_data.longitude);
            LatLng end_data = convertBd09ToGcj02(new LatLng(endLatitude, endLongitude));

            //这个是调高德地图的，不是web界面
            Uri uri = Uri.parse("amapuri://route/plan/?slat=" + start_data.latitude + "&slon=" + start_data.longitude + "&sname=" + Uri.encode(startName)
                    + "&dlat=" + end_data.latitude + "&dlon=" + end_data.longitude + "&dname=" + Uri.encode(endName)
                    + "&dev=0&t=0");

            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addCategory("android.intent.category.DEFAULT");
            context.startActivity(it);
        } catch (Exception e) {
            ToastUtil.showToast("请安装高德地图");
        }
    }

    /**
     * Adds sid and did to the route URI. These ids are inserted as given without Uri.encode,
     * unlike the names, so they must hold only characters that are safe in a query.
     */
    public static void openAmapRouteWithIds(Context context, String startId, double startLatitude, double startLongitude, String startName, String endId, double endLatitude, double endLongitude, String endName) {
        try {
            LatLng start_data = convertBd09ToGcj02(new LatLng(startLatitude, startLongitude));
            LatLng end_data = convertBd09ToGcj02(new LatLng(endLatitude, endLongitude));

            //这个是调高德地图的，不是web界面
            Uri uri = Uri.parse("amapuri://route/plan/?sid=" + startId + "&slat=" + start_data.latitude + "&slon=" + start_data.longitude + "&sname=" + Uri.encode(startName) + "&did=" + endId
                    + "&dlat=" + end_data.latitude + "&dlon=" + end_data.longitude + "&dname=" + Uri.encode(endName)
                    + "&dev=0&t=0");

            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addCategory("android.intent.category.DEFAULT");
            context.startActivity(it);
        } catch (Exception e) {
            ToastUtil.showToast("请安装高德地图");
        }
    }

    public static void openAmapNavi(Context context, List<PassByItem> mPassByItems) {
        try {
            // A null list throws a NullPointerException here, and the catch turns it into the
            // install-Amap toast.
            for (int i = 0; i < mPassByItems.size(); i++) {
                PassByItem mPassByItem = mPassByItems.get(i);
                log.Logger.log("baidu_to_gaode", "start_lat=" + mPassByItem.lat + ",start_lng=" + mPassByItem.lng);
                LatLng start_data = convertBd09ToGcj02(new LatLng(mPassByItem.lat, mPassByItem.lng));
                log.Logger.log("baidu_to_gaode", "new_start_lat=" + start_data.latitude + ",new_start_lng=" + start_data.longitude);
            }

            StringBuffer sb = new StringBuffer();
            // sourceApplication is the app's visible label from the package manager,
            // percent-encoded.
            sb.append("androidamap://navi?sourceApplication=").append(Uri.encode(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()));
            for (int i = 0; i < mPassByItems.size(); i++) {
                PassByItem passByItem = mPassByItems.get(i);
                log.Logger.log("baidu_to_gaode", "start_lat=" + passByItem.lat + ",start_lng=" + passByItem.lng);

                LatLng start_data = convertBd09ToGcj02(new LatLng(passByItem.lat, passByItem.lng));
                log.Logger.log("baidu_to_gaode", "new_start_lat=" + start_data.latitude + ",new_start_lng=" + start_data.longitude);

                // Points are appended in list order, each with its own lat and lon key. Two items
                // give ...&lat=a1&lon=b1&lat=a2&lon=b2. An empty list still launches a URI that
                // has no coordinates at all.
                sb.append("&lat=").append(start_data.latitude);
                sb.append("&lon=").append(start_data.longitude);
            }
            // stringBuffer is the same object as sb, because append returns the buffer itself.
            StringBuffer stringBuffer = sb.append("&dev=").append("0").append("&t=").append("0");

            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            it.addCategory("android.intent.category.DEFAULT");
            context.startActivity(it);

        } catch (Exception e) {
            ToastUtil.showToast("请安装高德地图");
        }
    }

    /**
     * Converts the destination to GCJ-02 and asks for a driving route plan, with tocoord written
     * as latitude,longitude. The intent carries data but sets no action.
     */
    public static void openTencentMap(Context context, double endLatitude, double endLongitude, String endName) {
        try {

            LatLng data = convertBd09ToGcj02(new LatLng(endLatitude, endLongitude));

            // 如果安装了腾讯地图，直接走调起腾讯地图APP进行路线规划
            Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&to=" + Uri.encode(endName) + "&tocoord=" + data.latitude + "," + data.longitude + "&referer=test"); //打开腾讯地图应用
            Intent intent = new Intent();
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast("请安装腾讯地图");
        }
    }
}
