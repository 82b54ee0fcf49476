/*
 * Opens the screen for one progress item. The outer switch picks by link_type, and for in-app
 * links an inner switch picks by event. The item's fields are then passed to the target activity's
 * start method. The web, image, video and PDF viewers also get the item's confirm status, id and
 * view time scaled by 1000. Unknown link types or events fall through and open nothing.
 */
package app.progress.link;

import android.content.Context;

import com.peltebex.halozhuge.customer.CustomerDetailInfoActivityV2;
import com.peltebex.halozhuge.detail.service.ServiceDetailActivity;
import com.peltebex.halozhuge.progress.OPPdfViewActivity;
import com.peltebex.halozhuge.progress.OPPhotoViewActivity;
import com.peltebex.halozhuge.progress.OPVideoViewActivity;
import com.peltebex.halozhuge.progress.OPWebViewActivity;
import com.peltebex.halozhuge.progress.TeamMemberListActivityV2;
import com.peltebex.halozhuge.progress.TextActivity;
import com.peltebex.halozhuge.progress.WorkMealRegisterActivity;
import com.peltebex.halozhuge.progress.WorkMealRegisterListActivity;
import com.peltebex.halozhuge.progress.bean.OPDataItem;

import java.util.ArrayList;
import java.util.List;

public class ProgressLinkRouter {
    public static boolean loggingEnabled;

    public static void openItem(Context context, OPDataItem item) {
        // A String switch throws NullPointerException when link_type is null, and the inner switch
        // likewise needs a non-null event.
        switch (item.link_type) {
            case "app":
                switch (item.event) {
                    case "info":
                        // The customer detail screen always gets the same fixed tab key and title
                        // here; only the URL comes from the item.
                        CustomerDetailInfoActivityV2.start(context, item.content.url, "base", "基本信息");
                        break;
                    case "team":
                        TeamMemberListActivityV2.start(context, item.content.url, item.next_title, item.next_subtitle);
                        break;
                    case "host_text_card":
                        TextActivity.start(context, item.content.text);
                        break;
                    case "destination_service":
                        ServiceDetailActivity.start(
                                context,
                                item.content.id,
                                item.confirm_status,
                                item.id,
                                "1");
                        break;
                    case "box_lunch":
                        // Only is_submit equal to "1" opens the submitted list; any other value,
                        // including null, opens the registration form, which also gets
                        // is_submit_other.
                        if ("1".equals(item.content.is_submit)) {
                            WorkMealRegisterListActivity.launchRegisterList(context,
                                    item.content.url,
                                    item.next_title,
                                    item.next_subtitle);
                        } else {
                            WorkMealRegisterActivity.launchRegister(context,
                                    item.content.url,
                                    item.next_title,
                                    item.next_subtitle,
                                    item.content.is_submit_other);
                        }
                        break;
                }
                break;
            case "link":
                // view_time is multiplied by 1000L in long arithmetic, e.g. 15 becomes 15000L;
                // every viewer branch below applies the same scaling.
                OPWebViewActivity.launch(context,
                        item.content.url,
                        item.next_title,
                        item.next_subtitle,
                        item.confirm_status,
                        item.id,
                        item.event,
                        item.view_time * 1000L);
                break;
            case "jpg":
                // A jpg item whose is_video is "1" plays as video with content.image passed along;
                // otherwise its one URL is wrapped in a single-element list for the photo viewer.
                if ("1".equals(item.content.is_video)) {
                    OPVideoViewActivity.startVideoView(context,
                            item.content.url,
                            item.name,
                            item.content.image,
                            item.confirm_status,
                            item.id,
                            item.view_time * 1000L);
                } else {
                    List<String> imgs = new ArrayList<>();
                    imgs.add(item.content.url);
                    OPPhotoViewActivity.startPhotoViewWithMillis(context, imgs,
                            item.confirm_status,
                            item.id,
                            item.view_time * 1000L);
                }
                break;
            case "pdf":
                // The PDF viewer gets null as its fifth argument, with the item's share value
                // after it.
                OPPdfViewActivity.start(context,
                        item.next_title,
                        item.next_subtitle,
                        item.content.url,
                        null,
                        item.share,
                        item.confirm_status,
                        item.id,
                        item.view_time * 1000L);
                break;
            default:
                break;
        }
    }
}
