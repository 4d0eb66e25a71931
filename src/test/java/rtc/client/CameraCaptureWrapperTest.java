/*
 * Checks CameraCaptureWrapper across a dispose and a switch to the back camera. It must build a
 * new capturer whose size choice comes from the back camera's own sizes and not the front
 * camera's.
 */
package rtc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.baijiayun.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraCaptureWrapperTest {
    @Test
    public void aNewCameraAfterDisposeOffersOnlyItsOwnSizes() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraCaptureWrapper camera = new CameraCaptureWrapper(app);
        assertNotNull(camera.getVideoCapturer());
        Size front = camera.getClosestSize(320, 240);
        // The front camera offers 320x240, so the request is met exactly.
        assertEquals(320, front.width);

        // dispose comes before setFacing, so the next getVideoCapturer has to build a fresh
        // capturer for the back camera.
        camera.dispose();
        camera.setFacing(CameraCaptureWrapper.CameraFacing.BACK);
        assertNotNull(camera.getVideoCapturer());
        // the back camera's smallest size is 640x480
        Size back = camera.getClosestSize(320, 240);
        // The back camera has no 320x240, so the closest size it offers is its smallest, 640x480.
        assertEquals(640, back.width);
        assertEquals(480, back.height);
    }
}
