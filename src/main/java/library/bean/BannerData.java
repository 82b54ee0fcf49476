/*
 * Serializable holder for banner settings: an item list, a brand URL, a default image type and
 * margins.
 */
package library.bean;

import com.peltebex.haloui.view.HLLoadingImageView;

import java.io.Serializable;
import java.util.List;

public class BannerData implements Serializable {

    public String h5_brand_url;
    public List<BannerItem> list;
    public HLLoadingImageView.Type default_img_type;
    /**
     * The margins are unchecked floats, and this class enforces no unit or range on them.
     */
    public float margin_left;
    public float margin_right;
    public float margin_top;
    public float margin_bottom;
}
