/*
 * A text view that recolors its text progressively as playback time advances; in plain mode it
 * behaves as an ordinary TextView. The first non-plain draw lets TextView render and captures its
 * paint to build the highlight paint. The next draw splits the layout into cached TextLine
 * records. Later draws paint every line in the base paint, turn currentTime into a count of played
 * characters from timed subtitle items, and repaint that many characters in the highlight color
 * through a clip.
 */
package com.peltebex.halozhuge.execute.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.bean.SubtitleItem;

import java.util.ArrayList;
import java.util.List;

import ui.text.SubtitleController;

public class EMSubtitleView extends AppCompatTextView implements SubtitleController {
    /**
     * 高亮颜色
     */
    public int highlightColor;
    /**
     * 当前的播放时间，即已消耗的播放时长
     */
    public long currentTime = 0L;
    /**
     * 字幕消耗的总时间
     */
    public long duration;
    /**
     * 已经消耗的字符数，准确值会有小数位
     */
    public float playedChars;
    /**
     * 当前行
     */
    public int currentLine;
    /**
     * View的宽度
     */
    public int viewWidth;
    /**
     * View的高度
     */
    public int viewHeight;
    /**
     * 是否是平铺文字模式，这种情况下无需读取播放时长
     */
    public boolean plainMode = false;
    /**
     * 高亮颜色画笔
     */
    public Paint highlightPaint;
    /**
     * 基础颜色画笔
     */
    public Paint basePaint = null;
    /**
     * 所有字幕信息
     */
    public List<SubtitleItem> subtitleItems = new ArrayList<>();
    /**
     * 文本行列表
     */
    public List<TextLine> textLines = null;

    /**
     * Cached geometry of one layout line: its text slice, left x, baseline, and top, bottom,
     * ascent and descent as absolute y values.
     */
    public static class TextLine {
        public String text;
        public int top;
        public int bottom;
        public int ascent;
        public int descent;
        public int baseline;
        public int left;

        public TextLine(String text, int top, int bottom, int ascent, int descent, int baseline, int left) {
            this.text = text;
            this.top = top;
            this.bottom = bottom;
            this.ascent = ascent;
            this.descent = descent;
            this.baseline = baseline;
            this.left = left;
        }
    }

    /**
     * 裁剪的范围
     */
    public Rect clipRect = new Rect();


    public EMSubtitleView(Context context) {
        this(context, null);
    }

    public EMSubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EMSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    /**
     * 从XML读取写入的属性
     */
    public final void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Attributes missing from XML fall back to the EMSubtitleViewDefaultTheme style.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EMSubtitleView, defStyleAttr, R.style.EMSubtitleViewDefaultTheme);

        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            // 索引0为高亮颜色属性
            if (attr == 0) {
                highlightColor = typedArray.getColor(attr, getResources().getColor(R.color.a0C8EFF));
            }
        }

        typedArray.recycle();
    }

    /**
     * 创建高亮颜色画笔
     */
    public final void initHighlightPaint() {
        // Copying the base paint carries its font settings over; only color and text size are set.
        // basePaint must already be set, which onDraw does just before calling this.
        highlightPaint = new Paint(basePaint);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setTextSize(getTextSize());
    }

    /**
     * 根据当前布局构建文本行
     */
    public final void buildLines() {
        // Lines are built once per text; reset puts textLines back to null so new text gets
        // rebuilt.
        if (textLines != null) {
            //已经构建
            return;
        }
        textLines = new ArrayList<>();

        // The layout exists here because onDraw only gets this far after an earlier pass has laid
        // out and drawn the text.
        Layout layout = getLayout();
        int lineCount = getLayout().getLineCount();
        String text = layout.getText().toString();
        int left;
        int top;

        int bottom;
        int descent;
        int ascent;

        for (int line = 0; line < lineCount; line++) {
            //每行开始字符的位置
            int lineStart = layout.getLineStart(line);
            int lineEnd = layout.getLineEnd(line);
            left = (int) layout.getLineLeft(line);
            int baseline = layout.getLineBaseline(line);

            //更新文本内容
            String lineText = text.substring(lineStart, lineEnd);

            Paint.FontMetrics metrics = getPaint().getFontMetrics();

            // Font metrics are offsets from the baseline, with top and ascent negative; baseline
            // 50 with metrics.top -20 gives top 30.
            top = (int) (baseline + metrics.top);
            bottom = (int) (baseline + metrics.bottom);
            ascent = (int) (baseline + metrics.ascent);
            descent = (int) (baseline + metrics.descent);

            TextLine textLine = new TextLine(lineText, top, bottom, ascent, descent, baseline, left);
            textLines.add(textLine);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        //首次绘制时记录测量尺寸
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }
        if (plainMode) {
            super.onDraw(canvas);
            return;
        }

        // First non-plain pass: TextView draws the text and its own paint becomes basePaint, so
        // highlighting starts on the next draw. After reset this pass runs again.
        if (basePaint == null) {
            super.onDraw(canvas);
            //初始化基础画笔
            basePaint = getPaint();
            //读取颜色等属性并创建高亮画笔
            initHighlightPaint();
            return;
        }

        if (textLines == null) {
            //构建文本行
            buildLines();
        }
        // With no elapsed time only the base text is drawn.
        if (currentTime <= 0) {
            drawBaseText(canvas);
            return;
        }

        //先绘制原文本
        drawBaseText(canvas);

        //更新播放进度
        updateProgress();
        //绘制高亮文本
        drawHighlight(canvas);
    }

    /**
     * 根据当前播放进度更新播放的字符数
     */
    public final void updateProgress() {
        // Items that do not contain currentTime add their full length to cost. The first item that
        // does contain it adds a share in proportion to the time elapsed, and the loop stops
        // there. If no item contains the time, cost is the total length and currentLine is past
        // the last line.
        float cost = 0;
        // Defaults to one past the last line, so when no item contains currentTime, drawHighlight
        // colors every line.
        currentLine = textLines.size();

        //找到当前进度
        for (SubtitleItem entity : this.subtitleItems) {
            //如果当前进度不在该条目
            if (!(currentTime >= entity.start_time && currentTime < entity.end_time)) {
                cost += entity.words.length();
                continue;
            }

            //此刻完成进度应该覆盖多少字符
            cost += entity.words.length() * 1.0f / (entity.end_time - entity.start_time) * (this.currentTime - entity.start_time);

            //找到消耗的字符属于第几行
            int charCount = 0;
            // Example: an item of 10 chars spanning 0 to 1000 at currentTime 250 gives cost 2.5.
            // With lines of 4 and 6 chars, the running total 4 is the first to exceed 2.5, so
            // currentLine is 0.
            for (int i = 0; i < textLines.size(); i++) {
                //累计字符数
                charCount += textLines.get(i).text.length();
                if (charCount > cost) {
                    currentLine = i;
                    break;
                }
            }
            break;
        }
        playedChars = cost;

        return;
    }

    /**
     * 绘制基础文本
     */
    public final void drawBaseText(Canvas canvas) {
        for (TextLine textLine : textLines) {
            canvas.drawText(textLine.text, textLine.left, textLine.baseline, basePaint);
        }
    }

    /**
     * 绘制高亮文本
     */
    public final void drawHighlight(Canvas canvas) {
        if (currentLine < 0) {
            //在第0行之前，无需绘画
            return;
        }

        //当前绘制字符位置
        int curCharCount = 0;

        for (int i = 0; i < textLines.size(); i++) {
            TextLine textLine = textLines.get(i);

            if (currentLine > i) {
                //当前行在已经播放过的情况，直接绘画
                canvas.drawText(textLine.text, textLine.left, textLine.baseline, highlightPaint);
            } else if (currentLine == i) {
                //行数相等时，则绘制到当前行对应位置
                if (playedChars > 0) {
                    //绘制当前行的高亮
                    canvas.save();
                    // Clip width is the line's average character width times the characters played
                    // inside this line. A 200 px line of 10 chars gives 20 px per char;
                    // playedChars 12.5 with curCharCount 10 leaves 2.5 chars, so the clip ends 50
                    // px right of left.
                    clipRect.set(
                            textLine.left,
                            textLine.top,
                            (int) (highlightPaint.measureText(textLine.text) * 1.0f / textLine.text.length() * (playedChars - curCharCount)) + textLine.left,
                            textLine.bottom
                    );
                    //更新此时画布大小
                    canvas.clipRect(clipRect);
                    //绘制
                    canvas.drawText(textLine.text, textLine.left, textLine.baseline, highlightPaint);
                    //恢复画布大小
                    canvas.restore();

                    //当前行超出可视区域时滚动
                    if (textLine.baseline > getHeight() && getScrollY() != textLine.bottom - getHeight() + 1) {
                        setScrollY(textLine.bottom - getHeight() + 1);
                    }
                }
                // Lines after the current one keep only the base paint.
                break;
            }

            // curCharCount holds the characters in all lines before line i.
            curCharCount += textLine.text.length();
        }
    }

    @Override
    public void setSubtitleItemList(List<SubtitleItem> list) {
        // Elements are copied into the existing list, so the caller's list object is kept only
        // when the field is null.
        if (this.subtitleItems != null) {
            this.subtitleItems.clear();
            this.subtitleItems.addAll(list);
        } else {
            this.subtitleItems = list;
        }
    }

    @Override
    public List<SubtitleItem> getSubtitleItemList() {
        return this.subtitleItems;
    }

    /**
     * 重置组件数据
     */
    @Override
    public void reset() {
        // Clearing textLines and basePaint makes the next onDraw repeat the first pass and rebuild
        // lines; postInvalidate may be called from any thread.
        currentLine = 0;
        currentTime = 0;
        playedChars = 0;
        textLines = null;
        basePaint = null;
        setScrollY(0);
        postInvalidate();
    }

    public void setPlainText(String content) {
        plainMode = true;
        reset();
        setText(content);
    }

    /**
     * reset runs before setText, and the forced update then replaces the items using the current
     * duration.
     */
    public void setRichText(String content) {
        plainMode = false;
        //设置文本内容
        reset();
        setText(content);
        //用当前时长生成默认字幕
        updateSubtitleItems(duration, true);
    }

    /**
     * 更新字幕内容
     *
     * @param forceUpdate 强制更新
     */
    public final void updateSubtitleItems(long newDuration, boolean forceUpdate) {
        //生成临时字幕
        //时长发生变化或强制更新时才重新刷新文本数据
        if ((newDuration > 0 && this.duration != newDuration) || forceUpdate) {
            duration = newDuration;
            if (this.subtitleItems != null) {
                this.subtitleItems.clear();
            } else {
                this.subtitleItems = new ArrayList<>();
            }
            // Earlier items, including a list from setSubtitleItemList, are replaced by one item
            // built from the full text with 0 and duration.
            SubtitleItem entity = new SubtitleItem(getText().toString(), 0, duration);
            this.subtitleItems.add(entity);
        }
    }

    /**
     * 播放时间
     *
     * @param time 更新演示时长
     */
    @Override
    public void seekTo(long time) {
        // Only stores the time; the played character count is worked out on the next draw.
        currentTime = time;
        postInvalidate();
    }

    /**
     * 设置原音视频长度,需要提前设置
     */
    @Override
    public void setDuration(long newDuration) {
        updateSubtitleItems(newDuration, false);
    }
}
