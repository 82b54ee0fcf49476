/*
 * Wraps one VideoDisplayTagData as tagData, assigned by the only constructor, stored as given.
 */
package app.bean;

import com.peltebex.halozhuge.execute.check.bean.VideoDisplayTagData;

public class VideoTagHolder {
    public VideoDisplayTagData tagData;

    public VideoTagHolder(VideoDisplayTagData displayTagData) {
        tagData = displayTagData;
    }
}
