/*
 * Keeps one shared set of map marker bitmaps for the whole app. loadIcons builds every descriptor
 * from an app image resource, and recycleIcons frees them all. The fields are static, so every
 * screen reads the same objects. loadIcons must run before any field is read and before
 * recycleIcons is called, because an unloaded field is null and calling recycle on it throws a
 * NullPointerException.
 */
package app.mapnav;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.peltebex.halozhuge.R;

public class MapMarkerIcons {

    public static BitmapDescriptor carOriginIcon;

    public static BitmapDescriptor carDestinationIcon;

    public static BitmapDescriptor pointIcon;

    public static BitmapDescriptor pointIconSecond;

    public static BitmapDescriptor pointIconThird;

    public static BitmapDescriptor drawablePointIcon;

    public static BitmapDescriptor drawablePointIconSecond;

    public static BitmapDescriptor drawablePointIconThird;

    public static BitmapDescriptor drawablePointIconFourth;

    public static BitmapDescriptor carIcon;


    /**
     * The fields still point at the recycled descriptors afterward rather than becoming null, so
     * loadIcons has to run again before the icons are reused.
     */
    public static void recycleIcons() {
        pointIcon.recycle();

        carOriginIcon.recycle();
        carDestinationIcon.recycle();

        pointIconSecond.recycle();
        pointIconThird.recycle();

        drawablePointIcon.recycle();
        drawablePointIconSecond.recycle();
        drawablePointIconThird.recycle();
        drawablePointIconFourth.recycle();


        carIcon.recycle();
    }


    /**
     * Each call replaces every field with a newly created descriptor.
     */
    public static void loadIcons() {
        pointIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point);

        carIcon = BitmapDescriptorFactory.fromResource(R.mipmap.carry_car_ico);
        carOriginIcon = BitmapDescriptorFactory.fromResource(R.mipmap.carry_car_ico_origin);
        carDestinationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.carry_car_ico_destination);

        // The three point fields are each built by a separate fromResource call on the same mipmap
        // image, so each holds its own descriptor object.
        pointIconSecond = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point);
        pointIconThird = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point);


        // These four take the image of the same name from the drawable folder rather than from the
        // mipmap one, again one descriptor per field.
        drawablePointIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_point);
        drawablePointIconSecond = BitmapDescriptorFactory.fromResource(R.drawable.icon_point);
        drawablePointIconThird = BitmapDescriptorFactory.fromResource(R.drawable.icon_point);
        drawablePointIconFourth = BitmapDescriptorFactory.fromResource(R.drawable.icon_point);
    }

}
