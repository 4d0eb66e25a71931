/*
 * Runs the device-testing activity's check sequence under Robolectric against the server the base
 * harness points at, plus an unreachable-server case and a check of the speed arithmetic. Network
 * and headset state are faked by setting ConnectivityManager shadow data and sending the system
 * broadcasts the activity listens for. The view model then exposes the state that the tests read
 * back. The network step finishes off the main thread, so the tests poll, idling the main looper,
 * until the step moves to the camera check or a wall-clock deadline passes.
 */
package com.baijiayun.liveuibase;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.devicetesting.DeviceTestingActivity;
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel;
import com.dranevia.host.LiveApiHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTestingActivityTest extends LiveApiHarness {

    /**
     * Runs every task queued on the main looper, so LiveData updates and click handlers posted
     * there complete before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(DeviceTestingActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void stepsRunAgainstTheLiveServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Launching through the companion from a caller activity captures the real launch intent,
        // which then builds the activity under test.
        DeviceTestingActivity.Companion.launch(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        DeviceTestingActivity activity = Robolectric.buildActivity(DeviceTestingActivity.class, started).setup().get();
        DeviceTestingViewModel viewModel = new ViewModelProvider(activity).get(DeviceTestingViewModel.class);

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi is set connected and mobile disconnected. The connectivity broadcast then makes
        // the activity read the state again, so the net state becomes Wifi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A headset plug with state 1 marks it plugged in, so the earphone state becomes true.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertEquals(DeviceTestingViewModel.NetState.Wifi, viewModel.getNetState().getValue());
        assertEquals(Boolean.TRUE, viewModel.getEarphoneState().getValue());

        click(activity, R.id.uibase_room_device_testing_start);
        // A wall-clock deadline is used because the speed test runs against the server off the
        // main thread. Each pass idles the main looper so that posted results land.
        long deadline = System.currentTimeMillis() + 60000;
        while (viewModel.getTestStepChange().getValue() != DeviceTestingViewModel.TestStep.TestCamera) {
            assertTrue("no speeds within 60 s", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(20);
        }
        assertTrue(viewModel.getDownloadSpeed().getValue() > 0);
        assertTrue(viewModel.getUploadSpeed().getValue() > 0);
        assertEquals("127.0.0.1", viewModel.getNetIp().getValue());
        assertTrue(((TextView) activity.findViewById(R.id.uibase_room_device_testing_net)).getText().toString()
                .contains("Address: 127.0.0.1"));

        // The answers are camera yes, then speaker no after the earphone hint, then microphone
        // yes. That yields the result text below.
        click(activity, R.id.uibase_room_device_testing_yes);
        assertTrue(((TextView) activity.findViewById(R.id.uibase_room_device_testing_step)).getText().toString()
                .contains("earphone on"));
        click(activity, R.id.uibase_room_device_testing_no);
        click(activity, R.id.uibase_room_device_testing_yes);
        // Once every step has an answer, the give-up link is invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bjy_base_device_testing_give_up_tv).getVisibility());
        assertEquals("Network: passed\nCamera: passed\nSpeaker: failed\nMicrophone: passed",
                ((TextView) activity.findViewById(R.id.uibase_room_device_testing_result)).getText().toString());

        // Back opens a give-up dialog. Its positive button keeps the activity, and its negative
        // button finishes it.
        activity.onBackPressed();
        idle();
        AlertDialog giveUp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(giveUp.isShowing());
        giveUp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * A device without Bluetooth or a mobile radio, on Wi-Fi, with the speed server out of reach:
     * it opens, sees the Wi-Fi, and the network check ends failed with no speed.
     */
    @Test
    public void noBluetoothNoMobileRadioAndNoSpeedServer() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // The property is saved and restored in finally so that later tests reach the usual server
        // again. Port 1 on loopback has no listener here, so the requests fail.
        String live = System.getProperty("dranevia.live.base-url");
        System.setProperty("dranevia.live.base-url", "http://127.0.0.1:1/");
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            DeviceTestingActivity activity = Robolectric.buildActivity(DeviceTestingActivity.class).setup().get();
            DeviceTestingViewModel viewModel = new ViewModelProvider(activity).get(DeviceTestingViewModel.class);
            // No headset broadcast has been sent yet, so the earphone state starts false.
            assertEquals(Boolean.FALSE, viewModel.getEarphoneState().getValue());

            ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // A null mobile entry models a device with no mobile radio.
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertEquals(DeviceTestingViewModel.NetState.Wifi, viewModel.getNetState().getValue());

            click(activity, R.id.uibase_room_device_testing_start);
            // A shorter 10 s deadline is used because, with the server unreachable, the network
            // check is expected to end early.
            long deadline = System.currentTimeMillis() + 10000;
            while (viewModel.getTestStepChange().getValue() != DeviceTestingViewModel.TestStep.TestCamera) {
                assertTrue("the network check did not end within 10 s", System.currentTimeMillis() < deadline);
                idle();
                Thread.sleep(20);
            }
            // Both speeds stay zero and the network result is false.
            assertEquals(0f, viewModel.getDownloadSpeed().getValue(), 0f);
            assertEquals(0f, viewModel.getUploadSpeed().getValue(), 0f);
            assertFalse(viewModel.getNetResult());
        } finally {
            System.setProperty("dranevia.live.base-url", live);
        }
    }

    /** 25 MB in 400 s is about 0.52 Mbit/s, which whole numbers made 0. */
    @Test
    public void slowSpeedKeepsItsFraction() throws Exception {
        // getDeclaredMethod plus setAccessible reaches the method even when it is not public.
        Method getSpeed = DeviceTestingViewModel.class.getDeclaredMethod("getSpeed", long.class, long.class, int.class);
        getSpeed.setAccessible(true);
        // The 0.001 tolerance accepts results from 0.519 to 0.521.
        assertEquals(0.52f, (float) getSpeed.invoke(new DeviceTestingViewModel(), 0L, 400000L, 25), 0.001f);
    }
}
