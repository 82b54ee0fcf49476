/*
 * Contract for a component that holds timed subtitle items and can be given a duration, reset and
 * seeked to a time.
 */
package ui.text;

import com.peltebex.halozhuge.execute.bean.SubtitleItem;

import java.util.List;

public interface SubtitleController {

    void setDuration(long duration);

    void setSubtitleItemList(List<SubtitleItem> list);


    void reset();

    void seekTo(long time);


    List<SubtitleItem> getSubtitleItemList();
}
