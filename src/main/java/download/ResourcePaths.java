package download;

import android.content.Context;

import java.io.File;

import hash.HashUtils;

/**
 * Where the invitation editor keeps its local files: downloaded fonts and element images, the
 * rendered page and card covers, and the one picked image being edited. All live under the app's
 * files folder in "invitation/".
 */
public class ResourcePaths {

    private static File baseDir(Context context) {
        return new File(context.getFilesDir(), "invitation");
    }

    /**
     * An element image, named from the path part of its address, so a full url and the upload
     * key it was stored under ("https://host/a/b.png" and "a/b.png") give the same file.
     */
    public static String getElementImagePath(Context context, String url) {
        String key = url == null ? "" : url;
        int q = key.indexOf('?');
        if (q >= 0) {
            key = key.substring(0, q);
        }
        int scheme = key.indexOf("://");
        if (scheme >= 0) {
            int slash = key.indexOf('/', scheme + 3);
            key = slash >= 0 ? key.substring(slash) : "";
        }
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        String ext = "";
        int dot = key.lastIndexOf('.');
        if (dot > key.lastIndexOf('/') && dot >= 0) {
            ext = key.substring(dot);
        }
        return new File(baseDir(context), "images/" + HashUtils.hash(key) + ext).getAbsolutePath();
    }

    /** A font file, by the font's name as the page elements give it. */
    public static String getFontFilePath(Context context, String font) {
        return new File(baseDir(context), "fonts/" + HashUtils.hash(font) + ".ttf").getAbsolutePath();
    }

    /** The rendered image of one page. */
    public static String getPageCoverImagePath(Context context, String pageId) {
        return new File(baseDir(context), "pages/" + pageId + ".png").getAbsolutePath();
    }

    /** The rendered cover of one card (its first page). */
    public static String getInvitationCoverImagePath(Context context, String cardId) {
        return new File(baseDir(context), "covers/" + cardId + ".png").getAbsolutePath();
    }

    /** The single picked-and-cropped image while an element image is edited. */
    public static String getRegImagePath(Context context) {
        return new File(baseDir(context), "reg_image.png").getAbsolutePath();
    }
}
