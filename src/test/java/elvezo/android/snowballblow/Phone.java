package elvezo.android.snowballblow;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The player's hands on the phone, whose part Robolectric's stand-ins do: the microphone
 * (ShadowAudioRecord), the tilt sensor (ShadowSensorManager), the speaker (ShadowMediaPlayer,
 * ShadowSoundPool) and the screen (ShadowScreen).
 */
class Phone {
	/** The loudest sample the microphone hears */
	static volatile short loudness;
	/**
	 * When this is set, every microphone read throws, as a missing microphone would.
	 */
	static volatile boolean micBroken;

	final ActivityController<MenuActivity> menu;
	ActivityController<GameActivity> game;
	SnowballView view;
	ShadowScreen.Holder screen;
	private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

	Phone() {
		// the game's statics outlive an activity
		MenuActivity.SoundsON = MenuActivity.MusicON = MenuActivity.metric = true;
		MenuActivity.fingercontrol = MenuActivity.correctfinish = MenuActivity.micerror = false;
		MenuActivity.ScoreCandidate = 0;
		loudness = 0;
		micBroken = false;

		// Every media file reports 60 s long, with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				if (micBroken)
					throw new IllegalStateException("no microphone");
				sleep(4); // 50 samples at 11025 Hz
				for (int i = 0; i < size; i++)
					buffer[offset + i] = (short) (i % 2 == 0 ? loudness : -loudness);
				return size;
			}
		});
		// The orientation sensor must be registered before the game asks the manager for one.
		shadowOf(sensors()).addSensor(orientation);
		// The menu is built after the statics are reset. Its onCreate sets the screen sizes and
		// the flip bitmaps.
		menu = Robolectric.buildActivity(MenuActivity.class).setup();
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The menu's options, as the menu shows them now */
	RoboMenu options() {
		// A fresh menu is filled by onCreate and then onPrepare, so the titles and checks match
		// the current settings.
		RoboMenu options = new RoboMenu(menu.get());
		menu.get().onCreateOptionsMenu(options);
		menu.get().onPrepareOptionsMenu(options);
		return options;
	}

	/** Opens the menu's options and chooses the item with the title */
	void choose(String title) {
		// Titles are matched as shown now. The units and control items must therefore be named by
		// their current title. An unknown title selects nothing, and each duplicate title would be
		// selected.
		RoboMenu options = options();
		for (int i = 0; i < options.size(); i++)
			if (options.getItem(i).getTitle().equals(title))
				menu.get().onOptionsItemSelected(options.getItem(i));
	}

	void choose(int title) {
		choose(menu.get().getString(title));
	}

	/** Types the name, taps Start and lets the game's surface come up */
	GameActivity start(String name) {
		((EditText) menu.get().findViewById(R.id.editTextName)).setText(name);
		menu.get().findViewById(R.id.ButtonStartSingle).performClick();
		// The menu is paused and stopped as when the game covers it; back() brings it back.
		menu.pause().stop();
		Intent started = shadowOf(menu.get()).getNextStartedActivity();
		if (started == null || !GameActivity.class.getName().equals(started.getComponent().getClassName()))
			throw new AssertionError("Start opened no game");
		game = Robolectric.buildActivity(GameActivity.class, started).setup();
		idle();
		view = (SnowballView) game.get().findViewById(R.id.wormview);
		screen = (ShadowScreen.Holder) view.getHolder();
		// The surface callbacks are called here so the game starts drawing.
		for (SurfaceHolder.Callback callback : screen.getCallbacks())
			callback.surfaceCreated(screen);
		// the microphone thread sets itself running when it starts: a stop before that would not hold
		playUntil(() -> (boolean) field(field(view, "voicethread"), "running"), 2000);
		return game.get();
	}

	/** Waits in real time (Robolectric's SystemClock.sleep only moves its own clock) */
	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the game run until the condition holds or the time is up; returns the condition */
	boolean playUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// Idling runs the main looper's posted work, and the real sleep gives the game's own
		// threads time to run.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			sleep(5);
		}
		// The condition is checked once more at the deadline, so a change in the last moment still
		// counts.
		return condition.getAsBoolean();
	}

	void play(long millis) {
		playUntil(() -> false, millis);
	}

	boolean gameOver(long millis) {
		return playUntil(() -> view.getThread().getPaused(), millis);
	}

	/** The colour of the text with the part in the screen's last frame, or 0 where it shows none */
	int shows(String part) {
		// Only the last posted frame is searched, and the first match's colour is returned. Text
		// drawn in colour 0 cannot be told from no text.
		return screen.texts.stream().filter(text -> text.text().contains(part)).mapToInt(ShadowScreen.Text::color).findFirst().orElse(0);
	}

	/** How often the sound effect played */
	int played(int sound) {
		return shadowOf((SoundPool) field(GameActivity.class, "spsounds")).getResourcePlaybacks(sound).size();
	}

	/** Reads a private field of the game (of a class: a static one), to look at its state */
	static Object field(Object owner, String name) {
		try {
			// A Class owner means a static field. getDeclaredField sees only the owner's own
			// class, not its superclasses.
			Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	Snowball ball() {
		return (Snowball) field(view.getThread(), "snowball");
	}

	Renderer renderer() {
		return (Renderer) field(view.getThread(), "renderer");
	}

	Renderer.SnowObject[] objects() {
		return (Renderer.SnowObject[]) field(renderer(), "snowobjects");
	}

	/** The ball's point on the flip canvas it rolls over */
	int[] ballOnTrack() {
		Object thread = view.getThread();
		// Canvas coordinates are the screen position minus the horizontal offset and the active
		// flip's vertical offset.
		return new int[] { (int) ((float) field(thread, "sbX") - (float) field(thread, "mXOffset")),
				(int) ((float) field(thread, "sbY") - ((float[]) field(thread, "mYOffsets"))[GameActivity.activeflip]) };
	}

	/** Clears the track and lays an object of the type (Renderer.SnowObject.SO_T_...) under the ball and 300 px on */
	Renderer.SnowObject place(int type) {
		int[] at = ballOnTrack();
		for (Renderer.SnowObject object : objects())
			object.collapse();
		// Every other object is collapsed first, so only this one can be met. A ball at (400, 700)
		// gets the rect (380, 400, 420, 720).
		objects()[0].set(at[0] - 20, at[1] - 300, at[0] + 20, at[1] + 20, GameActivity.activeflip, (byte) type);
		return objects()[0];
	}

	void touch(int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A flick upward that starts the distance beside the ball */
	void flick(int beside) {
		// The flick starts in the ball's row, 160 px above the bottom, and moves 60 px up.
		int x = GameActivity.P_SCREEN_WIDTH / 2 + beside, y = GameActivity.P_SCREEN_HEIGHT - 160;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y - 60);
	}

	void tilt(float roll) {
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 0, 0, roll }).build());
	}

	/** Leaves the game (as a touch at its end would) and goes back to the menu */
	void back() {
		// the game thread first waits for the game to start, which the pause takes back: let it pass that
		playUntil(() -> !screen.texts.isEmpty() || !view.getThread().isAlive(), 2000);
		// The game is destroyed before its surface is. A later start builds a new game and view.
		game.pause().stop().destroy();
		for (SurfaceHolder.Callback callback : screen.getCallbacks())
			callback.surfaceDestroyed(screen);
		// Resuming the menu runs its onResume, which takes in the score and the microphone flag.
		menu.restart().start().resume();
		idle();
	}

	/** The score the menu shows */
	String score() {
		return ((android.widget.TextView) menu.get().findViewById(R.id.TextPlayerScore)).getText().toString();
	}

	/** The message the menu shows, if any, which the player then closes */
	String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null means no dialog or a closed one. Clicking OK closes it, so the next call returns
		// null.
		if (dialog == null || !dialog.isShowing())
			return null;
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	void save(String file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// With no live game, this saves the menu's window. Otherwise it saves the game
			// screen's bitmap.
			if (game == null || game.get().isDestroyed()) {
				View root = menu.get().getWindow().getDecorView();
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else
				synchronized (screen) {
					screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
		}
	}
}
