package sm;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.IBJYVideoPlayer;

/**
 * Plays a video given by its address (a file path or a URL) rather than by its on-demand id.
 */
public class VideoLoader {

    public static void load(IBJYVideoPlayer player, String url, String title) {
        DownloadModel model = new DownloadModel();
        model.targetPath = url;
        model.videoName = title;
        player.setupLocalVideoWithDownloadModel(model);
    }
}
