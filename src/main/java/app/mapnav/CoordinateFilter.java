package app.mapnav;

import com.baidu.mapapi.model.LatLng;

/**
 * Geometry for drawing a moving track on the map: whether a fix is usable, the heading between
 * two points, and the line through them used to step a marker along.
 */
public class CoordinateFilter {

    /** Latitude moved per step while a marker slides along a segment. */
    private static final double STEP = 0.0001;

    /** A fix within 1e-6 of (0, 0) means no fix at all. */
    public static boolean isInvalidLocation(double latitude, double longitude) {
        return Math.abs(latitude) < 1e-6 && Math.abs(longitude) < 1e-6;
    }

    public static boolean isValid(double latitude, double longitude) {
        return !isInvalidLocation(latitude, longitude);
    }

    /** Slope of the line from one point to the other; Double.MAX_VALUE for a north-south line. */
    public static double getSlope(LatLng from, LatLng to) {
        if (to.longitude == from.longitude) {
            return Double.MAX_VALUE;
        }
        return (to.latitude - from.latitude) / (to.longitude - from.longitude);
    }

    /** Where the line with this slope through the point crosses longitude 0. */
    public static double getIntercept(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /** How much latitude to move per step so that each step has the same length on the line. */
    public static double getLatStep(double slope) {
        if (slope == Double.MAX_VALUE) {
            return STEP;
        }
        return Math.abs((STEP * slope) / Math.sqrt(1 + slope * slope));
    }

    /** Rotation in degrees for a marker heading from one point to the other (0 = north). */
    public static double getAngle(LatLng from, LatLng to) {
        double slope = getSlope(from, to);
        if (slope == Double.MAX_VALUE) {
            return to.latitude > from.latitude ? 0 : 180;
        }
        double delta = (to.latitude - from.latitude) * slope < 0 ? 180 : 0;
        double radian = Math.atan(slope);
        return 180 * (radian / Math.PI) + delta - 90;
    }
}
