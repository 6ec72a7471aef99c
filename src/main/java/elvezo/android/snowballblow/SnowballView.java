package elvezo.android.snowballblow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import elvezo.android.snowballblow.Renderer.SnowObject;

class SnowballView extends SurfaceView implements SurfaceHolder.Callback {

	// *************************************************************************
	//  Constants
	// *************************************************************************
	
	public static SnowballView me;
	
	private static final int FINGER_PUSH_POWER = 45;
	private static final float FINGER_PUSH_SENSITIVITY = 10; // Less = more sensitive
		
	private static final int MESSAGE_PLAY_MUSIC = 50;
	private static final int MESSAGE_FINGER_PUSH = 106; // This is an *arg1* for the handler message
	/**
	 * The array is indexed by ground type, so the order must match the type codes. Entries 5 and 6
	 * reuse 102 and 103, so the fifth type plays the ice sound and the sixth plays the stone
	 * sound. No separate branch in handleMessage is needed for them.
	 */
	private static final int[] MESSAGES_SOUNDS = {  101, 102, 103, 104, 105, 102, 103 }; // sound message per object type
		
	// *************************************************************************
	//  Variables
	// *************************************************************************	
	
    /** Fingercontrol mode specific: remaining push strength, decreases every step */
    private static int finger_push = 0;

    /** The thread that actually draws the animation */
    private SnowballThread thread;
    private VoiceThread voicethread;

    public SnowballView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This holds the most recently constructed view.
        me = this;
    	
        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        // create thread only; it's started in surfaceCreated()
        thread = new SnowballThread(holder, context, new Handler() {
            @Override
            public void handleMessage(Message m) {
            	if (m.arg1 == MESSAGE_PLAY_MUSIC)
            		GameActivity.playMusic();
            	if (m.arg1 == MESSAGES_SOUNDS[0])
            		GameActivity.playSound(GameActivity.SOUND_TRAMPOLINE); // Trampoline
           		if (m.arg1 == MESSAGES_SOUNDS[1])
           			GameActivity.playSound(GameActivity.SOUND_ICE); // Ice
            	if (m.arg1 == MESSAGES_SOUNDS[2])
            		GameActivity.playSound(GameActivity.SOUND_STONE); // Stone
           		if (m.arg1 == MESSAGES_SOUNDS[3])
           			GameActivity.playSound(GameActivity.SOUND_LOG); // Log
            	if (m.arg1 == MESSAGES_SOUNDS[4])
            		GameActivity.playSound(GameActivity.SOUND_SNOWMAN); // Snowman
            	// This arms a push of strength 45. VoiceThread forwards it and lowers it by one
            	// every ~3 ms loop, so a push fades out after about 45 iterations.
            	if (m.arg1 == MESSAGE_FINGER_PUSH)
            		finger_push = FINGER_PUSH_POWER;
            }
        });
        voicethread = new VoiceThread();

        setFocusable(true);
    }    
    
    /**
     * Fetches the animation thread corresponding to this snowballView.
     */
    
    public SnowballThread getThread() {
        return thread;
    }

    /* Callback invoked when the surface dimensions change. */
    
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    /**
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    
    public void surfaceCreated(SurfaceHolder holder) {
        // start the thread here so that we don't busy-wait in run()
        // waiting for the surface to be created
        thread.setRunning(true);
        thread.start();
        
        voicethread.start();
    }

    /*
     * Callback invoked when the surface is destroyed.
     */
    
    public void surfaceDestroyed(SurfaceHolder holder) {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
        boolean retry = true;
        thread.setRunning(false);
        voicethread.setRunning(false);
        // The loop repeats until both joins complete, so no thread can still touch the surface
        // after this callback returns.
        while (retry) {
            try {
                voicethread.join();
            	thread.join();
                retry = false;
            } catch (Exception e) {
            }
	    }
    }    
    
    // *************************************************************************
    //  Handle touchscreen and keys
    // *************************************************************************

    private float hX=0, hY=0;
    
    @Override    
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	// While the game-over screen shows, any touch ends the activity.
        	if (thread.getPaused())
        		Terminate(); // game over screen
        	else
        	{
                // Save for UP
        		hX = event.getX();
                hY = event.getY();
        	}
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	// The swipe counts only when the finger moved up by more than FINGER_PUSH_SENSITIVITY
        	// pixels between down and up.
        	if (MenuActivity.fingercontrol && (hY - event.getY() > FINGER_PUSH_SENSITIVITY) && hY > event.getY())
        	{
                // touch event for SnowballThread
                Message msg = thread.handlerListener.obtainMessage(2, (int) hX, (int) hY);
                thread.handlerListener.sendMessage(msg);        	
        	}
        }

        return true;
    }
        
    private void Terminate()
    {
        // TODO: terminate properly
        thread.setRunning(false);
        voicethread.setRunning(false);
        GameActivity.me.finish();
    }
    
    @Override    
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus ends the game, rather than pausing it.
        if (!hasWindowFocus) Terminate();
    }
    
    // *************************************************************************
   	//  Voice input handling - MIC/FINGER PLAIN THREAD
   	// *************************************************************************
    
    class VoiceThread extends Thread
    {
    	boolean running;
    	
		public void run()
    	{    		                 
    		// running is set here, so setRunning(false) called before the thread starts is
    		// overwritten.
    		running = true;
    		
    		if (MenuActivity.fingercontrol)
    		{
    			try {
    				while(running) {
    					// sensor change message with the current push strength
    					Message msg = thread.handlerListener.obtainMessage(0, 0, finger_push);
    					thread.handlerListener.sendMessage(msg);
    					if (finger_push > 0) finger_push--;

    					sleep(3);
    				}
    			} catch (Exception e) {}    		
    		}
    		else
    		{
    			try
    			{
    				int bufferSize = AudioRecord.getMinBufferSize(11025, AudioFormat.CHANNEL_CONFIGURATION_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    				AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 11025, AudioFormat.CHANNEL_CONFIGURATION_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    				short[] buffer = new short[bufferSize];

    				audioRecord.startRecording();

    				while(running) {
    					long max = 0;
    					// Only 50 samples are read per pass, even though the buffer is larger.
    					// This keeps each pass short so the strength updates often.
    					int bufferReadResult = audioRecord.read(buffer, 0, 50);
    					for (int i=0; i< bufferReadResult; i++) {
    						if (buffer[i] > max)
    							max = buffer[i];
    					}

    					// sensor change message with the blow strength
    					Message msg = thread.handlerListener.obtainMessage(0, 0, (int) (max / 1500));
    					thread.handlerListener.sendMessage(msg);

    					sleep(2);
    				}

    				audioRecord.stop();
    				audioRecord.release();
    			} catch (Exception e) {
    				MenuActivity.micerror = true;
    				GameActivity.micerror = true;
    				// pause message
    				Message msg = thread.handlerListener.obtainMessage(1, 0, 0);
    				thread.handlerListener.sendMessage(msg);
    			}
    		}
    	}

    	public void setRunning(boolean r)
    	{
    		running = r;
    	}
    }

    // *************************************************************************
   	//  The game itself - the main SnowBallView methods class (renderer)
   	// *************************************************************************
    
    class SnowballThread extends Thread implements SensorEventListener
    {
        /*
         * Constants and simplifies
         */
    	
    	public static final int STATE_LOSE = 1;
    	public static final int STATE_PAUSE = 2;
    	public static final int STATE_READY = 3;
    	public static final int STATE_RUNNING = 4;
    	public static final int STATE_WIN = 5;

        private static final int FINGER_AREA_X = 50; // pixels; horizontal distance to snowball when finger press effects
        private static final int FINGER_AREA_Y = 50; // pixels; vertical distance to snowball when finger press effects

        private static final float FRICTION_FACTOR_SNOW = 0.01f; // slowness = BIG, faster = small
        private static final float FRICTION_FACTOR_ICE = 0; // slowness = BIG, faster = small
        private static final float FRICTION_FACTOR_STONE = 0.085f*2; // slowness = BIG, faster = small
        private static final float FRICTION_FACTOR_LOG = 0.085f*2;
        private static final float FRICTION_FACTOR_AIR = 0; // freezed
        private static final float FRICTION_FACTOR_WALL = 1000; // Big = big bump

        private static final float WEIGHT_LOSE_FACTOR_LOG = 3;
        private static final float WEIGHT_LOSE_FACTOR_STONE = 3;
        private static final float WEIGHT_LOSE_FACTOR_NULL = 0;
        private static final float SNOWMAN_WEIGHT = 5.5f;

    	private static final int COLOR_SNOWBALL = 0xFFBFBFBF;
    	private static final int COLOR_PAUSE_BACKGROUND = 0x99000000;
    	private static final int COLOR_PAUSE_TEXT = 0xFFFFFFFF;
    	private static final int COLOR_DISTANCE = 0xFF4E8FBB;

        /*
         * Variables
         */
    	
        public Handler handlerListener; // Incoming messages (sensor change, pause, touch)
        private SurfaceHolder mSurfaceHolder; // Message handling
    	private Handler mHandler;
        private SensorManager mSensorManager; // for orientation sensor
 
        private boolean mRun = false; // Thread control

        private StringBuilder stringBuilder = new StringBuilder(); // Performance improvement - so we don't create new strings
        public boolean paused = false; // Game state - active or paused?
        
        private Renderer renderer;
        private long freezer = 0; 		// - time after which the next frame is processed (= render()).
        private int freezedelay = 25;	// Time in ms between frames - also see @run().
        /**
         * ground is the type under the ball this step, groundbuffer the last non-empty type seen,
         * and historyground the type whose sound was last played.
         */
        private byte ground = -1; // type of ground under the snowball
        private byte groundbuffer = -1;
        private byte historyground = -1;  
        private float tempradius=0.0f;
        private int tempcolor=0;
        private String tempscore="";
        private String ownername="";
        private String sblow="";
        private String smass="";
        private String sdistance="";
        private  float tempblow=25.0f;

        private  int tempblowpath=0;
 		private Snowball snowball; /** snowball object and it's variables/helpers */
 		private float sx, sy;
 		private float sbX, sbY;

 		/*
 		 * Distance rolled and displayed mass.
 		 */
 		private int distance = 0;
 		private int mass = 0;
 		
 		private int mRed = 0;
		private int mGreen = 0;
		private int mBlue = 1;
        private final int M_RED = 78;
        private final int M_GREEN = 143;
        private final int M_BLUE = 187;

 		private Rect recttext;
        private Paint paintSnowball;
        private Paint paintBlow;
        private Paint paintPauseBackground;
        private Paint paintSnowballShadow;
        private Paint paintDistance;
        private Paint paintMass;
        
        private float[] mYOffsets; // Parallaxing screen values
		private float mXOffset;
        private float moduled=0.0f;
        private float modulem=0.0f;

        
        /** Constructor */
        
        public SnowballThread(SurfaceHolder surfaceHolder, Context context,
                Handler handler) {

            // Handle message events (0 - sensor change, 1 - pause, 2 - touch)
            handlerListener = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                	switch (msg.what)
                	{
                		// Sensor input
	                	case 0:
	            			updatePhysics(msg.arg2);
	                		break;
	                	case 1: // Game over screen - just a pause at the moment
	                		setPaused();
	                		break;
	                	case 2:
	                		// Check if snowball is near finger last press - if it is, that reacts as a "push"
	                        if (Math.abs(sbX - msg.arg1) < FINGER_AREA_X && Math.abs(sbY - msg.arg2) < FINGER_AREA_Y) {
	        	                Message msgpush = mHandler.obtainMessage(0, MESSAGE_FINGER_PUSH, 0);
	        	                mHandler.sendMessage(msgpush);
	                        }                		
	                		break;
                	}
                }
            };
            
            mSurfaceHolder = surfaceHolder;
            mHandler = handler;
            		
            snowball = new Snowball();
    		MenuActivity.correctfinish = false;    
    		GameActivity.activeflip = 0;
    		// Both strips share one height, taken from the first bitmap.
    		GameActivity.P_SCREEN_OFFSET = MenuActivity.bmp1.getHeight();
    		GameActivity.distance = 0;
    		GameActivity.distance_buffer = 0;
    		// The prompt starts 50 px above the bottom edge.
    		tempblowpath=GameActivity.P_SCREEN_HEIGHT - 50;
            if (MenuActivity.fingercontrol) sblow=GameActivity.me.getString(R.string.roll);
            else sblow=GameActivity.me.getString(R.string.blow);
    		
 			if (MenuActivity.metric) {
 				smass=GameActivity.me.getString(R.string.masskg);
 				sdistance=GameActivity.me.getString(R.string.distancem);
 				
 				moduled=1.0f;
 				modulem=1.0f;
 			}
 			else{
 				smass=GameActivity.me.getString(R.string.masslb);
 				sdistance=GameActivity.me.getString(R.string.distanceft);
 				
 				// These factors convert metres to feet and kilograms to pounds for display.
 				moduled=3.28f;
 				modulem=2.2f;
 				
 			}
 			
            renderer = new Renderer();
            // The renderer is initialised before the first render request is sent.
            Message msg = renderer.handlerListener.obtainMessage(Renderer.MESSAGE_INIT); // start renderer
            renderer.handlerListener.sendMessage(msg);            
    		sx = 0; sy = 0;
    		paused = false;
    		recttext = new Rect();
    		
    		// ** Load bitmaps **

    		GameActivity.bitmapflip = new Bitmap[2];
	    	GameActivity.bitmapflip[0]=MenuActivity.bmp1;
	    	GameActivity.bitmapflip[1]=MenuActivity.bmp2;
	    	GameActivity.canvasflip = new Canvas[2];
	    	GameActivity.canvasflip[0] = new Canvas(GameActivity.bitmapflip[0]);
	    	GameActivity.canvasflip[1] = new Canvas(GameActivity.bitmapflip[1]);
    		GameActivity.counter=0;
    		
    		paintSnowball = new Paint();
    		paintSnowball.setAntiAlias(true);
    		paintSnowball.setDither(true);
    		paintSnowball.setColor(COLOR_SNOWBALL);
    		paintSnowball.setStyle(Paint.Style.FILL_AND_STROKE);
			
    		paintBlow = new Paint();
    		paintBlow.setAntiAlias(true);
    		paintBlow.setColor(Color.argb(0xFF, 0x0B, 0x0B, 0xFF));
    		paintBlow.setStyle(Paint.Style.FILL_AND_STROKE);
    		paintBlow.setTypeface(Typeface.DEFAULT_BOLD);
    		paintBlow.setTypeface(Typeface.SANS_SERIF);
    		paintBlow.setTextSize(52);
    		
    		paintSnowballShadow = new Paint();
    		paintSnowballShadow.setAntiAlias(true);
    		paintSnowballShadow.setDither(true);
    		paintSnowballShadow.setColor(Color.argb(150, 0, 0, 0));
    		paintSnowballShadow.setStyle(Paint.Style.FILL_AND_STROKE);

            paintPauseBackground = new Paint();
            paintPauseBackground.setColor(COLOR_PAUSE_BACKGROUND);
            paintPauseBackground.setStyle(Paint.Style.FILL);
            
    		paintDistance = new Paint();
    		paintDistance.setAntiAlias(true);
    		paintDistance.setColor(COLOR_DISTANCE);
    		paintDistance.setStyle(Paint.Style.FILL_AND_STROKE);
    		paintDistance.setStrokeWidth(2);
    		paintDistance.setTextSize(26);
    		
    		
    		paintMass = new Paint();
    		paintMass.setAntiAlias(true);
    		paintMass.setColor(COLOR_DISTANCE);
    		paintMass.setStyle(Paint.Style.FILL_AND_STROKE);
    		paintMass.setStrokeWidth(2);
    		paintMass.setTextSize(26); 		
    		
    		mYOffsets = new float[2];
    		mYOffsets[0] = 0;
    		// The second strip initially starts where the first one ends.
    		mYOffsets[1] = GameActivity.bitmapflip[0].getHeight();
    		
    		// The background starts shifted left by half the screen width.
    		mXOffset = -GameActivity.P_SCREEN_WIDTH/2;

            /*
             * orientation sensor for controls
             */

    		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
            
    		sbX = GameActivity.P_SCREEN_WIDTH/2;
    		// The ball stays 160 px above the bottom and the world scrolls under it.
    		sbY = GameActivity.P_SCREEN_HEIGHT-160;
    		
    		GameActivity.fliptorender = 0;
            Message msgr = renderer.handlerListener.obtainMessage(Renderer.MESSAGE_RENDER); // render
            renderer.handlerListener.sendMessage(msgr);         
        }


        /** Toggles the game over / pause screen */
        
        public void setPaused()
        {
        	if (GameActivity.micerror)
        	{
            	ownername=GameActivity.me.getString(R.string.sorry);
        		tempscore=GameActivity.me.getString(R.string.micerror);
        	}
        	else
        	{
        		ownername=MenuActivity.OwnerName;
            	tempscore="Score: "+Integer.toString(GameActivity.distance/10); // TODO: fix capability for all languages
        	}
        	// Each call flips the state. Music is paused only when entering the paused state.
        	paused = !paused;
        	if (paused) GameActivity.pauseMusic();
        	MenuActivity.correctfinish=true;
        }
        
        /** Returns whether the game is paused */
        
        public boolean getPaused()
        {
        	return paused;
        }
  
        /** Waits until the game starts, then after 0.5 secs turns on music and runs the game loop */
                
        @Override
        public void run() {		      
        {
        	try {
        		// The thread polls every 50 ms until the activity reports inGame. It then waits
        		// another 500 ms before the music message is sent. If interrupted, it skips
        		// straight to the game loop.
        		while(!GameActivity.inGame) {
        			sleep(50);
        		}
        		sleep(500);
        		Message msg = mHandler.obtainMessage();
        	    msg.arg1 = MESSAGE_PLAY_MUSIC;
        	    mHandler.sendMessage(msg);
        	} catch (InterruptedException e) {
        	}
        }
        
        while (mRun) {
        	
        	
            Canvas c = null;
            try {
                c = mSurfaceHolder.lockCanvas(null);

                // Slow down to freezedelay
                
                if (freezer < System.currentTimeMillis()) { // make "pause" in rendering (performance issue)
	                if (!paused) render();
	                freezer = System.currentTimeMillis()+freezedelay;
                }

                synchronized (mSurfaceHolder) {
                    doDraw(c);
                }
            } finally {
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
                if (c != null) {
                    mSurfaceHolder.unlockCanvasAndPost(c);
                }
            }
            
        }
        
    }        

        /**
         * Used to signal the thread whether it should be running or not.
         * Passing true allows the thread to run; passing false will shut it
         * down if it's already running. Calling start() after this was most
         * recently called with false will result in an immediate shutdown.
         * 
         * @param b
         *            true to run, false to shut down
         */
        
        public void setRunning(boolean b) {
            // Stopping also unregisters the orientation listener, so sx stops updating.
            mRun = b;
            if (!b)
            	mSensorManager.unregisterListener(this);
        }
                
    	// *************************************************************************
       	//  Now render SnowBallView
       	// *************************************************************************
        
    	/*
         * Renders whole screen.
         */
        
        private void doDraw(Canvas canvas) {
        	
                // The trace is drawn in bitmap coordinates, so the screen position is shifted by
                // the current scroll offsets.
                renderer.drawPath((int)(sbX-mXOffset), (int)(sbY-mYOffsets[GameActivity.activeflip])); // Draw the trace
    			// The bitmap whose index equals fliptorender is skipped. That is the one the
    			// renderer was last asked to redraw, so it stays hidden while it is being
    			// regenerated.
    			if (GameActivity.fliptorender!=0)
    				canvas.drawBitmap(GameActivity.bitmapflip[0],mXOffset,mYOffsets[0],null);
    			if (GameActivity.fliptorender!=1)
    				canvas.drawBitmap(GameActivity.bitmapflip[1],mXOffset,mYOffsets[1],null);
    			
        		// Draw shadow and snowball
    			canvas.drawCircle(snowball.getShadowX(sbX), snowball.getShadowY(sbY), snowball.getShadowRadius(), paintSnowballShadow);
    			canvas.drawCircle(sbX, sbY, snowball.getRadius(), paintSnowball);

    			// Show DISTANCE and MASS
    			stringBuilder.delete(0, stringBuilder.length());
    			// distance/10 is integer division before the unit factor. For example, 1234 gives
    			// 123, and 123 × 3.28 = 403.44 rounds to 403 ft.
    			stringBuilder.append(Math.round(distance/10*moduled) );
    			stringBuilder.append(sdistance);
    			canvas.drawText(stringBuilder.toString(), 8, GameActivity.P_SCREEN_HEIGHT-35*MenuActivity.sw, paintDistance);
    			stringBuilder.delete(0, stringBuilder.length());
    			stringBuilder.append(Math.round(mass*modulem) );
    			stringBuilder.append(smass);

    			paintMass.getTextBounds(stringBuilder.toString(), 0, stringBuilder.toString().length(), recttext);

    			// M_RED, M_GREEN and M_BLUE equal the channels of COLOR_DISTANCE (0x4E, 0x8F,
    			// 0xBB). The mass text shifts from that blue toward red as mass rises. mBlue
    			// starts at 1 so the first pass runs. Once blue reaches 0 (mass 187), the colour
    			// is never updated again.
    			if(mBlue>0){
	    			if(mRed<255) {
	    				mRed=(int) (M_RED+mass*1.9f);
	    				if(mRed>255) mRed=255;	
	    			}
	    			mGreen=M_GREEN-mass;
	    			if(mGreen<0) mGreen=0;	
	    			mBlue=M_BLUE-mass;
	    			if(mBlue<0) mBlue=0;	
		    		paintMass.setARGB(255, mRed, mGreen, mBlue);
    			}
    			canvas.drawText(stringBuilder.toString(), GameActivity.P_SCREEN_WIDTH-recttext.width()-8, GameActivity.P_SCREEN_HEIGHT-35*MenuActivity.sw, paintMass );

    			
    			// TAP TO ROLL  /  BLOW TO ROLL (for fingercontrol / not) - fading and growing text
			    if(tempblow>0) {
			    	paintBlow.getTextBounds(sblow, 0, sblow.length(), recttext);
			    	// Alpha is tempblow×10, so it starts at 250. tempblow drops by 0.6 per draw,
			    	// so the prompt fades out after about 42 draws. Each draw it also grows by one
			    	// text size and rises 5 px.
			    	paintBlow.setARGB((int) (tempblow*10), 0x51, 0xAB, 0xF0);
			        canvas.drawText(sblow, GameActivity.P_SCREEN_WIDTH/2-recttext.width()/2, tempblowpath, paintBlow);
			        paintBlow.setTextSize(paintBlow.getTextSize()+1);
			        tempblow-=0.6;
			        tempblowpath-=5;
			    }
			    
    			
    			// End of game - "Pause" everything...
    			if (paused)
    			{
    				canvas.drawRect(0, 0, GameActivity.P_SCREEN_WIDTH, GameActivity.P_SCREEN_HEIGHT, paintPauseBackground);
    	    		paintDistance.setColor(COLOR_PAUSE_TEXT);
    	    		
    				// DISPLAY PLAYERNAME AND DISTANCE
    	    		paintDistance.getTextBounds(ownername, 0, ownername.length(), recttext);
    	    		// The name is drawn three text heights above centre, the score one height
    	    		// above, and the touch hint one height below.
    	    		canvas.drawText(ownername, GameActivity.P_SCREEN_WIDTH/2-recttext.width()/2, GameActivity.P_SCREEN_HEIGHT/2-recttext.height()*3, paintDistance);
    	    		paintDistance.getTextBounds(tempscore, 0, tempscore.length(), recttext);
    	    		canvas.drawText(tempscore, GameActivity.P_SCREEN_WIDTH/2-recttext.width()/2, GameActivity.P_SCREEN_HEIGHT/2-recttext.height(), paintDistance);
    			    paintDistance.getTextBounds(GameActivity.me.getString(R.string.game_touch), 0, GameActivity.me.getString(R.string.game_touch).length(), recttext);
    	    		canvas.drawText(GameActivity.me.getString(R.string.game_touch), GameActivity.P_SCREEN_WIDTH/2-recttext.width()/2, GameActivity.P_SCREEN_HEIGHT/2+recttext.height(), paintDistance);
    	    		paintDistance.setColor(COLOR_DISTANCE);		
    			}

        }
        
        
        /** Received blow / push strength -> update physics */
        
        private void updatePhysics(float newsy) {
				// A positive groundbuffer means an object was crossed since the last push. Exactly
				// one push uses that object's friction and trampoline flag, then the buffer is
				// reset to -1 and later pushes use the current ground again.
				if (groundbuffer>0) // "wait until we leave object"
				{
					sy = snowball.push(newsy, getCurrentFriction(groundbuffer), groundbuffer==SnowObject.SO_T_TRAMPOLINE);
					groundbuffer = -1;
				}
				else sy = snowball.push(newsy, getCurrentFriction(ground), ground==SnowObject.SO_T_TRAMPOLINE);
		}
        
        /** Get current state dependent friction factor */

        private float getCurrentFriction(byte groundType){
        	// While airborne, the ball gets air friction regardless of the ground below.
        	if (snowball.inFlight()) return FRICTION_FACTOR_AIR; // air
        	switch(groundType){
        		case SnowObject.SO_T_ICETRACKLONG: // ice
        			return FRICTION_FACTOR_ICE;
        		case SnowObject.SO_T_STONE: // stone
        			return FRICTION_FACTOR_STONE;
        		case SnowObject.SO_T_LOG: // log
        			return FRICTION_FACTOR_LOG;
        		case SnowObject.SO_T_ICETRACKSHORT: // ice
        			return FRICTION_FACTOR_ICE;
        		case SnowObject.SO_T_WALL: // wall
        			return FRICTION_FACTOR_WALL;
        		default: // SNOW or default
        			return FRICTION_FACTOR_SNOW;
        	}
        }
    	
        /** Get current state dependent weight loses (log / stone ~ abrasion) */
        
        private float getWeightLoses()
    	{
        	switch(ground){
    		case SnowObject.SO_T_STONE: // stone
    			return WEIGHT_LOSE_FACTOR_STONE;
    		case SnowObject.SO_T_LOG: // log
    			return WEIGHT_LOSE_FACTOR_LOG;
    		default: // SNOW or default
    			return WEIGHT_LOSE_FACTOR_NULL;
    	}
    	}
        
        /** (Re)Calculate every X miliseconds (freezedelay) */
        
        private void render() {
        		// sy is negative while rolling forward, because offsets grow by -sy. So -sy/200 is
        		// growth. For example, sy = -10 adds 0.05 per step. Weight is unchanged in flight
        		// and on either ice type.
        		if (!snowball.inFlight() && ground != SnowObject.SO_T_ICETRACKLONG && ground != SnowObject.SO_T_ICETRACKSHORT)
                	snowball.gettingFat(-sy/200); // in flight and on ice weight not changes
        		mYOffsets[0]-=sy;
        		mYOffsets[1]-=sy;
            	sbX += sx;
            	
            	tempradius = snowball.getRadius();
                // The ball is kept fully on screen by its radius. Only when it is not clamped does
                // the background also shift by -sx, which doubles the apparent sideways motion.
                if (sbX > GameActivity.P_SCREEN_WIDTH-tempradius) { sbX = GameActivity.P_SCREEN_WIDTH-tempradius; }
                else
            	if (sbX < tempradius) { sbX = tempradius; }
                else mXOffset-=sx;
        		
        		// Flip to other image - when first go out of screen
        		if (mYOffsets[0]>GameActivity.P_SCREEN_HEIGHT)
        		{
        			// When a strip scrolls past the bottom, it is restacked above the other one,
        			// P_SCREEN_OFFSET (one bitmap height) higher, and queued for re-rendering. The
        			// two strips therefore leapfrog to form an endless track.
        			mYOffsets[0] = mYOffsets[1] - GameActivity.P_SCREEN_OFFSET;
        			GameActivity.fliptorender = 0;
	                Message msg = renderer.handlerListener.obtainMessage(Renderer.MESSAGE_RENDER); // render
	                renderer.handlerListener.sendMessage(msg);
        		}
        		
        		if (mYOffsets[1]>GameActivity.P_SCREEN_HEIGHT) {
        			mYOffsets[1] = mYOffsets[0] - GameActivity.P_SCREEN_OFFSET;
					GameActivity.fliptorender = 1;
	                Message msg = renderer.handlerListener.obtainMessage(Renderer.MESSAGE_RENDER); // render
	                renderer.handlerListener.sendMessage(msg);
        		}
        		
                // Which of the two images the snowball is over
        		if (mYOffsets[0]<sbY && mYOffsets[0]+GameActivity.P_SCREEN_OFFSET > sbY) GameActivity.activeflip = 0;
                else GameActivity.activeflip = 1;
                
                
            	// Get the object type under the snowball
                if (snowball.inFlight()) 
                {
                	ground = SnowObject.SO_T_NOTHING;
                    Message msgr = renderer.handlerListener.obtainMessage(Renderer.MESSAGE_RESET_HISTORY_COORDINATES); // decals
                    renderer.handlerListener.sendMessage(msgr);
                }
            	else
            	{
	                ground = renderer.getSnowObjectAtPoint(sbX - mXOffset, sbY - mYOffsets[GameActivity.activeflip], GameActivity.activeflip);
	                // This is kept so the next push still feels the object even after the ball has
	                // left it.
	                if (ground != SnowObject.SO_T_NOTHING) groundbuffer = ground;
	            	// Objects other than the snowman leave a pressed trace. Snow and snowmen leave
	            	// the normal track.
	            	if (ground != SnowObject.SO_T_NOTHING && ground != SnowObject.SO_T_SNOWMAN) tempcolor = Renderer.PATH_COLOR_PRESS;
	                else tempcolor = Renderer.PATH_COLOR_TRACK;
                        Message msgs = renderer.handlerListener.obtainMessage(Renderer.MESSAGE_SET_PAINTPATH_STROKE, (int)tempradius, tempcolor); // sprites
                        renderer.handlerListener.sendMessage(msgs);
                    
	            	// Inflate when snowman
	                if (ground == SnowObject.SO_T_SNOWMAN) snowball.gettingFat(SNOWMAN_WEIGHT);
	            	// Loose weight (log, stone)	                
	                snowball.loseWeight(getWeightLoses());
            	}
            	// 	0 - trampoline, 1 - ice, 2 - stone, 3 - log, 4 - snowman, 5 - ice, 6 - wall, 7 - in flight
                if (ground != historyground){
                	if (ground != SnowObject.SO_T_NOTHING){
                    	// The ground type is used directly as an index into MESSAGES_SOUNDS, so
                    	// every type that reaches this line needs an entry there. The view's
                    	// handler reads only arg1 and ignores what, so what=0 here does not clash
                    	// with the physics messages.
                    	Message msgsound = mHandler.obtainMessage(0, MESSAGES_SOUNDS[ground], 0);
                    	mHandler.sendMessage(msgsound);
                	}
                	historyground = ground;
                }

            	// The score distance grows by the forward movement. While the ball is moving, it
            	// also gains 15 plus (mass-100)/10 per step, using integer division. For example,
            	// mass 150 adds 20 in total. The score shown is distance/10.
            	GameActivity.distance-=Math.round(sy);
            	if (snowball.getSpeed()>0) {
            		GameActivity.distance+=15;
            		GameActivity.distance+=(snowball.getMass()-100)/10;
            	}

            	distance-=Math.round(sy);
            	// The mass shown is offset so that a base mass of 100 displays as 1.
            	mass = snowball.getMass()-100+1;

            	// Because render() is skipped while paused, this toggles into the game-over state
            	// only once. A stop at score distance 500 or less does not end the game.
            	if (snowball.getSpeed() == 0) {
            			if (GameActivity.distance>500) setPaused();
            	}
        }
        
        
        /** Callback invoked when the sensor accuracy changes. */
        
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

        /**
         * Callback invoked when sensor changes
         */
        
        public void onSensorChanged(SensorEvent event) 
        {
        	if (!paused)
        	{
	                // Orientation values[2] is the roll angle in degrees. The +1.83 offset
	                // recentres it, the result is clamped to ±50 and then scaled and inverted. For
	                // example, a roll of 20 gives sx = -(21.83)/5 ≈ -4.37 px per step, and the
	                // limit is ±10.
	                sx = event.values[2]+1.83f;
	                if(sx>50) sx = 50;
	                if(sx<-50)sx = -50;
	                sx = -sx/5;
        	}
        }

    }
    
}
