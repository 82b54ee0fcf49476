/*
 * Binds one chat-style question and answer row to its view holder, drawing items whose type is
 * "answer" on the left and every other item on the right. Content that starts with a brace after
 * trimming is parsed by ChatJsonParser into a ContentItem and shown as an image strip, a video
 * cover, a proposal card or plain text, depending on its type. Anything else is shown as plain
 * text. Every bind first resets visibility and text, because RecyclerView reuses holders across
 * rows. Each holder lazily builds and keeps its own nested image adapter and item list the first
 * time it shows images.
 */
package sale.qa;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.config4.UserInfoStore;
import app.image2.ImageLoader2;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import chat.content.ChatJsonParser;
import chat.content.VideoThumbnailLoader;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.auxiliarybot.bean.ContentItem;
import com.peltebex.halozhuge.auxiliarybot.bean.MessageItem;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.detail.proposal.ProposalPreviewActivity;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import io.noties.markwon.Markwon;

import multitype.ActionItemBinder;

import de.hdodenhof.circleimageview.CircleImageView;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.json.JSONException;

import ui.click.DebouncedClickListener;

/**
 * Row binder for MessageItem values. It holds a Markwon instance passed in by the caller, which
 * the bind code below does not read.
 */
public class QaMessageAdapter extends ActionItemBinder<MessageItem, QaMessageAdapter.MessageViewHolder> {

    public Markwon callback;

    public QaMessageAdapter(Markwon callback) {
        this.callback = callback;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, @NonNull MessageItem item) {

        // Hides all three media areas before choosing a layout, so a reused holder never shows
        // images, a video or a proposal card left over from an earlier row.
        MessageViewHolder.getImageList(holder).setVisibility(View.GONE);
        MessageViewHolder.getProposalFrame(holder).setVisibility(View.GONE);
        MessageViewHolder.getVideoFrame(holder).setVisibility(View.GONE);

        if ("answer".equals(item.type)) {
            MessageViewHolder.getLeftLayout(holder).setVisibility(View.VISIBLE);
            // Restored to visible on every answer bind, because the image and proposal cases below
            // hide it.
            MessageViewHolder.getLeftImageFrame(holder).setVisibility(View.VISIBLE);
            MessageViewHolder.getRightLayout(holder).setVisibility(View.GONE);
            // The video case may hide the text, so show it again for reused holders
            MessageViewHolder.getContentLeft(holder).setVisibility(View.VISIBLE);
            // Cleared so that empty content, a null parse result or a structured type with no text
            // leaves the bubble blank instead of showing the previous row's text.
            MessageViewHolder.getContentLeft(holder).setText("");
            // Long press copies whatever the bubble currently shows, whether that is plain text,
            // parsed text or the raw fallback.
            MessageViewHolder.getContentLeft(holder).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, MessageViewHolder.getContentLeft(holder).getText().toString());
                    cm.setPrimaryClip(clipData);
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Copy_succeeded));
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });

            if (!TextUtils.isEmpty(item.content)) {
                // The JSON test runs on trimmed content. For example, "  {...}" goes to the
                // parser, while "hello " is shown as "hello".
                if (!item.content.trim().startsWith("{")) {
                    MessageViewHolder.getContentLeft(holder).setText(item.content.trim());
                } else {
                    try {
                        // If the parser returns null, the text view stays empty.
                        ContentItem contentItem = ChatJsonParser.parseContentItem(item.content, item.content_type);
                        if (contentItem != null) {
                            switch (contentItem.type) {
                                case "case_image": {
                                    // With an empty or null image list nothing here changes, so
                                    // the row keeps only the cleared text.
                                    if (!CollectionUtils.isEmpty(contentItem.images)) {
                                        // Without caption text the frame is hidden and only the
                                        // image strip remains. With text, the caption shows above
                                        // the strip.
                                        if (TextUtils.isEmpty(contentItem.text)) {
                                            MessageViewHolder.getLeftImageFrame(holder).setVisibility(View.GONE);
                                        } else {
                                            MessageViewHolder.getContentLeft(holder).setText(contentItem.text);
                                        }
                                        MessageViewHolder.getImageList(holder).setVisibility(View.VISIBLE);

                                        // The nested adapter, item list, layout manager and snap
                                        // helper are created once per holder. Later binds on the
                                        // same holder reuse them and only swap the list contents.
                                        if (MessageViewHolder.getAdapter(holder) == null) {

                                            MessageViewHolder.setAdapter(holder,new MultiTypeAdapter());
                                            MessageViewHolder.setItems(holder,new Items());

                                            // Horizontal image list, set up once per holder
                                            MessageViewHolder.getImageList(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()
                                                    , RecyclerView.HORIZONTAL
                                                    , false));
                                            // The click handler reads the holder's shared item
                                            // list at click time, so it always sees the images of
                                            // the row currently bound. It finds the clicked URL's
                                            // index to open the photo viewer there. If the URL
                                            // appears twice, the later index wins. If it is not
                                            // found, the viewer opens at index 0.
                                            MessageViewHolder.getAdapter(holder).register(String.class, new SaleQaImageAdapter().setImageClickListener(new Callback<String>() {
                                                @Override
                                                public void onResult(String url) {
                                                    List<String> list = new ArrayList<>();
                                                    int position = 0;
                                                    for (int i = 0; i < MessageViewHolder.getItems(holder).size(); i++) {
                                                        String image = (String) MessageViewHolder.getItems(holder).get(i);
                                                        if (TextUtils.equals(url, image)) {
                                                            position = i;
                                                        }
                                                        list.add(image);
                                                    }
                                                    HLPhotoViewActivity.startWithUrls(holder.itemView.getContext(), list, position, true);
                                                }
                                            }));
                                            // The adapter and the holder keep the same Items
                                            // instance, which is why the clear and addAll below
                                            // take effect without setting the items again.
                                            MessageViewHolder.getAdapter(holder).setItems(MessageViewHolder.getItems(holder));
                                            MessageViewHolder.getImageList(holder).setAdapter(MessageViewHolder.getAdapter(holder));

                                            // PagerSnapHelper makes the horizontal strip settle on
                                            // one image at a time after a fling.
                                            MessageViewHolder.setSnapHelper(holder,new PagerSnapHelper());
                                            MessageViewHolder.getSnapHelper(holder).attachToRecyclerView(MessageViewHolder.getImageList(holder));
                                        }
                                        // The list is replaced wholesale on every bind, so images
                                        // from a previous row never mix with this row's images.
                                        MessageViewHolder.getItems(holder).clear();
                                        MessageViewHolder.getItems(holder).addAll(contentItem.images);

                                        // Height is set on every bind from a dimension resource.
                                        // getDimension returns pixels as a float, and the cast
                                        // truncates any fraction.
                                        MessageViewHolder.getImageList(holder).getLayoutParams().height = (int) holder.itemView.getContext().getResources().getDimension(com.peltebex.app.R.dimen.dp_265);
                                        // A full refresh is used because the whole list was
                                        // replaced.
                                        MessageViewHolder.getAdapter(holder).notifyDataSetChanged();
                                    }
                                    break;
                                }
                                case "case_video": {
                                    if (!CollectionUtils.isEmpty(contentItem.videos)) {
                                        // Unlike the image case, an empty caption hides only the
                                        // text view. The frame stays visible to hold the video.
                                        if (TextUtils.isEmpty(contentItem.text)) {
                                            MessageViewHolder.getContentLeft(holder).setVisibility(View.GONE);
                                        } else {
                                            MessageViewHolder.getContentLeft(holder).setVisibility(View.VISIBLE);
                                            MessageViewHolder.getContentLeft(holder).setText(contentItem.text);
                                        }
                                        // Each video URL becomes one HotelVideoItem whose cover is
                                        // the same URL and whose name is a fixed label, so the
                                        // detail screen receives the full list in the original
                                        // order.
                                        List<HotelVideoItem> videoItems = new ArrayList<>();
                                        for (int i = 0; i < contentItem.videos.size(); i++) {
                                            HotelVideoItem hotelVideoItem = new HotelVideoItem();
                                            hotelVideoItem.video = contentItem.videos.get(i);
                                            hotelVideoItem.cover = contentItem.videos.get(i);
                                            hotelVideoItem.name = "相关视频";
                                            videoItems.add(hotelVideoItem);
                                        }
                                        MessageViewHolder.getLeftImageFrame(holder).setVisibility(View.VISIBLE);
                                        MessageViewHolder.getVideoFrame(holder).setVisibility(View.VISIBLE);
                                        // Only the first video gets a thumbnail here. For example,
                                        // with three URLs the cover shows the first one and the
                                        // detail screen still receives all three.
                                        VideoThumbnailLoader.loadThumbnail(contentItem.videos.get(0), MessageViewHolder.getVideoCover(holder));
                                        // The listener is replaced on every bind, so it always
                                        // captures this row's video list. The detail screen always
                                        // opens at index 0.
                                        MessageViewHolder.getPlayIcon(holder).setOnClickListener(new DebouncedClickListener() {
                                            @Override
                                            public void onDebouncedClick(View v) {
                                                VideoDetailActivity.start(holder.itemView.getContext(), videoItems, 0, "");
                                            }
                                        });

                                    }
                                    break;
                                }
                                case "proposal": {
                                    // When the proposal is null, nothing is shown for this
                                    // message, since the text was cleared and the card stays
                                    // hidden.
                                    if (contentItem.proposal != null) {
                                        MessageViewHolder.getProposalFrame(holder).setVisibility(View.VISIBLE);
                                        // The card takes the place of the frame, so the frame is
                                        // hidden.
                                        MessageViewHolder.getLeftImageFrame(holder).setVisibility(View.GONE);
                                        // When share is null, the title and image views are not
                                        // touched.
                                        if (contentItem.proposal.share != null) {
                                            MessageViewHolder.getProposalTitle(holder).setText(contentItem.proposal.share.h5_title);
                                            MessageViewHolder.getProposalImage(holder).loadImage(contentItem.proposal.share.miniapp_hd_image_data, HLLoadingImageView.Type.MIDDLE);
                                        }
                                        // The click opens the preview using the id of the proposal
                                        // captured for this bind.
                                        MessageViewHolder.getProposalFrame(holder).setOnClickListener(new DebouncedClickListener() {
                                            @Override
                                            public void onDebouncedClick(View v) {
                                                ProposalPreviewActivity.start(holder.itemView.getContext(), contentItem.proposal.id);
                                            }
                                        });
                                    }
                                    break;
                                }
                                // Unknown structured types fall back to their text field. Empty
                                // text leaves the text view empty.
                                default: {
                                    if (!TextUtils.isEmpty(contentItem.text)) {
                                        MessageViewHolder.getContentLeft(holder).setText(contentItem.text);
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure shows the raw content as plain text.
                        MessageViewHolder.getContentLeft(holder).setText(item.content.trim());
                    }
                }
            }
        } else {
            // Any type other than "answer" uses the right-hand layout.
            MessageViewHolder.getLeftLayout(holder).setVisibility(View.GONE);
            MessageViewHolder.getRightLayout(holder).setVisibility(View.VISIBLE);
            // Sets the trimmed content first. The branches below may overwrite it. For structured
            // image, video or proposal content they leave it, so the trimmed raw JSON stays shown.
            MessageViewHolder.getContentRight(holder).setText(item.content.trim());
            // Name and avatar come from the stored user, not from the message. When no user is
            // stored, both views keep their earlier values.
            UserBean userInfo = UserInfoStore.getUserInfo(holder.itemView.getContext());
            if (userInfo != null) {
                MessageViewHolder.getNameRight(holder).setText(userInfo.name);
                // The default avatar drawable is used while loading and also when loading fails.
                ImageLoader2.withContext(holder.itemView.getContext())
                        .setUrl(userInfo.avatar)
                        .noTransform()
                        .setPlaceholderResId(R.drawable.my_avatar_default)
                        .setErrorResId(R.drawable.my_avatar_default)
                        .into(MessageViewHolder.getAvatar(holder));
            }
            // Copies the right bubble's current text, and like the left side it does not consume
            // the long click.
            MessageViewHolder.getContentRight(holder).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, MessageViewHolder.getContentRight(holder).getText().toString());
                    cm.setPrimaryClip(clipData);
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Copy_succeeded));
                    return false;
                }
            });
            if (!TextUtils.isEmpty(item.content)) {
                if (!item.content.trim().startsWith("{")) {
                    // The untrimmed content replaces the trimmed text set above. For example, "
                    // hi" is shown with its leading space.
                    MessageViewHolder.getContentRight(holder).setText(item.content);
                } else {
                    try {
                        ContentItem contentItem = ChatJsonParser.parseContentItem(item.content, item.content_type);
                        if (contentItem != null) {
                            // Only unrecognised types change the right bubble, and then only when
                            // their text is non-empty. The three known types fall through and
                            // leave the trimmed raw content in place.
                            switch (contentItem.type) {
                                case "case_image": {
                                    break;
                                }
                                case "case_video": {
                                    break;
                                }
                                case "proposal": {
                                    break;
                                }
                                default: {
                                    if (!TextUtils.isEmpty(contentItem.text)) {
                                        MessageViewHolder.getContentRight(holder).setText(contentItem.text);
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure resets the bubble to the trimmed raw content.
                        MessageViewHolder.getContentRight(holder).setText(item.content.trim());
                    }
                }
            }
        }
        // created_at must hold a decimal epoch value that fits in a long. Otherwise Long.parseLong
        // throws NumberFormatException and the bind stops here.
        MessageViewHolder.getDate(holder).setText(DateUtils2.formatDefault(Long.parseLong(item.created_at)));
    }

    /**
     * Inflates the shared row layout used for both sides of the conversation. It passes false for
     * attachToRoot because RecyclerView adds the view itself.
     */
    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_sale_q_and_a, parent, false);
        inflater.getContext();
        return new MessageViewHolder(view);
    }

    /**
     * Holds every view of one row, plus the lazily created nested image adapter, its item list and
     * its snap helper. Those three stay null until the holder first binds an image message.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout leftFrame;
        public TextView nameLeft;
        public TextView contentLeft;
        public LinearLayout rightLayout;
        public TextView nameRight;
        public TextView contentRight;
        public CircleImageView avatar;
        public FrameLayout leftImageFrame;
        public RecyclerView imageList;
        public FrameLayout videoFrame;
        public ImageView videoCover;
        public ImageView playIcon;
        public FrameLayout proposalFrame;
        public TextView proposalTitle;
        public HLLoadingImageView proposalImage;
        public TextView date;

        /**
         * Set together with the adapter and items the first time this holder binds an image
         * message, then reused.
         */
        public PagerSnapHelper snapHelper;


        /**
         * Its non-null value is the marker that the nested image list has already been set up for
         * this holder.
         */
        public MultiTypeAdapter adapter;
        /**
         * The same instance is handed to the adapter, so changing it changes what the adapter
         * shows.
         */
        public Items items;

        public static FrameLayout getLeftImageFrame(MessageViewHolder holder) {
            return holder.leftImageFrame;
        }

        public static FrameLayout getProposalFrame(MessageViewHolder holder) {
            return holder.proposalFrame;
        }

        public static FrameLayout getVideoFrame(MessageViewHolder holder) {
            return holder.videoFrame;
        }

        public static HLLoadingImageView getProposalImage(MessageViewHolder holder) {
            return holder.proposalImage;
        }

        public static ImageView getVideoCover(MessageViewHolder holder) {
            return holder.videoCover;
        }

        public static ImageView getPlayIcon(MessageViewHolder holder) {
            return holder.playIcon;
        }

        /**
         * Returns null until the first image bind on this holder.
         */
        public static MultiTypeAdapter getAdapter(MessageViewHolder holder) {
            return holder.adapter;
        }

        /**
         * A plain field write. The caller is responsible for registering binders and wiring it to
         * the list.
         */
        public static void setAdapter(MessageViewHolder holder,MultiTypeAdapter multiTypeAdapter) {
            holder.adapter = multiTypeAdapter;
        }

        /**
         * Returns null until the first image bind on this holder.
         */
        public static Items getItems(MessageViewHolder holder) {
            return holder.items;
        }

        public static void setItems(MessageViewHolder holder,Items items) {
            holder.items = items;
        }

        public static TextView getProposalTitle(MessageViewHolder holder) {
            return holder.proposalTitle;
        }

        public static TextView getNameRight(MessageViewHolder holder) {
            return holder.nameRight;
        }

        public static CircleImageView getAvatar(MessageViewHolder holder) {
            return holder.avatar;
        }

        public static PagerSnapHelper getSnapHelper(MessageViewHolder holder) {
            return holder.snapHelper;
        }

        public static void setSnapHelper(MessageViewHolder holder, PagerSnapHelper snapHelper) {
            holder.snapHelper = snapHelper;
        }

        public static TextView getDate(MessageViewHolder holder) {
            return holder.date;
        }

        public static RecyclerView getImageList(MessageViewHolder holder) {
            return holder.imageList;
        }

        /**
         * The left-side accessor returns the leftFrame field.
         */
        public static LinearLayout getLeftLayout(MessageViewHolder holder) {
            return holder.leftFrame;
        }

        public static LinearLayout getRightLayout(MessageViewHolder holder) {
            return holder.rightLayout;
        }

        public static TextView getContentLeft(MessageViewHolder holder) {
            return holder.contentLeft;
        }

        public static TextView getContentRight(MessageViewHolder holder) {
            return holder.contentRight;
        }

        /**
         * Looks up all views once per holder. Any id missing from the inflated layout leaves its
         * field null.
         */
        public MessageViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_date);
            leftFrame = itemView.findViewById(R.id.ll_left);
            nameLeft = itemView.findViewById(R.id.tv_name_left);
            contentLeft = itemView.findViewById(R.id.tv_content_left);
            rightLayout = itemView.findViewById(R.id.ll_right);
            nameRight = itemView.findViewById(R.id.tv_name_right);
            contentRight = itemView.findViewById(R.id.tv_content_right);
            avatar = itemView.findViewById(R.id.iv_circle);
            leftImageFrame = itemView.findViewById(R.id.fl_left);
            imageList = itemView.findViewById(R.id.rv_main);

            videoFrame = itemView.findViewById(R.id.fl_video);
            videoCover = itemView.findViewById(R.id.iv_cover);
            playIcon = itemView.findViewById(R.id.iv_play);

            proposalFrame = itemView.findViewById(R.id.fl_proposal);
            proposalTitle = itemView.findViewById(R.id.tv_proposal_title);
            proposalImage = itemView.findViewById(R.id.iv_proposal);


        }

    }
}
