/*
 * Extracts a video frame near time zero on a background thread with an AsyncTask and shows it in
 * an ImageView. doInBackground opens the source and grabs the frame. onPostExecute runs on the UI
 * thread and sets either the bitmap or a placeholder drawable.
 */
package chat.content;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.peltebex.app.R;

import java.io.IOException;

/**
 * 视频缩略图加载器
 * 用于从视频中截取第一帧（0秒）作为缩略图
 */
public class VideoThumbnailLoader {
    
    public static void loadThumbnail(String videoPath, ImageView imageView) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(String... params) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // 设置数据源
                    if (videoPath.startsWith("content://") || videoPath.startsWith("file://")) {
                        // 对于content URI或file URI，使用Context和Uri
                        retriever.setDataSource(imageView.getContext(), Uri.parse(videoPath));
                    } else {
                        // 对于普通文件路径
                        retriever.setDataSource(videoPath);
                    }
                    
                    // 获取第一帧(0秒)作为缩略图
                    // OPTION_CLOSEST_SYNC 表示获取最接近的关键帧
                    return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception e) {
                    // Any failure, such as a bad path or an unreadable format, returns null, which
                    // makes onPostExecute show the placeholder.
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        // This runs on both success and failure to free the retriever; an
                        // IOException from release is rethrown unchecked.
                        retriever.release();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            
            @Override
            public void onPostExecute(Bitmap bitmap) {
                // Null covers both a caught exception and getFrameAtTime finding no frame.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    // 获取缩略图失败时设置默认图片
                    imageView.setImageResource(R.drawable.img_placeholder_big);
                }
            }
        }.execute(videoPath);
    }
}
