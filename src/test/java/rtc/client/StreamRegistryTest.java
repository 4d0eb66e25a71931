/*
 * Tests four pieces of stream bookkeeping. StreamRegistry counts each user's streams, and
 * LocalStreamWrapper.releaseAll takes local streams off the client. RendererCanvas carries mirror
 * and rotation settings over to the renderer present after a later init. It also releases the
 * detached renderer after a new init and clearAllViews. ShadowLooper.idleMainLooper runs posted
 * main-thread work before each check.
 */
package rtc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.SurfaceViewRenderer;

import org.jaltavia.webrtc.natives.ShadowVloudClientImp;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudStream;
import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import brtc.BRTCDefine;

/** The local and remote stream bookkeeping and the canvas the streams render into. */
@RunWith(RobolectricTestRunner.class)
public class StreamRegistryTest {
    private static final BRTCDefine.BRTCVideoStreamType BIG = BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeBig;

    @Test
    public void aUsersSecondStreamOfOneTypeIsNotAdded() {
        StreamRegistry registry = new StreamRegistry("room");
        // addStream returns the user's stream count. A second Big stream for u1 leaves it at 1,
        // while a Sub stream raises it to 2, so a user holds one stream per type.
        assertEquals(1, registry.addStream("u1", "s1", BIG));
        assertEquals(1, registry.addStream("u1", "s2", BIG));
        assertEquals(2, registry.addStream("u1", "s3", BRTCDefine.BRTCVideoStreamType.BRTCVideoStreamTypeSub));
    }

    @Test
    public void releasingTheLocalStreamsTakesThemOffTheClient() {
        VloudClient.init(RuntimeEnvironment.getApplication());
        VloudClient client = VloudClient.create("app", new VloudClientObserver());
        VloudStream stream = VloudStream.create(new VloudStreamConfig(VloudStreamConfig.SourceType.CAMERA,
                Collections.singletonList(new VloudStreamConfig.Resolution(640, 360)), 15), "room", "u1");
        LocalStreamWrapper local = new LocalStreamWrapper("u1", client);
        local.publishStream(stream.getStreamId(), BIG);
        // The holder and the client both get the stream, so releaseAll has a stream to take off
        // the client.
        local.getStreamHolder(BIG).setVloudStream(stream);
        client.addStream(stream);

        local.releaseAll();
        assertTrue(((ShadowVloudClientImp) Shadow.extract(client)).getStreams().isEmpty());
        VloudClient.destroy(client);
    }

    @Test
    public void aNewRendererTakesTheMirrorGivenBefore() {
        RendererCanvas canvas = new RendererCanvas(RuntimeEnvironment.getApplication());
        canvas.init();
        // Mirroring is set between two inits; the renderer present after the second init must
        // still be mirrored.
        canvas.setMirror(true, false);
        canvas.init();
        ShadowLooper.idleMainLooper();
        assertTrue(((SurfaceViewRenderer) canvas.getView()).isMirrored());
    }

    @Test
    public void aNewRendererTakesTheRotationGivenBefore() {
        RendererCanvas canvas = new RendererCanvas(RuntimeEnvironment.getApplication());
        canvas.init();
        canvas.setViewContainer(new FrameLayout(RuntimeEnvironment.getApplication()));
        // The rotation is passed as its enum ordinal; the canvas must turn the 90-degree value
        // into a view rotation of 90f.
        canvas.setVideoRotation(BRTCDefine.BRTCVideoRotation.BRTCVideoRotation_90.ordinal());
        canvas.init();
        ShadowLooper.idleMainLooper();
        assertEquals(90f, canvas.getView().getRotation(), 0f);
    }

    @Test
    public void theRendererThatDetachesIsReleasedAfterANewInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        RendererCanvas canvas = new RendererCanvas(activity);
        canvas.init();
        canvas.setViewContainer(container);
        ShadowLooper.idleMainLooper();
        View first = canvas.getView();
        // ReflectionHelpers reads the renderer's private "initialized" field to see whether it is
        // set up.
        assertTrue((boolean) ReflectionHelpers.getField(first, "initialized"));

        // A new init followed by clearAllViews detaches the first renderer, which must then be
        // released.
        canvas.init();
        canvas.clearAllViews();
        ShadowLooper.idleMainLooper();
        assertFalse((boolean) ReflectionHelpers.getField(first, "initialized"));
    }
}
