/*
 * Holds the beauty switch and the beauty and whiteness levels, and pushes them to a list of
 * BeautyControl processors. A processor that joins gets the current values at once, and each
 * setter stores its value and then applies it to every listed processor. The copy-on-write list
 * lets each loop run over a snapshot, even if processors are added or removed meanwhile.
 */
package core;

import android.os.Handler;

import com.baijiayun.YuvConverter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.video.BeautyControl;

/**
 * The beauty settings shared by every local stream: each beauty processor added gets the current
 * settings, and later changes reach all of them.
 */
public class BeautyProcessor {
    private final List<BeautyControl> processors = new CopyOnWriteArrayList<>();
    private Handler handler;
    private YuvConverter yuvConverter;
    /**
     * Until a setter runs, beauty is off and both levels are 0, and new processors receive these
     * values.
     */
    private boolean beautyEnabled;
    private float beautyLevel;
    private float whitenessLevel;

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setYuvConverter(YuvConverter yuvConverter) {
        this.yuvConverter = yuvConverter;
    }

    public void addProcessor(BeautyControl processor) {
        // Null, or a processor already in the list, is ignored, so no processor is listed or given
        // the settings twice.
        if (processor != null && !processors.contains(processor)) {
            processors.add(processor);
            processor.setEnabled(beautyEnabled);
            processor.setBeautyLevel(beautyLevel);
            processor.setWhitenessLevel(whitenessLevel);
        }
    }

    public void removeProcessor(BeautyControl processor) {
        processors.remove(processor);
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
        for (BeautyControl processor : processors) {
            processor.setEnabled(enabled);
        }
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
        for (BeautyControl processor : processors) {
            processor.setBeautyLevel(level);
        }
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
        for (BeautyControl processor : processors) {
            processor.setWhitenessLevel(level);
        }
    }
}
