package com.baijiayun.bjyrtcsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of encoder presets, filled by the subclass, and the one selected for the camera.
 */
public abstract class VideoEncConfig {
    protected List<VideoBaseProps> lstVideoProps = new ArrayList<>();
    private VideoBaseProps selectedVideoProp;

    public VideoEncConfig() {
        initSupportedVideoPropList();
        selectedVideoProp = lstVideoProps.isEmpty() ? null : lstVideoProps.get(0);
    }

    public abstract void initSupportedVideoPropList();

    /**
     * The preset of that size, or else the one whose pixel count is nearest (the earlier one on a
     * tie); null when there are none.
     */
    public VideoBaseProps getVideoProp(int width, int height) {
        VideoBaseProps nearest = null;
        long area = (long) width * height;
        for (VideoBaseProps props : lstVideoProps) {
            if (props.resolution.width == width && props.resolution.height == height) {
                return props;
            }
            if (nearest == null || Math.abs(pixels(props) - area) < Math.abs(pixels(nearest) - area)) {
                nearest = props;
            }
        }
        return nearest;
    }

    private static long pixels(VideoBaseProps props) {
        return (long) props.resolution.width * props.resolution.height;
    }

    public VideoBaseProps getSelectedVideoProp() {
        return selectedVideoProp;
    }

    /** Selects the preset for a capture of that size. */
    public void setSelectedVideoProp(int width, int height) {
        selectedVideoProp = getVideoProp(width, height);
    }
}
