package crop;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peltebex.invitation_card.bean.CardV2ElementItem;
import com.peltebex.invitation_card.imagemaker.bean.HLTouchImageView;
import com.peltebex.invitation_card.imagemaker.bean.HLTouchImageViewEditor;

import java.util.List;

import screen.ScreenUtils;

/**
 * Builds the crop area of the element image editor: a movable, zoomable image view with the
 * picked picture, and above it a frame with the element's proportions, centred, with the outside
 * darkened.
 */
public class ImageCropHelper {

    /** Share of the area's width (or height) the frame may take. */
    private static final float FRAME_SHARE = 0.9f;

    /**
     * Adds the image view and the frame to container (the views also go into imageViews and
     * editors) and returns the frame in the image view's pixels: {left, top, width, height}. The
     * area is as wide as the screen and has the proportions of a card page (750 x 1220). Returns
     * null when the element has no usable size.
     */
    public static int[] calculateCropRect(Activity activity, ViewGroup container, List<HLTouchImageView> imageViews,
                                          List<HLTouchImageViewEditor> editors, CardV2ElementItem element, String path) {
        if (activity == null || container == null || element == null || element.style == null) {
            return null;
        }
        float elementWidth = parse(element.style.width);
        float elementHeight = parse(element.style.height);
        if (elementWidth <= 0 || elementHeight <= 0) {
            return null;
        }
        int areaWidth = ScreenUtils.getScreenWidth(activity);
        int areaHeight = areaWidth * 1220 / 750;
        float cropWidth = areaWidth * FRAME_SHARE;
        float cropHeight = cropWidth * elementHeight / elementWidth;
        if (cropHeight > areaHeight * FRAME_SHARE) {
            cropHeight = areaHeight * FRAME_SHARE;
            cropWidth = cropHeight * elementWidth / elementHeight;
        }

        HLTouchImageView imageView = new HLTouchImageView(activity);
        container.addView(imageView, new FrameLayout.LayoutParams(areaWidth, areaHeight));
        if (path != null && !path.isEmpty()) {
            imageView.setHLImageFile(path);
        }
        imageViews.add(imageView);

        HLTouchImageViewEditor editor = new HLTouchImageViewEditor(activity, cropWidth, cropHeight, areaWidth, areaHeight);
        container.addView(editor, new FrameLayout.LayoutParams(areaWidth, areaHeight));
        editors.add(editor);

        int left = Math.round((areaWidth - cropWidth) / 2f);
        int top = Math.round((areaHeight - cropHeight) / 2f);
        return new int[]{left, top, Math.round(cropWidth), Math.round(cropHeight)};
    }

    private static float parse(String value) {
        try {
            return value == null ? 0 : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
