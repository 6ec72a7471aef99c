/*
 * Checks that each menu setting changes the next game: control, units, and sound together with the
 * phone's ringer mode. Each test builds its own Phone, so the settings start from their defaults.
 */
package elvezo.android.snowballblow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
public class SettingsTest {
	@Test
	public void controlItemMakesTheNextGameRollOnAFlickNearTheBall() {
		Phone phone = new Phone();
		// The blowing title is the control item while fingercontrol is false. Choosing it makes a
		// flick near the ball roll it.
		phone.choose(R.string.mm_control_blowing);
		phone.start("Anna");
		phone.play(600);
		phone.flick(0);
		assertTrue(phone.playUntil(() -> GameActivity.distance > 0, 3000));
		assertTrue(phone.playUntil(() -> phone.ball().getSpeed() == 0, 5000)); // the push decays
		phone.back();
	}

	@Test
	public void unitsItemMakesTheGameShowFeetAndPounds() {
		Phone phone = new Phone();
		// While metric is true, the units item carries this title, and choosing it turns metric
		// off.
		phone.choose(R.string.mm_metric_on);
		phone.start("Anna");
		assertTrue(phone.playUntil(() -> phone.shows(" ft") != 0 && phone.shows(" lb") != 0, 3000));
		phone.back();
	}

	@Test
	public void objectsSoundsPlayOnlyWithSoundOnAndThePhoneRinging() {
		// The stone sound needs both SoundsON and a normal ringer. The menu's onResume turns the
		// ringer into System_SoundsON.
		assertTrue(stonePlays(false, AudioManager.RINGER_MODE_NORMAL));
		assertFalse(stonePlays(true, AudioManager.RINGER_MODE_NORMAL));
		assertFalse(stonePlays(false, AudioManager.RINGER_MODE_SILENT));
	}

	private boolean stonePlays(boolean chooseSound, int ringerMode) {
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
		// Built after the ringer mode is set, so the menu's first onResume already reads it.
		Phone phone = new Phone();
		if (chooseSound)
			phone.choose(R.string.mm_sound);
		phone.start("Anna");
		phone.place(Renderer.SnowObject.SO_T_STONE);
		boolean played = phone.playUntil(() -> phone.played(R.raw.stone) > 0, 1000);
		phone.back();
		return played;
	}
}
