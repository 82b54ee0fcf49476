/*
 * Turns a JSON chat response string into nested maps and bean objects. parseResponse reads iRet,
 * info and data.list, then hands the list to parseMessages. For each message, parseMessages copies
 * bot_id, chat_id and content_type and sends the content string to parseContentItem.
 * parseContentItem parses that string as JSON again and picks parseImageCase, parseVideoCase or
 * parseProposal by its inner type. A missing required key in the outer layers throws
 * JSONException, while a failure inside the content becomes a null content value.
 */
package chat.content;

import com.peltebex.halozhuge.auxiliarybot.bean.ContentItem;
import com.peltebex.halozhuge.auxiliarybot.bean.ProposalItem;
import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatJsonParser {
    
    // 解析图片案例的方法
    public static Map<String, Object> parseImageCase(JSONObject jsonObj) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        result.put("type", jsonObj.getString("type"));
        result.put("text", jsonObj.getString("text"));

        JSONArray imagesArray = jsonObj.getJSONArray("images");
        List<String> images = new ArrayList<>();
        for (int i = 0; i < imagesArray.length(); i++) {
            images.add(imagesArray.getString(i));
        }
        result.put("images", images);
        return result;
    }

    // 解析视频案例的方法
    public static Map<String, Object> parseVideoCase(JSONObject jsonObj) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        result.put("type", jsonObj.getString("type"));
        result.put("text", jsonObj.getString("text"));

        JSONArray videosArray = jsonObj.getJSONArray("videos");
        List<String> videos = new ArrayList<>();
        for (int i = 0; i < videosArray.length(); i++) {
            videos.add(videosArray.getString(i));
        }
        result.put("videos", videos);
        return result;
    }

    // 解析 ContentItem 的方法
    public static ContentItem parseContentItem(String contentStr, String contentType) throws JSONException {
        // Only content_type "text" is parsed; any other content type returns null, so readers of
        // the "content" entry must handle null.
        if ("text".equals(contentType)) {
            try {
                // The content field is JSON text nested inside the message, which is why it is
                // parsed a second time here.
                JSONObject contentObj = new JSONObject(contentStr);
                String type = contentObj.getString("type");

                ContentItem item = new ContentItem();
                item.type = type;
                // Text is optional at this level, but parseImageCase and parseVideoCase call
                // getString("text"), so a case_image or case_video without text fails and the
                // whole item becomes null.
                if (contentObj.has("text")) {
                    item.text = contentObj.getString("text");
                }

                // There is no default branch, so an unknown type keeps only its type and text.
                switch (type) {
                    case "case_image":
                        Map<String, Object> imageData = parseImageCase(contentObj);
                        // The cast matches the ArrayList of strings that parseImageCase stores
                        // under "images".
                        item.images = (List<String>) imageData.get("images");
                        break;
                    case "case_video":
                        Map<String, Object> videoData = parseVideoCase(contentObj);
                        item.videos = (List<String>) videoData.get("videos");
                        break;
                    case "proposal":
                        item.proposal = parseProposal(contentObj);
                        break;
                }
                return item;
            } catch (JSONException e) {
                // Any missing key or wrong value type in the nested content, including every
                // required proposal and share field, is swallowed here and reported as a null
                // item.
                return null;
            }
        }
        return null;
    }


    // 解析消息列表的方法
    public static List<Map<String, Object>> parseMessages(JSONArray listArray) throws JSONException {
        List<Map<String, Object>> messages = new ArrayList<>();

        for (int i = 0; i < listArray.length(); i++) {
            // A list entry that is not a JSON object throws and aborts the whole list, unlike bad
            // content, which only nulls one message.
            JSONObject msgObj = listArray.getJSONObject(i);
            Map<String, Object> message = new HashMap<>();

            message.put("bot_id", msgObj.getString("bot_id"));
            message.put("chat_id", msgObj.getString("chat_id"));
            message.put("content_type", msgObj.getString("content_type"));

            String contentType = msgObj.getString("content_type");
            String contentStr = msgObj.getString("content");
            // A null from parseContentItem is stored as is, since HashMap accepts null values.
            message.put("content", parseContentItem(contentStr, contentType));

            messages.add(message);
        }
        return messages;
    }

    // 解析提案的方法
    public static ProposalItem parseProposal(JSONObject contentObj) throws JSONException {
        // Every proposal and share field is required; any missing key throws from here.
        JSONObject obj = contentObj.getJSONObject("proposal");
        ProposalItem proposal = new ProposalItem();
        proposal.id = obj.getString("id");
        proposal.chance_id = obj.getString("chance_id");
        proposal.groom_name = obj.getString("groom_name");
        proposal.wedding_date = obj.getString("wedding_date");

        JSONObject shareObj = obj.getJSONObject("share");
        ShareData share = new ShareData();
        share.h5_title = shareObj.getString("h5_title");
        share.h5_img = shareObj.getString("h5_img");
        share.h5_desc = shareObj.getString("h5_desc");
        share.h5_url = shareObj.getString("h5_url");
        share.miniapp_webpage_url = shareObj.getString("miniapp_webpage_url");
        share.miniapp_user_name = shareObj.getString("miniapp_user_name");
        share.miniapp_path = shareObj.getString("miniapp_path");
        share.miniapp_hd_image_data = shareObj.getString("miniapp_hd_image_data");

        proposal.share = share;
        return proposal;
    }

    // 主解析方法
    public static Map<String, Object> parseResponse(String jsonStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonStr);
        Map<String, Object> result = new HashMap<>();

        // iRet must be convertible to an int, or getInt throws.
        result.put("iRet", jsonObj.getInt("iRet"));
        result.put("info", jsonObj.getString("info"));

        // Both data and data.list are required; parseResponse throws if either is absent.
        JSONObject dataObj = jsonObj.getJSONObject("data");
        JSONArray listArray = dataObj.getJSONArray("list");
        result.put("list", parseMessages(listArray));

        return result;
    }
}
