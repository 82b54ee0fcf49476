/*
 * Share reply: data holds the title, text, image and preview page address to share for an
 * invitation.
 */
package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/** What to share for an invitation. */
public class ShareCardBean extends BaseHaloBean {

    public ShareCardData data;

    public static class ShareCardData {
        public String title;
        public String content;
        public String img;
        public String preview_url;
    }
}
