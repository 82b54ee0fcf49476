/*
 * Breaks a badge bitmap into a grid of coloured circles that jitter and shrink to nothing over 500
 * ms. The constructor samples the bitmap into particles centred on the given point and then
 * recycles the bitmap. Each animation tick redraws the badge through a weak reference, or cancels
 * the animation if the badge is gone or hidden. The end listener resets the badge, and draw
 * renders every particle at the current progress.
 */
package badge.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.peltebex.invitation_card.view.bageview.QBadgeView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Random;

/**
 * 爆裂效果动画
 * 动画结束时调用 QBadgeView 的 reset()
 */
public class BadgeBurstAnimator extends ValueAnimator {

    /**
     * Particle[][] ，from a bitmap of the source view
     */
    public Particle[][] particles;

    /**
     * 使用弱引用的QBadgeView
     */
    public WeakReference<QBadgeView> badgeRef;

    /**
     * @param bitmap   源位图
     * @param startPos 中心位置坐标
     * @param badge    徽章
     */
    public BadgeBurstAnimator(Bitmap bitmap, PointF startPos, QBadgeView badge) {
        // Held weakly so that a running animation does not keep the view alive; each listener must
        // re-check for null.
        this.badgeRef = new WeakReference<>(badge);
        //动画进度 0 到 1，时长 500ms
        setFloatValues(0, 1);
        setDuration(500);
        //创建粒子数组
        particles = createParticles(bitmap, startPos);
        //添加动画监听器
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Redraw only while the badge still exists and is visible; otherwise cancelling
                // ends the burst early.
                QBadgeView badge = (QBadgeView) getBadgeRef(BadgeBurstAnimator.this).get();
                if (badge != null && badge.isShown()) {
                    badge.invalidate();
                } else {
                    cancel();
                }
            }
        });

        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also reports the end after cancel(), so reset() runs on a cancelled
                // burst too, unless the badge has been collected.
                QBadgeView badge = (QBadgeView) getBadgeRef(BadgeBurstAnimator.this).get();
                if (badge != null) {
                    badge.reset();
                }
            }
        });
    }

    /**
     * Returns the raw WeakReference type, which is why both listeners cast the result of get() to
     * QBadgeView.
     */
    public static WeakReference getBadgeRef(BadgeBurstAnimator animator) {
        return animator.badgeRef;
    }

    /**
     * 绘制所有粒子
     */
    public void draw(Canvas canvas) {
        for (int i = 0; i < particles.length; i++) {
            for (int j = 0; j < particles[i].length; j++) {
                // Progress runs from 0 to 1. Each call also moves every particle by a random step,
                // so the scatter grows with the number of frames drawn.
                particles[i][j].drawParticle(Float.parseFloat(getAnimatedValue().toString()), canvas);
            }
        }
    }

    /**
     * 根据bitmap来生成像素块
     */
    public final Particle[][] createParticles(Bitmap bitmap, PointF startPos) {
        //创建一个 二维数组 二维数组表示行数[i][j]：i=Y  j=X
        //首先每个像素块大小，规定大小是宽和高最小值的1/6
        float particleWidth = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 6.0f;
        // The grid is centred on startPos. For a 60x30 bitmap at (100,50), left is 70 and top is
        // 35.
        float left = startPos.x - (((float) bitmap.getWidth()) / 2.0f);
        float top = startPos.y - (((float) bitmap.getHeight()) / 2.0f);
        //计算像素块需要的行列数
        int[] dimension = new int[]{(int) (bitmap.getHeight() / particleWidth), (int) (bitmap.getWidth() / particleWidth)};
        // Rows come from the height and columns from the width, both rounded down. For 60x30, the
        // particle size is 5, giving 6 rows by 12 columns.
        Particle[][] particles = (Particle[][]) Array.newInstance(Particle.class, dimension);
        for (int i = 0; i < particles.length; i++) {
            for (int j = 0; j < particles[i].length; j++) {
                Particle particle = new Particle();
                // Rounding the counts down keeps every sample point inside the bitmap. In the
                // 60x30 case, the last column samples x = 55.
                float px = j * particleWidth;
                float py = i * particleWidth;
                //x  y 为位置  radius  maxOffset 设置最大偏移，为宽高中的大值
                //color 通过Bitmap 获取像素点
                particle.color = bitmap.getPixel((int) px, (int) py);
                particle.x = px + left;
                particle.y = py + top;
                particle.radius = particleWidth;
                // Also the bound for nextInt in drawParticle, so it must be positive.
                particle.maxOffset = Math.max(bitmap.getWidth(), bitmap.getHeight());
                particles[i][j] = particle;
            }
        }
        // The bitmap is consumed here, so callers must not use it after constructing the animator.
        bitmap.recycle();
        return particles;
    }

    /**
     * 像素模型
     */
    public class Particle {
        public float radius;
        public Paint paint = new Paint();
        public int color;
        public float x;
        public float y;
        public Random random;
        public int maxOffset;

        public Particle() {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            random = new Random();
        }

        public void drawParticle(float offset, Canvas c) {
            paint.setColor(color);
            // Adds up to a tenth of maxOffset times plus or minus 0.5 on each axis. The change is
            // cumulative, because x and y are overwritten.
            x += (random.nextInt(maxOffset)) * 0.1f * (random.nextFloat() - 0.5f);
            y += (random.nextInt(maxOffset)) * 0.1f * (random.nextFloat() - 0.5f);
            // Radius shrinks linearly with progress: full size at 0, half at 0.5, zero at 1.
            c.drawCircle(this.x, this.y, radius - (offset * radius), paint);
        }
    }
}
