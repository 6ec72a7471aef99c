/*
 * Hosts the snowball game screen and keeps process-wide static state that other classes read and
 * write directly: screen metrics, colour tables, the flip bitmaps and canvases, the render request
 * index, the in-game flag and the distance counter. onCreate resets that state, publishes the
 * activity through me, builds a screen wake lock and inflates the layout. onResume loads the
 * sounds and music and takes the wake lock. onPause releases them again, stops the view's thread
 * and turns the distance into the score candidate. Sound and music playback go through static
 * helpers gated by flags in MenuActivity.
 */
package elvezo.android.snowballblow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;

public class GameActivity extends Activity {

	/**
	 * Vertical offset between two adjacent flip canvases
	 */
	public static int P_SCREEN_OFFSET;
	
	
	/**
	 * Current Screen Dimensions
	 */
	public static int P_SCREEN_WIDTH, P_SCREEN_HEIGHT;
	
	/**
	 * Game properties
	 */
	public static final int[] P_GAME_SPEED = {
		25,
		20,
		15
	};
	
	
	public static final int[] P_HOLE_COLORS = {
		0xff121413,
		0xff121413,
		0xff121413,
		0xffbcbdbc,
		0xff000909
	};
	
	public static final int[] P_RGB565_HOLE_COLORS = {
		0xff101410,
		0xff101410,
		0xff101410,
		0xffbdbebd,
		0xff000808
	};
	
	public static final int[] P_SOIL_COLORS = {
		0xff915723,
		0xff915723,
		0xff775d3e,
		0xffdfffff,
		0xff000002
	};
	
	public static final int[] P_TIMER_COLORS = {
		0xffdc0000,
		0xffffffff,
		0xff0053b0
	};
	
	public static final int[] P_DISTANCE_COLORS = {
		0xffffffff,
		0xffffffff,
		0xffffffff,
		0xff313131,
		0xffffffff
	};
	
	public static final int P_OIL_COLOR = 0xff000000, P_RGB565_OIL_COLOR = 0xff000000;
	
	
	/**
	 * The Screen Flipping Engine
	 */
	
	public static Bitmap[] bitmapflip;
	public static Canvas[] canvasflip;
	/**
	 * fliptorender holds the index of a flip canvas waiting to be redrawn, and -1 when none is
	 * waiting; the renderer sets it back to -1 after drawing.
	 */
	public static volatile byte fliptorender = -1, activeflip = 0;
			
	/**
	 * Stays false from onCreate until the renderer's init has loaded its bitmaps, and goes false
	 * again in onPause.
	 */
	public static volatile boolean inGame = true;
	
	/**
	 * Set in onCreate so that static code, such as the renderer's bitmap loading, can reach this
	 * activity's resources.
	 */
	public static GameActivity me = null;
	public static boolean micerror = false;
		
		
	
	
	/**
	 * The sounds engine
	 */
	private static SoundPool spsounds;
	public static int SOUND_TRAMPOLINE;
	public static int SOUND_ICE;
	public static int SOUND_STONE;
	public static int SOUND_LOG;
	public static int SOUND_SNOWMAN;
	
	private static MediaPlayer mpmusic;
	
	
	public static int counter;
	public static Paint paintOil;
	
	
	
	/** The view that shows the snowball game. */
	private SnowballView mSnowballView;

	private PowerManager.WakeLock mWakeLock;
	
	public static int distance = 0;
	public static float distance_buffer = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		micerror = false;		
		
		
		// The renderer sets this back to true only after its init has run.
		inGame = false;

		// Queues flip 0 for the first render pass.
		fliptorender = 0;
		
		
		
        counter = 0;
        
        me = this;

		
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the screen stays bright only while this
		// activity is in the foreground.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Awake");
		
        setContentView(R.layout.main);
        mSnowballView = (SnowballView) findViewById(R.id.wormview);
	}
	
	private void loadSounds(){
		// A new pool is built on every resume because onPause releases the old one. Up to five
		// streams can play at once.
		spsounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        
        SOUND_TRAMPOLINE = spsounds.load(this, R.raw.trampoline, 1);
        spsounds.setVolume(SOUND_TRAMPOLINE, 0.4f, 0.4f);
        SOUND_ICE = spsounds.load(this, R.raw.ice, 1);
        spsounds.setVolume(SOUND_ICE, 0.4f, 0.4f);
        SOUND_STONE = spsounds.load(this, R.raw.stone, 1);
        spsounds.setVolume(SOUND_STONE, 0.4f, 0.4f);
        SOUND_LOG = spsounds.load(this, R.raw.log, 1);
        spsounds.setVolume(SOUND_LOG, 0.4f, 0.4f);
        SOUND_SNOWMAN = spsounds.load(this, R.raw.snowman, 1);
        spsounds.setVolume(SOUND_SNOWMAN, 0.4f, 0.4f);
        
        mpmusic = MediaPlayer.create(this, R.raw.music);
        mpmusic.setVolume(0.2f, 0.2f);
	}
	
	
	
	/**
	 * Plays only when both MenuActivity flags are on, at full volume with priority 1, no loop and
	 * normal rate. The id must come from the current pool, so this only works between onResume and
	 * onPause.
	 */
	public static void playSound(int sound){
		if (MenuActivity.SoundsON)
			if (MenuActivity.System_SoundsON)
				spsounds.play(sound, 1, 1, 1, 0, 1f);
	}
	
    
    public static void pauseMusic(){
    	if (mpmusic.isPlaying())
    		mpmusic.pause();
    }
    
    /**
     * Does nothing if the music is already playing. Otherwise it rewinds to the start and loops,
     * so each start begins the track again.
     */
    public static void playMusic(){
    	if (MenuActivity.MusicON)
    		if (!mpmusic.isPlaying())
    			if (MenuActivity.System_SoundsON){
            		mpmusic.seekTo(0);
            		mpmusic.setLooping(true);
            		mpmusic.start();
    			}    		
    }	

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Sounds are loaded here rather than in onCreate because onPause releases both the pool
		// and the player.
		loadSounds();
		
		mWakeLock.acquire();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		spsounds.release();

		if (mpmusic.isPlaying())
			mpmusic.stop();
		mpmusic.release();
		
		// Stops the view's game thread before the wake lock is dropped and the score is taken.
		mSnowballView.getThread().setRunning(false);
		
		mWakeLock.release();
		
        // The raw distance is divided by ten to give the score, and the cast drops the fraction.
        // For example, 1234 becomes 123.4, which becomes 123.
        distance_buffer = distance / 10f; 
	    MenuActivity.ScoreCandidate = (int) distance_buffer; // the score the game over screen shows
	    
	    inGame = false;
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {	
		super.onSaveInstanceState(outState);
	}
	
	
	
}
