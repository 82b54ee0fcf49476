/*
 * Static helpers for invitation card data: they gather the font and image files that card or page
 * data refers to and hand them to a batch downloader as url-to-path maps. While doing so they sort
 * each page's elements into text and image lists and index text elements by their text_type into
 * per-field lists on the card data, plus a set of pages holding such fields. Edited values are
 * then written back through those field lists, and pages can be flagged, removed or reordered.
 * renderPageCover reads the page's images and texts lists, which the download methods and
 * classifyPageElements fill, and draws images, then the template, then text into PNG files that
 * the two Glide loaders show.
 */
package card.imagemaker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.peltebex.haloui.R;
import com.peltebex.invitation_card.activity.edit.bean.add.CardPageItem;
import com.peltebex.invitation_card.activity.setting.bean.EditCardBean;
import bitmap.BitmapUtil;
import library.util.JsonUtils;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;
import com.peltebex.invitation_card.baserooter.utils.DoubleUtils;
import com.peltebex.invitation_card.bean.CardUserData;
import com.peltebex.invitation_card.bean.CardV2Data;
import com.peltebex.invitation_card.bean.CardV2ElementItem;
import com.peltebex.invitation_card.bean.CardV2FontItem;
import com.peltebex.invitation_card.bean.CardV2PageBean;
import com.peltebex.invitation_card.imagemaker.bean.TaskBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import download.BatchFileDownloader;

import static download.ResourcePaths.getElementImagePath;
import static download.ResourcePaths.getFontFilePath;
import static download.ResourcePaths.getInvitationCoverImagePath;
import static download.ResourcePaths.getPageCoverImagePath;

import app.invitation2.InvitationConfig;

import app.broadcast.CrashReportUtils;

import files.FileUtils;

import log.Logger;

import com.bumptech.glide.signature.ObjectKey;

/**
 * 请帖相关工具类
 */
public class CardImageMaker {


    /**
     * Besides queuing downloads, this rebuilds each page's images and texts lists and registers
     * every text element through collectCardInfo. Callers rely on these side effects before
     * rendering or editing.
     */
    public static void downloadTemplateResources(Context context, CardV2Data cardV2Data, BatchFileDownloader downloader, BatchFileDownloader.DownloadListener2 listener) {

        // A null context or downloader returns quietly without calling the listener; a null
        // cardV2Data is not checked and fails on the first field access.
        if (context == null || downloader == null) return;
        List<TaskBean> tempRes = new ArrayList<>();
        for (int i = 0; i < cardV2Data.fonts.size(); i++) {
            CardV2FontItem cardV2FontItem = cardV2Data.fonts.get(i);
            tempRes.add(new TaskBean(getFontFilePath(context, cardV2FontItem.font), cardV2FontItem.src));
        }
        for (int i = 0; i < cardV2Data.pages.size(); i++) {
            CardV2PageBean cardV2PageBean = cardV2Data.pages.get(i);
            // The lists are replaced rather than appended to, so repeated calls do not double a
            // page's own images and texts.
            cardV2PageBean.images = new ArrayList<>();
            cardV2PageBean.texts = new ArrayList<>();
            tempRes.add(new TaskBean(getElementImagePath(context, cardV2PageBean.template_image), cardV2PageBean.template_image));
            for (int j = 0; j < cardV2PageBean.element.size(); j++) {
                CardV2ElementItem cardV2ElementItem = cardV2PageBean.element.get(j);
                if ("text".equals(cardV2ElementItem.type)) {
                    cardV2PageBean.texts.add(cardV2ElementItem);
                    collectCardInfo(cardV2Data, cardV2PageBean, cardV2ElementItem);
                } else if ("image".equals(cardV2ElementItem.type)) {
                    cardV2PageBean.images.add(cardV2ElementItem);
                    tempRes.add(new TaskBean(getElementImagePath(context, cardV2ElementItem.initial.src), cardV2ElementItem.initial.src));
                }
            }
        }
        //下载信息
        if (ListUtils.isEmpty(tempRes) && listener != null) {
            // This branch is reached only when nothing was collected; with a null listener the
            // empty map still goes to the downloader below.
            listener.onEmpty();
            return;
        }
        // Any batch already running on this downloader is stopped before the new map is started.
        downloader.stop();
        // Tasks are keyed by their url field, so a font or image used by several elements becomes
        // a single entry, keeping the path of the last task added.
        Map<String, String> downloads = new HashMap<>();
        for (TaskBean taskBean : tempRes) {
            downloads.put(taskBean.url, taskBean.path);
        }
        downloader.download(downloads, listener);
    }


    /**
     * Takes the font and image lists from the item's resource directly and leaves page
     * classification alone; a null resource or null lists add nothing, so an empty task list
     * reaches onEmpty.
     */
    public static void downloadPageResources(Context context, CardPageItem item, BatchFileDownloader downloader, BatchFileDownloader.DownloadListener2 listener) {
        if (context == null || downloader == null) return;
        List<TaskBean> tempRes = new ArrayList<>();
        if (item.resource != null) {
            if (item.resource.fonts != null) {
                for (int i = 0; i < item.resource.fonts.size(); i++) {
                    CardV2FontItem cardV2FontItem = item.resource.fonts.get(i);
                    tempRes.add(new TaskBean(getFontFilePath(context, cardV2FontItem.font), cardV2FontItem.src));
                }
            }
            if (item.resource.images != null) {
                for (int i = 0; i < item.resource.images.size(); i++) {
                    String src = item.resource.images.get(i);
                    tempRes.add(new TaskBean(getElementImagePath(context, src), src));
                }
            }
        }
        //下载信息
        if (ListUtils.isEmpty(tempRes) && listener != null) {
            listener.onEmpty();
            return;
        }
        downloader.stop();
        Map<String, String> downloads = new HashMap<>();
        for (TaskBean taskBean : tempRes) {
            downloads.put(taskBean.url, taskBean.path);
        }
        downloader.download(downloads, listener);
    }


    /**
     * Collects the same tasks as downloadTemplateResources, with the same per-page side effects.
     * It has no listener and stops no earlier batch, and hands the map to the static
     * startDownloads; an empty collection returns without starting anything.
     */
    public static void downloadAllResources(Context context, CardV2Data cardV2Data) {
        if (context == null || cardV2Data == null) return;

        List<TaskBean> tempRes = new ArrayList<>();
        for (int i = 0; i < cardV2Data.fonts.size(); i++) {
            CardV2FontItem cardV2FontItem = cardV2Data.fonts.get(i);
            tempRes.add(new TaskBean(getFontFilePath(context, cardV2FontItem.font), cardV2FontItem.src));
        }
        for (int i = 0; i < cardV2Data.pages.size(); i++) {
            CardV2PageBean cardV2PageBean = cardV2Data.pages.get(i);
            cardV2PageBean.images = new ArrayList<>();
            cardV2PageBean.texts = new ArrayList<>();
            tempRes.add(new TaskBean(getElementImagePath(context, cardV2PageBean.template_image), cardV2PageBean.template_image));
            for (int j = 0; j < cardV2PageBean.element.size(); j++) {
                CardV2ElementItem cardV2ElementItem = cardV2PageBean.element.get(j);
                if ("text".equals(cardV2ElementItem.type)) {
                    cardV2PageBean.texts.add(cardV2ElementItem);
                    collectCardInfo(cardV2Data, cardV2PageBean, cardV2ElementItem);
                } else if ("image".equals(cardV2ElementItem.type)) {
                    cardV2PageBean.images.add(cardV2ElementItem);
                    tempRes.add(new TaskBean(getElementImagePath(context, cardV2ElementItem.initial.src), cardV2ElementItem.initial.src));
                }
            }
        }
        //下载信息
        if (ListUtils.isEmpty(tempRes)) return;
        Map<String, String> downloads = new HashMap<>();
        for (TaskBean taskBean : tempRes) {
            downloads.put(taskBean.url, taskBean.path);
        }
        BatchFileDownloader.startDownloads(downloads);
    }

    /**
     * Writes each edited value into every element of the matching field list, so the lists must
     * already be filled by collectCardInfo; a field list that is still null is skipped by
     * setTextForList.
     */
    public static void applyEditedData(CardV2Data cardV2Data, EditCardBean.EditCardData editData, CardUserData info) {
        setTextForList(cardV2Data.groom, editData.groom);
        setTextForList(cardV2Data.bride, editData.bride);

        setTextForList(cardV2Data.date, editData.date);
        setTextForList(cardV2Data.datetime, editData.datetime);
        setTextForList(cardV2Data.lunar, editData.lunar);
        setTextForList(cardV2Data.address, editData.address);

        cardV2Data.info = info;
    }

    /**
     * Null or empty lists are left alone; otherwise every element receives the same content, null
     * included.
     */
    public static void setTextForList(List<CardV2ElementItem> elementList, String content) {
        if (!ListUtils.isEmpty(elementList)) {
            for (CardV2ElementItem cardV2ElementItem : elementList) {
                //所有元素统一改成填写的文字
                cardV2ElementItem.text = content;
            }
        }
    }


    /**
     * Only the first page with a matching id is changed; when none matches, the miss is logged and
     * nothing is thrown.
     */
    public static void setPageStatus(CardV2Data cardV2Data, String pageId, String status) {
        CardV2PageBean removePage = null;
        for (CardV2PageBean cardV2PageBean : cardV2Data.pages) {
            if (cardV2PageBean.id.equals(pageId)) {
                removePage = cardV2PageBean;
                break;
            }
        }
        if (removePage != null) {
            removePage.status = status;
        } else {
            Logger.log("CardImageMaker", "no page found!");
        }
    }

    /**
     * Before the page leaves the page list, its text elements are unlinked from the field lists so
     * that applyEditedData no longer writes to them, and the page is dropped from pages_cardinfo.
     */
    public static void removePage(CardV2Data cardV2Data, String pageId) {
        CardV2PageBean removePage = null;
        for (CardV2PageBean cardV2PageBean : cardV2Data.pages) {
            if (cardV2PageBean.id.equals(pageId)) {
                removePage = cardV2PageBean;
                break;
            }
        }
        if (removePage != null) {
            // Walks the raw element list rather than texts, so the unlinking works even when the
            // page was never classified.
            for (CardV2ElementItem cardV2ElementItem : removePage.element) {
                if ("text".equals(cardV2ElementItem.type)) {
                    // A text element whose text_type is null makes this String switch throw
                    // NullPointerException; unknown types match no case and are skipped.
                    switch (cardV2ElementItem.initial.text_type) {
                        case "groom":
                            if (cardV2Data.groom != null && cardV2Data.groom.contains(cardV2ElementItem)) {
                                cardV2Data.groom.remove(cardV2ElementItem);
                            }
                            break;
                        case "bride":
                            if (cardV2Data.bride != null && cardV2Data.bride.contains(cardV2ElementItem)) {
                                cardV2Data.bride.remove(cardV2ElementItem);
                            }
                            break;
                        case "date":
                            if (cardV2Data.date != null && cardV2Data.date.contains(cardV2ElementItem)) {
                                cardV2Data.date.remove(cardV2ElementItem);
                            }
                            break;
                        case "datetime":
                            if (cardV2Data.datetime != null && cardV2Data.datetime.contains(cardV2ElementItem)) {
                                cardV2Data.datetime.remove(cardV2ElementItem);
                            }
                            break;
                        case "lunar":
                            if (cardV2Data.lunar != null && cardV2Data.lunar.contains(cardV2ElementItem)) {
                                cardV2Data.lunar.remove(cardV2ElementItem);
                            }
                            break;
                        case "address":
                            if (cardV2Data.address != null && cardV2Data.address.contains(cardV2ElementItem)) {
                                cardV2Data.address.remove(cardV2ElementItem);
                            }
                            break;
                    }
                }
            }
            // The contains checks only guard against null or absent collections; remove on a list
            // or set matches by equals.
            if (cardV2Data.pages_cardinfo != null && cardV2Data.pages_cardinfo.contains(removePage)) {
                cardV2Data.pages_cardinfo.remove(removePage);
            }
            cardV2Data.pages.remove(removePage);
        } else {
            Logger.log("CardImageMaker", "no page delete!");
        }
    }

    /**
     * Applies the same classification as the download methods, without queuing any files, for a
     * single page that was added or replaced.
     */
    public static void classifyPageElements(CardV2Data cardV2Data, CardV2PageBean cardV2PageBean) {
        cardV2PageBean.images = new ArrayList<>();
        cardV2PageBean.texts = new ArrayList<>();
        for (CardV2ElementItem cardV2ElementItem : cardV2PageBean.element) {
            if ("text".equals(cardV2ElementItem.type)) {
                collectCardInfo(cardV2Data, cardV2PageBean, cardV2ElementItem);
                cardV2PageBean.texts.add(cardV2ElementItem);
            } else if ("image".equals(cardV2ElementItem.type)) {
                cardV2PageBean.images.add(cardV2ElementItem);
            }
        }

    }

    /**
     * Unknown or non-field text types fall through with no effect. Each field list and the page
     * set are created lazily, on the first element of that kind.
     */
    public static void collectCardInfo(CardV2Data cardV2Data, CardV2PageBean cardV2PageBean, CardV2ElementItem cardV2ElementItem) {
        switch (cardV2ElementItem.initial.text_type) {
            case "groom":
                if (cardV2Data.groom == null) {
                    cardV2Data.groom = new ArrayList<>();
                }
                addElement(cardV2Data.groom, cardV2ElementItem);
                if (cardV2Data.pages_cardinfo == null) {
                    cardV2Data.pages_cardinfo = new HashSet<>();
                }
                // pages_cardinfo is a HashSet, so a page holding several field elements, for
                // example groom and date, is recorded only once.
                addPageCardInfo(cardV2Data.pages_cardinfo, cardV2PageBean);
                break;
            case "bride":
                if (cardV2Data.bride == null) {
                    cardV2Data.bride = new ArrayList<>();
                }
                addElement(cardV2Data.bride, cardV2ElementItem);
                if (cardV2Data.pages_cardinfo == null) {
                    cardV2Data.pages_cardinfo = new HashSet<>();
                }
                addPageCardInfo(cardV2Data.pages_cardinfo, cardV2PageBean);
                break;
            case "date":
                if (cardV2Data.date == null) {
                    cardV2Data.date = new ArrayList<>();
                }
                addElement(cardV2Data.date, cardV2ElementItem);
                if (cardV2Data.pages_cardinfo == null) {
                    cardV2Data.pages_cardinfo = new HashSet<>();
                }
                addPageCardInfo(cardV2Data.pages_cardinfo, cardV2PageBean);
                break;
            case "datetime":
                if (cardV2Data.datetime == null) {
                    cardV2Data.datetime = new ArrayList<>();
                }
                addElement(cardV2Data.datetime, cardV2ElementItem);
                if (cardV2Data.pages_cardinfo == null) {
                    cardV2Data.pages_cardinfo = new HashSet<>();
                }
                addPageCardInfo(cardV2Data.pages_cardinfo, cardV2PageBean);
                break;
            case "lunar":
                if (cardV2Data.lunar == null) {
                    cardV2Data.lunar = new ArrayList<>();
                }
                addElement(cardV2Data.lunar, cardV2ElementItem);
                if (cardV2Data.pages_cardinfo == null) {
                    cardV2Data.pages_cardinfo = new HashSet<>();
                }
                addPageCardInfo(cardV2Data.pages_cardinfo, cardV2PageBean);
                break;
            case "address":
                if (cardV2Data.address == null) {
                    cardV2Data.address = new ArrayList<>();
                }
                addElement(cardV2Data.address, cardV2ElementItem);
                if (cardV2Data.pages_cardinfo == null) {
                    cardV2Data.pages_cardinfo = new HashSet<>();
                }
                addPageCardInfo(cardV2Data.pages_cardinfo, cardV2PageBean);
                break;

        }

    }

    public static void addPageCardInfo(Set<CardV2PageBean> cardV2Datas, CardV2PageBean cardV2PageBean) {
        cardV2Datas.add(cardV2PageBean);
    }

    public static void addElement(List<CardV2ElementItem> cardV2ElementItemList, CardV2ElementItem cardV2ElementItem) {
        cardV2ElementItemList.add(cardV2ElementItem);
    }


    /**
     * Prefers the locally rendered page cover over the remote URL. The local load skips Glide's
     * disk cache and is keyed by timeStamp, so a re-rendered file at the same path shows again
     * once the caller passes a new timestamp.
     */
    public static void loadImageIntoView(Context context, ImageView targetView, String uid, String fullImageUrl, long timeStamp) {
        if (targetView == null) {
            return;
        }
        // Glide.with refuses to start a load for a destroyed Activity, so this check returns early
        // instead.
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        if (FileUtils.fileExists(getPageCoverImagePath(context, uid))) {
            Glide.with(context).load(getPageCoverImagePath(context, uid))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .signature(new ObjectKey(timeStamp))
                    .dontAnimate()
                    .placeholder(R.color.app_theme_img_loading_bg).centerCrop()
                    .error(R.color.app_theme_img_loading_bg).into(targetView);
        } else {
            // The remote image is cached by Glide on disk in both original and transformed forms,
            // and the same placeholder colour is shown while loading and on error.
            Glide.with(context).load(fullImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(R.color.app_theme_img_loading_bg).centerCrop()
                    .error(R.color.app_theme_img_loading_bg).into(targetView);
        }


    }


    /**
     * Same flow as loadImageIntoView, but it checks the invitation cover path for the uid rather
     * than the page cover path.
     */
    public static void loadCoverIntoView(Context context, ImageView targetView, String uid, String fullImageUrl, long timeStamp) {

        if (targetView == null) {
            return;
        }
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        // Logs the cover path and whether it exists, which helps trace which branch below was
        // taken.
        Logger.log("loadInvitationCover", getInvitationCoverImagePath(context, uid) + "|" + FileUtils.fileExists(getInvitationCoverImagePath(context, uid)));
        //加载封面
        if (FileUtils.fileExists(getInvitationCoverImagePath(context, uid))) {
            Glide.with(context).load(getInvitationCoverImagePath(context, uid))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .signature(new ObjectKey(timeStamp))
                    .dontAnimate()
                    .placeholder(R.color.app_theme_img_loading_bg).centerCrop()
                    .error(R.color.app_theme_img_loading_bg).into(targetView);
        } else {
            Glide.with(context).load(fullImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(R.color.app_theme_img_loading_bg).centerCrop()
                    .error(R.color.app_theme_img_loading_bg).into(targetView);
        }
    }


    /**
     * 创建页面背景
     */
    public static boolean renderPageCover(Context context, CardV2PageBean pageBean, String coverUid) {
        // Without a context, nothing is drawn or saved and false is returned.
        if (context == null) return false;
        //页面宽高
        Bitmap rectBitmap = Bitmap.createBitmap(750, 1220, Bitmap.Config.ARGB_8888);
        // The canvas is a fixed 750 by 1220 pixels. Style left, top, width and height are used
        // directly as pixels on it, so anything positioned past those bounds is clipped.
        Canvas canvas = new Canvas(rectBitmap);
        //画白色背景
        canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
        //先绘制图片元素
        for (int i = 0; i < pageBean.images.size(); i++) {
            // Image elements are drawn first, and the template drawn next covers them except where
            // it is transparent; text is drawn last and stays on top.
            CardV2ElementItem cardV2ElementItem = pageBean.images.get(i);
            drawImage(canvas, getElementImagePath(context, cardV2ElementItem.initial.src),
                    DoubleUtils.toInt(cardV2ElementItem.style.left), DoubleUtils.toInt(cardV2ElementItem.style.top));
        }
        //其次绘制模板背景
        drawImage(canvas, getElementImagePath(context, pageBean.template_image), 0, 0);
        //再绘制文字元素
        for (int i = 0; i < pageBean.texts.size(); i++) {
            CardV2ElementItem cardV2ElementItem = pageBean.texts.get(i);
            // A fresh paint for each element keeps one element's size, font and colour from
            // carrying over to the next.
            TextPaint paintSrc = new TextPaint();
            paintSrc.setFlags(Paint.ANTI_ALIAS_FLAG);
            // Style values arrive as doubles and are turned into whole pixels by DoubleUtils.toInt
            // before they are used.
            paintSrc.setTextSize(DoubleUtils.toInt(cardV2ElementItem.style.fontSize));

            paintSrc.setTypeface(loadTypeface(context, cardV2ElementItem));
            //设置颜色
            paintSrc.setColor(parseColor(cardV2ElementItem.style.color));
            int x = DoubleUtils.toInt(cardV2ElementItem.style.left);
            int y = DoubleUtils.toInt(cardV2ElementItem.style.top);
            int width = DoubleUtils.toInt(cardV2ElementItem.style.width);
            int height = DoubleUtils.toInt(cardV2ElementItem.style.height);
            Layout.Alignment alignment = parseAlignment(cardV2ElementItem.style.textAlign);
            int lineSpace = DoubleUtils.toInt(cardV2ElementItem.style.lineHeight);
            // A missing or zero size is reported with the element's JSON, and drawTextBlock then
            // skips that element while the rest of the page is still drawn.
            if (width <= 0 || height <= 0) {
                CrashReportUtils.sendCrashToRobot("【" + (InvitationConfig.productionEnv ? "release" : "test") + "】应用:请柬数据异常：" + JsonUtils.toJson(cardV2ElementItem));
            }
            drawTextBlock(canvas, cardV2ElementItem.text, x, y, width, height, alignment, lineSpace, paintSrc);
        }
        //保存所有的图层
        canvas.save();
        canvas.restore();
        //保存在本地
        boolean isRectSaveSuccess = true;
        boolean isSquareSaveSuccess = true;
        // The same bitmap is written twice as PNG: once under the page id, and once as the
        // invitation cover when coverUid is given.
        String rectSavePath = getPageCoverImagePath(context, pageBean.id);
        FileUtils.ensureParentDir(rectSavePath);
        isRectSaveSuccess = BitmapUtil.saveBitmap(rectBitmap, rectSavePath, Bitmap.CompressFormat.PNG);
        // With a null coverUid only the page image is written, and isSquareSaveSuccess stays true.
        if (coverUid != null) {
            String coverSavePath = getInvitationCoverImagePath(context, coverUid);
            FileUtils.ensureParentDir(coverSavePath);
            isSquareSaveSuccess = BitmapUtil.saveBitmap(rectBitmap, coverSavePath, Bitmap.CompressFormat.PNG);
            Log.e("loadInvitationCover", "Save:" + coverSavePath);
        }
        // The bitmap is recycled only after both writes, since both of them read from it.
        rectBitmap.recycle();
        // Returns true only when every write that was attempted succeeded.
        return isRectSaveSuccess && isSquareSaveSuccess;
    }



    /**
     * The bitmap is drawn at its natural size, unscaled, with its top-left corner at (leftX,
     * topY), and is recycled straight after drawing.
     */
    public static void drawImage(Canvas canvas, String src, int leftX, int topY) {
        Bitmap bloadBitmap = BitmapUtil.loadBitmap(src);
        canvas.drawBitmap(bloadBitmap, leftX, topY, null);
        bloadBitmap.recycle();
    }

    /**
     * Lays the text out in a separate bitmap of exactly width by height, so lines past the height
     * are cut off, then copies that bitmap onto the page at (x, y). lineSpace is StaticLayout's
     * spacing add, so a lineHeight of 40 adds 40 pixels to each line's natural height rather than
     * setting it to 40.
     */
    public static void drawTextBlock(Canvas canvas, String content, int x, int y, int width, int height, Layout.Alignment alignment, int lineSpace, TextPaint textPaint) {
        Logger.log("createPageCover", "width:" + width + " height：" + height);
        // Bitmap.createBitmap rejects zero or negative sizes, so such blocks are skipped instead.
        if (width <= 0 || height <= 0) return;
        Bitmap tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(tempBitmap);
        //类似用浏览器打开的文字排版一样
        StaticLayout layout = new StaticLayout(content, 0, content.length(),
                textPaint, width, alignment, 1.0f, lineSpace, false, null, 0);
        //StaticLayout 自行处理 \n 和自动换行
        layout.draw(tempCanvas);
        tempCanvas.save();
        canvas.drawBitmap(tempBitmap, x, y, null);
        tempBitmap.recycle();
    }

    /**
     * Maps CSS-style values to layout alignment. "right" becomes ALIGN_OPPOSITE, which is
     * right-aligned for left-to-right text. Null, empty, "left" and any other value, such as
     * "justify", stay left-aligned.
     */
    public static Layout.Alignment parseAlignment(String textAlign) {
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        if (!TextUtils.isEmpty(textAlign)) {
            switch (textAlign) {
                case "center":
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case "right":
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                case "left":
                default:
                    //默认居左
                    break;
            }
        }
        return alignment;
    }

    /**
     * Null or empty input gives black. Any 4-character value is treated as #rgb shorthand and each
     * digit is doubled, so "#f0a" becomes "#ff00aa". Other strings go straight to
     * Color.parseColor, which throws IllegalArgumentException on formats it does not know.
     */
    public static int parseColor(String color) {
        String colorStr = "#000000";
        if (!TextUtils.isEmpty(color)) {
            if (color.length() == 4) {
                //#十六进制颜色值的缩写形式
                colorStr = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                        + color.charAt(3) + color.charAt(3);
            } else {
                colorStr = color;
            }
        }
        return Color.parseColor(colorStr);
    }

    /**
     * Combines fontWeight "bold" and fontStyle "italic" into one of the four Typeface styles; any
     * other values give the normal style.
     */
    public static Typeface loadTypeface(Context context, CardV2ElementItem cardV2ElementItem) {
        int fontStyle = 0;
        if ("bold".equals(cardV2ElementItem.style.fontWeight)) {
            if ("italic".equals(cardV2ElementItem.style.fontStyle)) {
                fontStyle = Typeface.BOLD_ITALIC;
            } else {
                fontStyle = Typeface.BOLD;
            }
        } else {
            if ("italic".equals(cardV2ElementItem.style.fontStyle)) {
                fontStyle = Typeface.ITALIC;
            }
        }
        // The font is read from the path built from style.fontFamily, while the download methods
        // save fonts under the path built from each font entry's font name. The two names must
        // match and the file must already be downloaded, otherwise createFromFile fails.
        Typeface typeFace = Typeface.createFromFile(getFontFilePath(context, cardV2ElementItem.style.fontFamily));
        return Typeface.create(typeFace, fontStyle);
    }

    /**
     * Rebuilds the page order from the id list. Each page goes to the slot given by indexOf of its
     * id. Pages whose id is not listed are dropped, and listed ids with no page leave empty slots
     * that are skipped. For example, ids [b, a, c] with pages a and b give [b, a].
     */
    public static void sortPages(CardV2Data cardV2Data, List<String> pageIdsList) {
        if (!ListUtils.isEmpty(pageIdsList) && cardV2Data != null) {
            CardV2PageBean[] sortedBean = new CardV2PageBean[pageIdsList.size()];
            for (CardV2PageBean cardV2PageBean : cardV2Data.pages) {
                int position = pageIdsList.indexOf(cardV2PageBean.id);
                // When two pages share an id, both map to the same slot and the later one
                // overwrites the earlier, so only one of them survives.
                if (position >= 0 && position < sortedBean.length) {
                    sortedBean[position] = cardV2PageBean;
                }
            }
            //清空原有的页面列表数据，重新填充
            List<CardV2PageBean> sortedList = new ArrayList<>();
            for (CardV2PageBean cardV2PageBean : sortedBean) {
                if (cardV2PageBean != null) {
                    sortedList.add(cardV2PageBean);
                }
            }
            // The list reference is replaced rather than reordered in place, so anyone still
            // holding the old list keeps the old order.
            cardV2Data.pages = sortedList;
        } else {
            // A null card or an empty id list leaves the pages untouched and only logs.
            Log.e("CardImageMaker", "sortPages faild!");
        }
    }
}
