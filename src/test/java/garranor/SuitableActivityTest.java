/*
 * Launches SuitableActivity with the type-1 extra and checks the screen it builds. The checks
 * cover the camera preview ratio, an audio button and an exit button. The audio button flips both
 * the activity's flag and the global AudioPlayer switch and swaps the icon to match. The exit
 * button finishes the activity.
 */
package garranor;

import android.content.Intent;
import android.widget.ImageView;

import com.dtf.face.verify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import faceverify.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuitableActivityTest {

    @Test
    public void elderFriendlyScreenTogglesTheAudioPromptsAndExits() {
        Intent intent = new Intent().putExtra(SuitableActivity.SUITABLE_TYPE_KEY, SuitableActivity.SUITABLE_TYPE_1);
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are looked up.
        SuitableActivity screen = Robolectric.buildActivity(SuitableActivity.class, intent).setup().get();
        // A delta of 0 demands the exact ratio that type 1 sets.
        assertEquals(0.74f, screen.cameraSurfaceViewRate, 0f);
        ImageView icon = screen.findViewById(R.id.iv_toyger_audio_icon);

        screen.findViewById(R.id.btn_toyger_audio).performClick();
        assertFalse(screen.audioEnabled);
        assertFalse(AudioPlayer.isEnabled());
        // Robolectric's drawable shadow records the resource id the drawable was created from,
        // which identifies the icon shown.
        assertEquals(R.mipmap.dtf_audio_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A second click must switch audio back on and restore the "on" icon.
        screen.findViewById(R.id.btn_toyger_audio).performClick();
        assertTrue(AudioPlayer.isEnabled());
        assertEquals(R.mipmap.dtf_audio_on, shadowOf(icon.getDrawable()).getCreatedFromResId());

        screen.getExitButton().performClick();
        assertTrue(screen.isFinishing());
    }
}
