package badge.effect;

import android.graphics.PointF;

import java.util.List;

public class PointMath {

    public static final double TWO_PI = Math.PI * 2;

    /**
     * 从一个点引出并且画一个对称于它的点
     *
     * @param centerPos 圆心坐标
     * @param offset    偏移量（距离
     * @param k         斜率  Double 类型是可以为空的
     * @param points    区域点坐标
     */
    public static void addSymmetricPoints(PointF centerPos, float offset, Double k, List<PointF> points) {
        float dx = 0, dy = 0;
        //求对边和邻边的位置
        if (null != k) {
            // atan returns radians in (-π/2, π/2), so dx is never negative. A null slope puts the
            // pair on the x axis.
            double degrees = (float) Math.atan(k);
            dx = (float) (offset * Math.cos(degrees));
            dy = (float) (offset * Math.sin(degrees));
        } else {
            dx = offset;
            dy = 0;
        }
        points.add(new PointF(centerPos.x + dx, centerPos.y + dy));
        // The two points mirror each other through centerPos, and the plus side is added first.
        points.add(new PointF(centerPos.x - dx, centerPos.y - dy));
    }

    /**
     * 两点间的距离
     *
     * @param p1 点1
     * @param p2 点2
     * @return 距离
     */
    public static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    /**
     * 获取两点分布的象限，这里不考虑点重叠的情况，例如  point1(1，1)  point2(1，1) 是相同的坐标
     * <p>
     * 判断象限，实际是通过 XY轴的位置来分割象限的，不是通过角度分割, 因此求角度的时候应该按照象限来
     *
     * @param point1 点信息1
     * @param point2 点信息2
     * @return 象限值：-1 - 4 | -1代表未知
     */
    public static int quadrant(PointF point1, PointF point2) {
        // If the x or y values are equal the result stays -1.
        int dir = -1;
        if (point1.x > point2.x) {
            if (point1.y > point2.y) {
                dir = 4;
            } else if (point1.y < point2.y) {
                dir = 1;
            }
        } else if (point1.x < point2.x) {
            if (point1.y > point2.y) {
                dir = 3;
            } else if (point1.y < point2.y) {
                dir = 2;
            }
        }
        return dir;
    }

    /**
     * 根据象限来计算弧度
     *
     * @param radians 原始弧度
     * @param dir     象限坐标
     * @return 象限弧度
     */
    public static double getQuadrantAngle(double radians, int dir) {
        // Negative radians are shifted by π/2 first. E.g. -π/6 with dir 2 gives π/3 + π/2 = 5π/6.
        if (radians < 0) {
            radians += Math.PI / 2;
        }
        return radians + (dir - 1) * Math.PI / 2;
    }

    /**
     * 弧度转角度
     */
    public static double radiansToDegrees(double radians) {
        // E.g. π gives 180.
        return radians / TWO_PI * 360;
    }
}
