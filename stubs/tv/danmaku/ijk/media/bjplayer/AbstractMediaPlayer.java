// Stand-in for the ijkplayer fork's AbstractMediaPlayer (tv.danmaku.ijk.media.bjplayer), which no
// registry serves: keeps the listeners a player reports to.
package tv.danmaku.ijk.media.bjplayer;

public abstract class AbstractMediaPlayer implements IMediaPlayer {

    protected OnPreparedListener onPreparedListener;
    protected OnVideoSizeChangedListener onVideoSizeChangedListener;
    protected OnCompletionListener onCompletionListener;
    protected OnErrorListener onErrorListener;
    protected OnInfoListener onInfoListener;
    protected OnSeekCompleteListener onSeekCompleteListener;
    protected OnBufferingUpdateListener onBufferingUpdateListener;

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }
}
