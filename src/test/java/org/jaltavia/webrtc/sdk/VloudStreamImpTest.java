/*
 * Covers two behaviours of VloudStream. addVideoSink and removeVideoSink edit the renderer's
 * resource name, a "|"-separated list of stream tags. release still disposes the capturer after
 * releaseRef has been called.
 */
package org.jaltavia.webrtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baijiayun.CapturerObserver;
import com.baijiayun.SurfaceTextureHelper;
import com.baijiayun.SurfaceViewRenderer;
import com.baijiayun.VideoCapturer;

import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VloudStreamImpTest {

    @Test
    public void removingASinkCutsOnlyItsOwnStreamTag() {
        VloudStream stream = VloudStream.create(new VloudStreamConfig(VloudStreamConfig.SourceType.CAMERA,
                Collections.singletonList(new VloudStreamConfig.Resolution(640, 360)), 15), "room", "u1");
        String id = stream.getStreamId();
        SurfaceViewRenderer renderer = new SurfaceViewRenderer(RuntimeEnvironment.getApplication());
        // the renderer already shows a stream whose id starts with this one's
        renderer.setResourceName("cam|" + id + "0");

        stream.addVideoSink(renderer);
        // Adding a sink appends "|" plus the stream id to the name the renderer already had.
        assertEquals("cam|" + id + "0|" + id, renderer.getResourceName());
        stream.removeVideoSink(renderer);
        // The existing tag id+"0" starts with the same characters as this stream's tag, so removal
        // has to match the whole tag to leave it in place.
        assertEquals("cam|" + id + "0", renderer.getResourceName());
    }

    @Test
    public void releaseAfterReleaseRefStillDisposesTheCapturer() {
        VloudClient.init(RuntimeEnvironment.getApplication());
        VloudStream stream = VloudStream.create(new VloudStreamConfig(VloudStreamConfig.SourceType.CAMERA,
                Collections.singletonList(new VloudStreamConfig.Resolution(640, 360)), 15), "room", "u1");
        boolean[] disposed = new boolean[1];
        // The capturer's only effect is setting the flag in dispose, so the flag shows whether
        // release reached it.
        stream.setVideoCapturer(new VideoCapturer() {
            @Override public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
            }

            @Override public void startCapture(int width, int height, int framerate) {
            }

            @Override public void stopCapture() {
            }

            @Override public void dispose() {
                disposed[0] = true;
            }
        }, 0);

        // releaseRef comes first; release is still expected to reach the capturer's dispose after
        // that.
        stream.releaseRef();
        stream.release();
        assertTrue(disposed[0]);
    }
}
