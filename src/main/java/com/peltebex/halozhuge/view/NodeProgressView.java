/*
 * Draws a horizontal milestone bar: a track, a gradient progress line, ring-shaped nodes, a label
 * under each node and, when reward strings are set, a bubble above each node. The constructor
 * reads colors and icons from XML attributes and then builds the paints. The node count, labels,
 * unit and maximum must be set through the setters before the first measure, because onMeasure
 * turns the labels into node positions and gradient shaders. onDraw then paints from those nodes
 * in a fixed order, comparing each node index with currentNode to choose reached or unreached
 * styling. The setters neither re-layout nor redraw, so their changes show only on the next
 * measure or draw.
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

public class NodeProgressView extends ProgressBar {
    public String unit;
    public int nodeCount;
    public int nodeRadius;
    public int progressColor;
    public int currentNode;

    // 控件宽高
    public int viewWidth;
    public int viewHeight;

    // 节点列表
    public List<ProgressNode> nodes;
    public List<String> nodeLabels;
    public List<String> nodeLabelsReward;
    /**
     * Current progress and the middle node labels are both scaled against this value. The two
     * defaults hold until the setters replace them.
     */
    public int maxNodeNum = 36;
    public float currentProgress = 28;
    public int nodeStartX;
    public int nodeEndX;


    public Bitmap startIconBitmap;
    public Bitmap endIconBitmap;

    public int trackColor;
    public int nodeFillColor;
    public int labelColor;
    public int rewardColor;
    public int nodeBorderColor;
    public int highlightColor;

    public Paint trackPaint;
    public Paint progressPaint;
    public Paint rewardPaint;
    public Paint nodeFillPaint;

    public Paint progressBorderPaint;
    public Paint nodeBorderPaint;

    public Paint labelPaint;

    /**
     * Field initialisers run after the ProgressBar constructor, so getContext is already available
     * here.
     */
    public final float cornerRadius = ScreenUtils.dp2px(getContext(), 2);


    public Canvas canvas;

    public NodeProgressView(Context context) {
        this(context, null);
    }

    public NodeProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NodeProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        // readAttributes must run first, because initPaints copies the colors it sets into the
        // paints.
        readAttributes(attrs);
        initPaints();
    }

    public final void initPaints() {
        // This 6dp radius replaces the value readAttributes read at index 10, because initPaints
        // runs second.
        nodeRadius = ScreenUtils.dp2px(getContext(), 6);
        nodeBorderPaint = new Paint();
        nodeBorderPaint.setAntiAlias(true);
        nodeBorderPaint.setStyle(Paint.Style.FILL);
        nodeBorderPaint.setColor(nodeBorderColor);
        // The second style call wins, so this paint strokes a ring whose width is the dp_1_5
        // dimension.
        nodeBorderPaint.setStyle(Paint.Style.STROKE);
        nodeBorderPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_1_5));

        nodeFillPaint = new Paint();
        nodeFillPaint.setAntiAlias(true);
        nodeFillPaint.setStyle(Paint.Style.FILL);
        nodeFillPaint.setColor(nodeFillColor);

        progressBorderPaint = new Paint();
        progressBorderPaint.setAntiAlias(true);
        progressBorderPaint.setStyle(Paint.Style.FILL);
        // Stroke style again overrides FILL. This paint gets no setColor; its look comes from the
        // gradient shader set in onMeasure.
        progressBorderPaint.setStyle(Paint.Style.STROKE);
        progressBorderPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_1_5));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(labelColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(ScreenUtils.dp2px(getContext(), 12));
        Typeface typefaceEx = Typeface.DEFAULT_BOLD;
        labelPaint.setTypeface(typefaceEx);

        rewardPaint = new Paint();
        rewardPaint.setAntiAlias(true);
        rewardPaint.setStyle(Paint.Style.FILL);
        rewardPaint.setColor(rewardColor);
        rewardPaint.setTextAlign(Paint.Align.CENTER);
        rewardPaint.setTextSize(getResources().getDimension(R.dimen.dp_12));
        rewardPaint.setTypeface(typefaceEx);


        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_3));
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeJoin(Paint.Join.ROUND);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(trackColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_3));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final void readAttributes(AttributeSet attrs) {
        // The indexes below are positions in the nodeProgress styleable array, so they must match
        // its attribute order.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.nodeProgress);
        nodeBorderColor = ta.getColor(2, Color.parseColor("#C7CCD4"));
        nodeFillColor = ta.getColor(3, Color.parseColor("#ffffff"));
        progressColor = ta.getColor(9, Color.parseColor("#FF9F56"));
        labelColor = ta.getColor(11, Color.parseColor("#939CA8"));
        rewardColor = ta.getColor(8, Color.parseColor("#373C42"));
        trackColor = ta.getColor(0, Color.parseColor("#E8ECF2"));
        highlightColor = ta.getColor(6, Color.parseColor("#FF5A3C"));
        // The default of 2 is the smallest count onMeasure accepts, since it divides by nodeCount
        // - 1.
        nodeCount = ta.getInt(5, 2);
        currentNode = ta.getInt(4, 0);
        nodeRadius = ta.getDimensionPixelSize(10, 10);
        // The attributes at indexes 1 and 7 must be shape (GradientDrawable) drawables. Another
        // type fails the cast, and a missing one gives a blank bitmap.
        startIconBitmap = drawableToBitmap((GradientDrawable)ta.getDrawable(1));
        endIconBitmap = drawableToBitmap((GradientDrawable)ta.getDrawable(7));
        ta.recycle();
    }

    /**
     * 将图片绘制到Bitmap
     *
     * @param gd
     * @return
     */
    public final Bitmap drawableToBitmap(GradientDrawable gd) {
        // The result is always a 10dp square, whatever the shape's own size. With a null drawable
        // the transparent bitmap is returned as is.
        Bitmap bitmap = Bitmap.createBitmap(ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 10),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (gd != null) {
            gd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            gd.draw(canvas);
        }
        return bitmap;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // 计算节点位置
        int nodeWidth = (viewWidth - getPaddingLeft() - getPaddingRight()) / (nodeCount - 1);

        nodes = new ArrayList<>();
        // The first node sits one diameter right of the left padding. The last node sits 28dp left
        // of the view's right edge, ignoring right padding.
        nodeStartX = getPaddingLeft() + nodeRadius * 2;
        nodeEndX = viewWidth - ScreenUtils.dp2px(getContext(), 28);

        // nodeLabels needs at least nodeCount entries, and each entry is joined with unit; an
        // unset unit appends the text null.
        for (int i = 0; i < nodeCount; i++) {
            if (i == 0) {
                ProgressNode node = new ProgressNode();
                node.setPosition(new Point(nodeStartX, viewHeight / 2));
                node.setLabel(nodeLabels.get(i) + unit);
                nodes.add(node);
            } else if (i == nodeCount - 1) {
                ProgressNode node = new ProgressNode();
                node.setPosition(new Point(nodeEndX, viewHeight / 2));
                node.setLabel(nodeLabels.get(i) + unit);
                nodes.add(node);
            } else {
                ProgressNode node = new ProgressNode();
                // Middle nodes are placed proportionally from x = 0, not from nodeStartX: a label
                // "12" with nodeEndX 900 and maxNodeNum 36 gives 900 * 12 / 36 = 300. These labels
                // must parse as integers, or parseInt throws NumberFormatException.
                node.setPosition(new Point(nodeEndX * Integer.parseInt(nodeLabels.get(i)) / maxNodeNum, viewHeight / 2));
                node.setLabel(nodeLabels.get(i) + unit);
                nodes.add(node);
            }


        }
        // Both gradients span nodeStartX to nodeEndX on the node row, so the progress line and the
        // reached-node rings share one color ramp; MIRROR reflects that ramp beyond those ends.
        progressPaint.setShader(new LinearGradient(nodeStartX,
                ProgressNode.positionOf(nodes.get(0)).y,
                nodeEndX,
                ProgressNode.positionOf(nodes.get(0)).y, Color.parseColor("#FF9F56"),
                Color.parseColor("#FF5A3C"), Shader.TileMode.MIRROR));
        progressBorderPaint.setShader(new LinearGradient(nodeStartX,
                ProgressNode.positionOf(nodes.get(0)).y,
                nodeEndX,
                ProgressNode.positionOf(nodes.get(0)).y, Color.parseColor("#FF9F56"),
                Color.parseColor("#FF5A3C"), Shader.TileMode.MIRROR));
    }

    /**
     * Each step draws over the previous ones, so labels and reward bubbles land on top of the line
     * and the nodes.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Keeps the draw canvas for clearCanvas while onDraw runs; it is released when the draw ends.
        this.canvas = canvas;
        // 绘制进度条轨迹
        drawProgressLine(canvas);
        // 绘制节点
        drawNodes(canvas);
        // 绘制文字标签
        drawLabels(canvas);
        // 绘制添加经验标签
        if (!CollectionUtils.isEmpty(nodeLabelsReward)) {
            // This step is skipped for a null or empty reward list; otherwise the list needs one
            // entry per node.
            drawRewards(canvas);
        }
        this.canvas = null;
    }

    /**
     * Erases every pixel of the canvas with CLEAR mode, but only while onDraw is running. Outside
     * a draw the stored canvas is null and the method returns at once.
     */
    public void clearCanvas() {
        if (canvas == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Clears the canvas while a draw is running, then invalidate schedules a fresh onDraw.
     */
    public void resetCanvas() {
        clearCanvas();
        invalidate();
    }


    public final void drawProgressLine(Canvas canvas) {
        int startX = getPaddingLeft();


        // The track starts at the first node rather than at the left padding, and runs to
        // nodeEndX.
        int requestEndX = ProgressNode.positionOf(nodes.get(0)).x;
        int requestY = ProgressNode.positionOf(nodes.get(0)).y;
        // 绘制轨迹线

        canvas.drawLine(requestEndX,
                requestY,
                nodeEndX,
                requestY, trackPaint);
        Logger.log("-endRightX--" + nodeEndX);
        Logger.log("-endRightX--" + (nodeEndX * currentProgress / maxNodeNum));
        // The progress end is nodeEndX * currentProgress / maxNodeNum in float math, e.g. 900 * 28
        // / 36 = 700. It is not clamped, so a progress above maxNodeNum runs past nodeEndX.
        if (currentProgress > 0) {
            canvas.drawLine(requestEndX, requestY, nodeEndX * currentProgress / maxNodeNum, requestY, progressPaint);
        }


    }

    public final void drawNodes(Canvas canvas) {
        for (int i = 0; i < nodes.size(); i++) {
            Point pos = nodes.get(i).getPosition();
            // The first node gets no circle. Instead, the progress line is drawn over it again
            // whenever currentNode is 0 or more.
            if (i == 0) {
                if (currentNode >= i) {
                    if (currentProgress > 0) {
                        canvas.drawLine(pos.x,
                                pos.y, nodeEndX * currentProgress / maxNodeNum, pos.y, progressPaint);
                    }
                }
            } else {
                // A node counts as reached when its index is at most currentNode, whatever
                // currentProgress is.
                if (currentNode >= i) {
                    // 绘制已完成节点
                    canvas.drawCircle(pos.x, pos.y, nodeRadius, nodeFillPaint);
                    canvas.drawCircle(pos.x, pos.y, nodeRadius, progressBorderPaint);
                } else {
                    // 绘制未完成节点
                    canvas.drawCircle(pos.x, pos.y, nodeRadius, nodeFillPaint);
                    canvas.drawCircle(pos.x, pos.y, nodeRadius, nodeBorderPaint);
                }
            }


        }
    }

    public final void drawLabels(Canvas canvas) {
        for (int i = 0; i < nodes.size(); i++) {
            Point pos = nodes.get(i).getPosition();
            String label = nodes.get(i).getLabel();
            Logger.logWithTag("TAG", "--" + label);
            Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
            // labelPaint is shared, so its color is set on every pass: reached labels use
            // rewardColor and the others use labelColor.
            if (currentNode >= i) {
                labelPaint.setColor(rewardColor);
            } else {
                labelPaint.setColor(labelColor);
            }

            if (i == 0) {
                // Text is center-aligned, so the first label is nudged right by 2dp per character,
                // e.g. 6dp for a 3-character label. Every baseline sits one node radius plus one
                // line height (bottom minus top) below the node center.
                canvas.drawText(label, pos.x + ScreenUtils.dp2px(getContext(), label.length() * 2), pos.y + nodeRadius + fontMetrics.bottom - fontMetrics.top, labelPaint);
            } else {
                canvas.drawText(label, pos.x, pos.y + nodeRadius + fontMetrics.bottom - fontMetrics.top, labelPaint);
            }

        }
    }

    public final void drawRewards(Canvas canvas) {
        // Both paints are rebuilt on every draw, and their shaders, not their colors, decide how
        // the bubble and the pointer look.
        Paint bubblePaint = new Paint();
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(highlightColor);
        Paint rewardPaint2 = new Paint();
        rewardPaint2.setStyle(Paint.Style.FILL);
        rewardPaint2.setAntiAlias(true);
        rewardPaint2.setColor(highlightColor);

        for (int i = 0; i < nodes.size(); i++) {
            Point pos = nodes.get(i).getPosition();
            // nodeLabelsReward must hold at least as many entries as there are nodes.
            String label = nodeLabelsReward.get(i);

            Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();

            // With a negative currentNode, nothing is drawn for any node.
            if (currentNode >= 0) {
                if (currentNode >= i) {
                    bubblePaint.setShader(new LinearGradient(nodeStartX,
                            pos.y,
                            nodeEndX,
                            pos.y, Color.parseColor("#FF9F56"),
                            Color.parseColor("#FF5A3C"), Shader.TileMode.MIRROR));

                    rewardPaint2.setShader(new LinearGradient(nodeStartX,
                            pos.y,
                            nodeEndX,
                            pos.y, Color.parseColor("#FF9F56"),
                            Color.parseColor("#FF5A3C"), Shader.TileMode.MIRROR));

                } else {
                    // Unreached nodes get a gradient whose two ends are both nodeBorderColor,
                    // which gives a flat fill.
                    bubblePaint.setShader(new LinearGradient(nodeStartX,
                            pos.y,
                            nodeEndX,
                            pos.y, nodeBorderColor,
                            nodeBorderColor, Shader.TileMode.MIRROR));

                    rewardPaint2.setShader(new LinearGradient(nodeStartX,
                            pos.y,
                            nodeEndX,
                            pos.y, nodeBorderColor,
                            nodeBorderColor, Shader.TileMode.MIRROR));

                }
                if (i > 0) {
                    // 画指向节点的三角形
                    Path mPath = new Path();
                    // A downward triangle 6dp wide, with its base 13dp above the node center and
                    // its tip 9dp above it; drawn in FILL style, the path closes on its own.
                    mPath.moveTo(pos.x - getResources().getDimension(R.dimen.dp_3), pos.y - getResources().getDimension(R.dimen.dp_13));
                    mPath.lineTo(pos.x + getResources().getDimension(R.dimen.dp_3), pos.y - getResources().getDimension(R.dimen.dp_13));
                    mPath.lineTo(pos.x, pos.y - getResources().getDimension(R.dimen.dp_9));
                    //画圆角矩形
                    float left = pos.x - getResources().getDimension(R.dimen.dp_25);//x轴起点
                    // fontMetrics.top is negative, so subtracting bottom and adding top lifts the
                    // bubble top by one text line height, on top of two radii and another 3dp.
                    float top = pos.y - nodeRadius * 2 - fontMetrics.bottom + fontMetrics.top - getResources().getDimension(R.dimen.dp_3);//y轴起点
                    float right = pos.x + getResources().getDimension(R.dimen.dp_25);
                    // The bubble bottom at 12dp overlaps the triangle base at 13dp by 1dp, so no
                    // gap shows between them. The bubble is 50dp wide and centered on the node.
                    float bottom = pos.y - getResources().getDimension(R.dimen.dp_12);
                    RectF rectF = new RectF(left, top, right, bottom);
                    rewardPaint2.setStrokeJoin(Paint.Join.MITER);


                    canvas.drawPath(mPath, rewardPaint2);
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, bubblePaint);
                }
                // Reward text takes nodeFillColor and is centered on the node x, with its baseline
                // one line height plus 1dp above the node center. The first node gets this text
                // without a bubble.
                rewardPaint.setColor(nodeFillColor);
                canvas.drawText(label,
                        pos.x,
                        pos.y - fontMetrics.bottom + fontMetrics.top - getResources().getDimension(R.dimen.dp_1), rewardPaint);


            }
        }
    }

    // 节点：位置与文字
    public static class ProgressNode {
        public Point position;
        public String label;

        /**
         * A static alias of getPosition, used where the draw code reads node coordinates.
         */
        public static Point positionOf(ProgressNode progressNode) {
            return progressNode.position;
        }

        public String getLabel() {
            return label;
        }

        public Point getPosition() {
            return position;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPosition(Point position) {
            this.position = position;
        }
    }


    /**
     * These setters only store values. The node count, labels, unit and maxNodeNum take effect
     * when onMeasure next runs, and currentNode and currentProgress on the next draw, so call
     * requestLayout or invalidate after them.
     */
    public void setmNumber(int nodeCount) {
        this.nodeCount = nodeCount;
    }

    public void setmCurentNode(int mCurentNode) {
        this.currentNode = mCurentNode;
    }

    public void setmNodeMaxNum(int maxNodeNum) {
        this.maxNodeNum = maxNodeNum;
    }

    public void setmNodeCurrentNum(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setmNodeStrs(List<String> mNodeStrs) {
        this.nodeLabels = mNodeStrs;
    }

    public void setnodeStrsReward(List<String> mNodeStrsReward) {
        this.nodeLabelsReward = mNodeStrsReward;
    }

    public void setmUnit(String s) {
        this.unit = s;
    }
}
