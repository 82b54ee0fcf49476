/*
 * A horizontal ProgressBar subclass that paints its own track, a filled progress segment, node
 * circles, labels under the nodes and reward tags above them. The constructor reads colours, node
 * count, current node and two drawable bitmaps from styled attributes, then builds the paints.
 * onMeasure places the nodes and builds the progress shaders from progressColor, so setColor,
 * setmUnit and (when nodeCount is above zero) setmNodeStrs must be called before the first
 * measure. onDraw reads the node list and the current node and value. The setters only store
 * values, so layout-related ones need a new measure and the rest need a redraw.
 */
package com.peltebex.halozhuge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.peltebex.halozhuge.R;
import screen.ScreenUtils;

import app.util2.CollectionUtils;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CustomNodeProgressView extends ProgressBar {
    /**
     * Both bitmaps are 10dp squares rendered from drawable attributes at construction.
     */
    public Bitmap nodeBitmap;
    public Bitmap nodeBitmapActive;
    /**
     * Rebuilt on every onMeasure; it holds at most four entries, since only the first, last,
     * second and third indices get a position.
     */
    public List<NodeItem> nodes;
    /**
     * onMeasure reads this by node index, so it needs an entry for each index up to nodeCount - 1
     * that gets a position, or get throws.
     */
    public List<String> nodeLabels;
    /**
     * drawRewardLabels reads this by node index, so it needs at least as many entries as nodes.
     */
    public List<String> nodeRewardLabels;
    /**
     * Nodes whose index is at most this value are drawn as reached: progress-coloured stroke,
     * active text colour and orange reward tag.
     */
    public int currentNode;
    public Paint textPaint;
    public Paint rewardTextPaint;
    public Paint linePaint;
    public Paint progressPaint;
    public Paint circleFillPaint;
    public Paint circleStrokePaint;
    public Paint progressStrokePaint;
    /**
     * Zero selects the single-node layout that spans from the left padding to the full width; the
     * attribute default is 2.
     */
    public int nodeCount;
    public int nodeDefaultColor, nodeFillColor,
            accentColor, textColor, activeTextColor, lineColor,
            rewardColor;
    public int measuredWidth;
    public int measuredHeight;
    /**
     * initPaints runs after initAttributes and resets this to 6dp, so the attribute value never
     * reaches drawing or startX.
     */
    public int nodeRadius;
    public int startX; // 起始点
    public int endX; // 结束点

    /**
     * Divisor of the progress fraction; the division is in float, so zero gives an infinite end
     * point rather than an exception.
     */
    public int maxNum = 36;
    /**
     * The filled segment ends at endX * currentNum / maxNum, e.g. endX 300, 28 and 36 give about
     * 233.3px; values above maxNum are not clamped and run past endX.
     */
    public float currentNum = 28;
    /**
     * Field initialisers run after the super constructor, so getContext already returns the
     * context here.
     */
    public final float cornerRadius = ScreenUtils.dpToPx(getContext(), 2);
    /**
     * Non-null only while onDraw runs, which is what limits clearCanvas to the middle of a draw.
     */
    public Canvas canvas;
    /**
     * Parsed with Color.parseColor in every onMeasure, so it must hold a parsable colour string
     * before the first layout.
     */
    public String progressColor;
    /**
     * Appended to every label as a string, so a null unit becomes the text "null".
     */
    public String unit;

    public CustomNodeProgressView(Context context) {
        this(context, null);
    }

    public CustomNodeProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clears only the canvas kept while onDraw runs; outside a draw this does nothing.
     */
    public void clearCanvas() {
        if (canvas == null) return;
        Paint paint = new Paint();
        // CLEAR mode makes drawPaint wipe every pixel of the canvas to transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Attributes are read before the paints are built because initPaints copies the colours that
     * initAttributes sets.
     */
    public CustomNodeProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        initAttributes(attrs);
        initPaints();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // A fresh list on each measure, so positions always follow the latest size and nodeCount.
        nodes = new ArrayList<>();
        // Only one node exists here, so onDraw draws just the track and progress and skips the
        // circles.
        if (nodeCount == 0) {
            startX = getPaddingLeft();
            endX = measuredWidth;
            Logger.debug("-线长度-" + endX);
            NodeItem item = new NodeItem();
            item.setPosition(new Point(startX, measuredHeight / 2));
            nodes.add(item);
        } else {
            // Shifted right by one node diameter so the first circle clears the padding; endX
            // leaves 28dp on the right for the last circle and its label.
            startX = getPaddingLeft() + nodeRadius * 2;
            endX = measuredWidth - ScreenUtils.dpToPx(getContext(), 28);
            Logger.debug("-线长度-" + endX);
            for (int i = 0; i < nodeCount; i++) {
                if (i == 0) {
                    NodeItem item = new NodeItem();
                    item.setPosition(new Point(startX, measuredHeight / 2));
                    item.setLabel(nodeLabels.get(i) + unit);
                    nodes.add(item);
                } else if (i == nodeCount - 1) {
                    NodeItem item = new NodeItem();
                    item.setPosition(new Point(endX, measuredHeight / 2));
                    item.setLabel(nodeLabels.get(i) + unit);
                    nodes.add(item);
                } else if (i == 1) {
                    NodeItem item = new NodeItem();
                    // Integer arithmetic truncates: endX 590 gives 590 * 136 / 295 = 272.
                    item.setPosition(new Point(endX * 136 / 295, measuredHeight / 2));
                    item.setLabel(nodeLabels.get(i) + unit);
                    nodes.add(item);
                } else if (i == 2) {
                    NodeItem item = new NodeItem();
                    // With endX 590 this gives 450; the product is formed before the division.
                    item.setPosition(new Point(endX * 225 / 295, measuredHeight / 2));
                    item.setLabel(nodeLabels.get(i) + unit);
                    nodes.add(item);
                }
            }
        }
        // Both gradient stops use the same colour, so the shader paints a solid colour along the
        // row of the first node.
        progressPaint.setShader(new LinearGradient(startX, nodes.get(0).position.y, endX, nodes.get(0).position.y, Color.parseColor(progressColor), Color.parseColor(progressColor), Shader.TileMode.MIRROR));
        progressStrokePaint.setShader(new LinearGradient(startX, nodes.get(0).position.y, endX, nodes.get(0).position.y, Color.parseColor(progressColor), Color.parseColor(progressColor), Shader.TileMode.MIRROR));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Kept so clearCanvas can reach the canvas during this draw; it is cleared again at the
        // end.
        this.canvas = canvas;
        // The track goes first so circles, labels and reward tags are painted over it.
        drawBaseLine(canvas);
        if (!CollectionUtils.isEmpty(nodes) && nodes.size() > 1) {
            drawNodeCircles(canvas);
        }
        if (!CollectionUtils.isEmpty(nodeLabels)) {
            drawNodeTexts(canvas);
        }
        if (!CollectionUtils.isEmpty(nodeRewardLabels)) {
            drawRewardLabels(canvas);
        }
        this.canvas = null;
    }

    public final void initAttributes(AttributeSet attrs) {
        @SuppressLint("Recycle") TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.nodeProgress);

        // Lookups use positional indices into the nodeProgress styleable, so reordering that
        // styleable changes which value each field gets.
        nodeDefaultColor = typedArray.getColor(2, Color.parseColor("#C7CCD4"));
        nodeFillColor = typedArray.getColor(3, Color.parseColor("#ffffff"));
        accentColor = typedArray.getColor(9, Color.parseColor("#FF9F56"));
        textColor = typedArray.getColor(11, Color.parseColor("#939CA8"));
        activeTextColor = typedArray.getColor(8, Color.parseColor("#373C42"));
        lineColor = typedArray.getColor(0, Color.parseColor("#E8ECF2"));
        rewardColor = typedArray.getColor(6, Color.parseColor("#FF5A3C"));
        nodeCount = typedArray.getInt(5, 2);
        currentNode = typedArray.getInt(4, 0);
        nodeRadius = typedArray.getDimensionPixelSize(10, 10);
        // Each drawable attribute, when set, must resolve to a GradientDrawable; each is rendered
        // into a 10dp square bitmap.
        nodeBitmap = drawableToBitmap((GradientDrawable) typedArray.getDrawable(1));
        nodeBitmapActive = drawableToBitmap((GradientDrawable) typedArray.getDrawable(7));
        typedArray.recycle();
    }

    /**
     * Always returns a new 10dp ARGB bitmap; a null drawable leaves it transparent, and a drawable
     * is stretched to fill it.
     */
    public final Bitmap drawableToBitmap(GradientDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(ScreenUtils.dpToPx(getContext(), 10), ScreenUtils.dpToPx(getContext(), 10), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (drawable != null) {
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public final void initPaints() {
        // Overrides any radius read from attributes with a fixed 6dp.
        nodeRadius = ScreenUtils.dpToPx(getContext(), 6);


        //画圆圈未进度的
        circleStrokePaint = new Paint();
        circleStrokePaint.setAntiAlias(true);
        circleStrokePaint.setStyle(Paint.Style.FILL);
        circleStrokePaint.setColor(nodeDefaultColor);
        // The second setStyle wins, so this paint strokes the ring outline only.
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_1_5));
        //画白色未进度的内圆圈
        circleFillPaint = new Paint();
        circleFillPaint.setAntiAlias(true);
        circleFillPaint.setStyle(Paint.Style.FILL);
        circleFillPaint.setColor(nodeFillColor);


        // No colour is set; the shader built in onMeasure supplies it.
        progressStrokePaint = new Paint();
        progressStrokePaint.setAntiAlias(true);
        progressStrokePaint.setStyle(Paint.Style.FILL);
        progressStrokePaint.setStyle(Paint.Style.STROKE);
        progressStrokePaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_1_5));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtils.dpToPx(getContext(), 12));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        rewardTextPaint = new Paint();
        rewardTextPaint.setAntiAlias(true);
        rewardTextPaint.setStyle(Paint.Style.FILL);
        rewardTextPaint.setColor(activeTextColor);
        rewardTextPaint.setTextAlign(Paint.Align.CENTER);
        rewardTextPaint.setTextSize(getResources().getDimension(R.dimen.dp_12));
        rewardTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        // Round caps extend the line by half its width past each end point.
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_3));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(lineColor);

        // Coloured only by the shader set in onMeasure, so it paints nothing useful before the
        // first measure.
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_3));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final void drawBaseLine(Canvas canvas) {
        getPaddingLeft();
        // 获得X坐标
        int circleRoundX = nodes.get(0).position.x;
        // 获得Y坐标
        int circleRoundY = nodes.get(0).position.y;
        // Grey track from the first node to endX.
        canvas.drawLine(circleRoundX, circleRoundY, endX, circleRoundY, linePaint);
        Logger.debug("-endRightX--" + endX);
        Logger.debug("-endRightX--" + (endX * currentNum / maxNum));
        if (currentNum > 0) {
            //绘画进度的线
            canvas.drawLine(circleRoundX, circleRoundY, endX * currentNum / maxNum, circleRoundY, progressPaint);
        }
    }

    /**
     * Node 0 gets no circle; its branch repaints the progress segment over the track. Other nodes
     * get a white fill, then a ring in the reached or default colour.
     */
    public final void drawNodeCircles(Canvas canvas) {
        for (int i = 0; i < nodes.size(); i++) {
            Point point = nodes.get(i).getPosition();
            if (i == 0) {
                if (currentNode >= i && currentNum > 0) {//绘制进度线多出节点1之前的已完成的线
                    canvas.drawLine(point.x, point.y, endX * currentNum / maxNum, point.y, progressPaint);
                }
            } else if (currentNode >= i) {
                // The fill is drawn before the ring so the ring stays visible on top.
                canvas.drawCircle(point.x, point.y, nodeRadius, circleFillPaint);//内部
                canvas.drawCircle(point.x, point.y, nodeRadius, progressStrokePaint);//外围
            } else {
                canvas.drawCircle(point.x, point.y, nodeRadius, circleFillPaint);//内部
                canvas.drawCircle(point.x, point.y, nodeRadius, circleStrokePaint);//外围
            }
        }
    }

    /**
     * 绘制的文字
     *
     * @param canvas
     */
    public final void drawNodeTexts(Canvas canvas) {
        for (int i = 0; i < nodes.size(); i++) {
            Point point = nodes.get(i).getPosition();
            String label = nodes.get(i).getLabel();
            if (label == null) continue;
            Logger.debugTag("TAG", "--" + label);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // The shared paint keeps whatever colour was set last, so the colour is chosen again
            // for every node.
            if (currentNode >= i) {//文字颜色（已完成的）
                textPaint.setColor(activeTextColor);
            } else {//文字颜色（未完成的）
                textPaint.setColor(textColor);
            }
            if (i == 0) {
                // The baseline sits one radius plus one text height (bottom minus top) below the
                // centre; the first label moves right by 2dp per character, e.g. 8dp for a
                // four-character label.
                canvas.drawText(label, point.x + ScreenUtils.dpToPx(this.getContext(), label.length() * 2), point.y + nodeRadius + fontMetricsInt.bottom - fontMetricsInt.top, textPaint);
            } else
                canvas.drawText(label, point.x, point.y + nodeRadius + fontMetricsInt.bottom - fontMetricsInt.top, textPaint);
        }
    }

    /**
     * Every node gets its reward text above the centre; nodes after the first also get a rounded
     * box with a small downward pointer, orange once reached and otherwise nodeDefaultColor.
     */
    public final void drawRewardLabels(Canvas canvas) {
        Paint rewardBackgroundPaint = new Paint();
        rewardBackgroundPaint.setStyle(Paint.Style.FILL);
        rewardBackgroundPaint.setAntiAlias(true);
        rewardBackgroundPaint.setColor(rewardColor);
        Paint rewardBackgroundPaintStroke = new Paint();
        rewardBackgroundPaintStroke.setStyle(Paint.Style.FILL);
        rewardBackgroundPaintStroke.setAntiAlias(true);
        rewardBackgroundPaintStroke.setColor(rewardColor);
        for (int i = 0; i < nodes.size(); i++) {
            Point point = nodes.get(i).getPosition();
            String rewardLabel = nodeRewardLabels.get(i);
            // The metrics come from textPaint, not rewardTextPaint, so the box height and text
            // offset follow the label paint's size.
            Paint.FontMetricsInt fontMetricsIntReward = textPaint.getFontMetricsInt();

            // A negative current node skips the reward drawing entirely.
            if (currentNode >= 0) {
                if (currentNode >= i) {//奖励背景颜色（已完成的）
                    rewardBackgroundPaint.setShader(new LinearGradient(startX, point.y, endX, point.y, Color.parseColor("#FC8F2C"), Color.parseColor("#FC8F2C"), Shader.TileMode.MIRROR));
                    rewardBackgroundPaintStroke.setShader(new LinearGradient(startX, point.y, endX, point.y, Color.parseColor("#FC8F2C"), Color.parseColor("#FC8F2C"), Shader.TileMode.MIRROR));
                } else {//奖励背景颜色（未完成的）
                    rewardBackgroundPaint.setShader(new LinearGradient(startX, point.y, endX, point.y, nodeDefaultColor, nodeDefaultColor, Shader.TileMode.MIRROR));
                    rewardBackgroundPaintStroke.setShader(new LinearGradient(startX, point.y, endX, point.y, nodeDefaultColor, nodeDefaultColor, Shader.TileMode.MIRROR));
                }
                if (i > 0) {
                    // A downward triangle whose top edge is dp_13 above the centre and whose tip
                    // is dp_9 above it, pointing from the box toward the node.
                    Path path = new Path();
                    path.moveTo(point.x - getResources().getDimension(R.dimen.dp_3), point.y - getResources().getDimension(R.dimen.dp_13));

                    path.lineTo(point.x + getResources().getDimension(R.dimen.dp_3), point.y - getResources().getDimension(R.dimen.dp_13));

                    path.lineTo(point.x, point.y - getResources().getDimension(R.dimen.dp_9));

                    float stringWidth = point.x - getResources().getDimension(R.dimen.dp_25);
                    // The box top is two radii, one text height and dp_3 above the centre; its
                    // bottom is dp_12 above the centre and its width is dp_25 to each side.
                    float stringheight = point.y - nodeRadius * 2 - fontMetricsIntReward.bottom + fontMetricsIntReward.top - getResources().getDimension(R.dimen.dp_3);
                    float stringWidthEnd = point.x + getResources().getDimension(R.dimen.dp_25);
                    float stringheightEnd = point.y - getResources().getDimension(R.dimen.dp_12);
                    RectF rectF = new RectF(stringWidth, stringheight, stringWidthEnd, stringheightEnd);
                    rewardBackgroundPaintStroke.setStrokeJoin(Paint.Join.MITER);
                    canvas.drawPath(path, rewardBackgroundPaintStroke);
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, rewardBackgroundPaint);
                }
                // All reward text uses the node fill colour so it reads against the box.
                rewardTextPaint.setColor(nodeFillColor);
                // Centred on the node x with its baseline one text height plus dp_1 above the
                // centre.
                canvas.drawText(rewardLabel, point.x, point.y - fontMetricsIntReward.bottom + fontMetricsIntReward.top - getResources().getDimension(R.dimen.dp_1), rewardTextPaint);
            }
        }
    }

    /**
     * Clears the canvas while a draw is running, then invalidate schedules a fresh onDraw from
     * the current state.
     */
    public void resetProgress() {
        clearCanvas();
        invalidate();
    }

    /**
     * This and the other setters below only store a value; currentNode, currentNum and reward
     * labels take effect on the next draw.
     */
    public void setmCurentNode(int node) {
        currentNode = node;
    }

    public void setmNodeCurrentNum(float num) {
        currentNum = num;
    }

    /**
     * Labels are copied into nodes in onMeasure, so a change needs a re-measure to show.
     */
    public void setmNodeStrs(List<String> strs) {
        nodeLabels = strs;
    }

    public void setnodeStrsReward(List<String> strs) {
        nodeRewardLabels = strs;
    }

    public void setmNodeMaxNum(int num) {
        maxNum = num;
    }

    /**
     * The count is read only in onMeasure, so the new layout needs a re-measure.
     */
    public void setmNumber(int num) {
        nodeCount = num;
    }

    public void setColor(String color) {
        this.progressColor = color;
    }

    public void setmUnit(String unit) {
        this.unit = unit;
    }

    /**
     * An inner (non-static) class holding a node's pixel position and label; the single node made
     * when nodeCount is 0 has a null label, which drawNodeTexts skips.
     */
    public class NodeItem {
        public Point position;
        public String label;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Point getPosition() {
            return position;
        }

        public void setPosition(Point position) {
            this.position = position;
        }
    }

}
