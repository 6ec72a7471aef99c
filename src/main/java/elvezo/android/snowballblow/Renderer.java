/*
 * Draws the snow field onto GameActivity's shared flip canvases and keeps track of the obstacles
 * placed on each flip. Work arrives as messages on handlerListener. INIT loads and scales the
 * bitmaps, builds the object pool and then sets GameActivity.inGame. RENDER redraws the canvas
 * whose index is in GameActivity.fliptorender and clears that request. The other two messages
 * change the path paint or forget the last path point. drawPath and getSnowObjectAtPoint are
 * called directly; both depend on init having run, and drawPath shares its last-point state with
 * the reset message.
 */
package elvezo.android.snowballblow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import java.util.Random;

/** 
 * 
 * Handles drawings
 */

public class Renderer {	
	

	/**
	 * Colors and parameters
	 */
	public static final int PATH_COLOR_TRACK = 0xffcee0ec;
	public static final int PATH_COLOR_PRESS = 0x00ffffff;
	private static final float RADIUS_TO_STROKE = 0.95f;
	/**
	 * Sizes the bitmap array, which is indexed by the type constants 0 to 6; SO_T_NOTHING (7) has
	 * no bitmap.
	 */
	private static final byte OBJECTS_TYPES = 7;
	
	/**
	 * One pool of objects is shared by every flip. A slot is reused once its object has been
	 * collapsed.
	 */
	private static final byte SNOW_OBJECTS_COUNT = 8;
	/**
	 * Each generation pass makes between zero and this many placement attempts, inclusive.
	 */
	private static final byte SNOW_OBJECTS_ON_FLIP = 4;
	
	private static final byte WALLS_ON_FLIP = 6;	
	
	
	public static final int MESSAGE_RENDER = 0x00;
	public static final int MESSAGE_INIT = 0x01;
	public static final int MESSAGE_SET_PAINTPATH_STROKE = 0x03;	
	public static final int MESSAGE_RESET_HISTORY_COORDINATES = 0x04;
	
	
	
	/**
	 * An obstacle slot in the pool. enabled marks the slot as in use, and collapse frees it
	 * without clearing its bounds.
	 */
	class SnowObject{
		public static final byte SO_T_TRAMPOLINE = 0;
		public static final byte SO_T_ICETRACKLONG = 1;
		public static final byte SO_T_STONE = 2;
		public static final byte SO_T_LOG = 3;
		public static final byte SO_T_SNOWMAN = 4;
		public static final byte SO_T_ICETRACKSHORT = 5;
		public static final byte SO_T_WALL = 6;
		public static final byte SO_T_NOTHING = 7;
		
		private Rect bounds;
		private boolean enabled;
		
		/**Index of the flip canvas the object belongs to*/
		private byte flip;
		
		/**One of the SO_T_ constants above*/
		private byte type;		
		
		
		public SnowObject(){
			bounds = new Rect();
			bounds.setEmpty();
			
			enabled = false;			
		
			flip = 0;
			type = 0;
		}
		
		public boolean isEnabled(){return enabled;}
		public void collapse(){enabled = false;}
		public byte getFlip(){return flip;}
		public byte getType(){return type;}
		
		public float getLeft(){return bounds.left;}
		public float getTop(){return bounds.top;}
		
		public void set(int left, int top, int right, int bottom, byte flip, byte type){
			bounds.set(left, top, right, bottom);
			this.flip = flip;
			this.type = type;
			
			enabled = true;
		}
		
		/**
		 * Returns true only when the object is enabled and lies on the given flip, so a point on
		 * another canvas never hits it.
		 */
		public boolean contains(int x, int y, byte flip){
			if (enabled)
				if (this.flip == flip)
					return bounds.contains(x, y);
				else
					return false;
			else
				return false;			
		}
	}
	
	/**
	 * Scratch values for the candidate position and bounds in addSnowObject.
	 */
	private int x, y;
	private SnowObject[] snowobjects;
	private Rect rect;

	
	/**
	 * The last point the path went through. A value of zero or less on either axis means there is
	 * no previous point, so the next drawPath only records the new one.
	 */
	private int hx, hy;
	/**
	 * The flip the last path point was drawn on. Comparing it with GameActivity.activeflip shows
	 * whether the path has crossed onto another canvas.
	 */
	private byte activeflip;
	private Paint paintPath;
	/**
	 * Bounds of the objects placed in the current generation pass, used to reject overlaps. Empty
	 * entries are (0,0,0,0) and never intersect a candidate, because its x and y are never
	 * negative.
	 */
	private Rect[] allrects;
	private Random rand;
	
	
	
	/**
	 * The first render only clears this flag and places no objects, so the first canvas drawn
	 * starts empty.
	 */
	private boolean firstrender = true;
    private byte togen = 0, walls = 0;
    private boolean notintersect;
	
	/**
	 * Bitmap variables
	 */
	private Bitmap[] snowobjectsbitmaps;
	private Bitmap bmpbackground;
    
    
    /**
     * Loads resources through GameActivity.me, so onCreate must already have run. inGame is set
     * last, after every bitmap and array exists.
     */
    private void init(){
    	rand = new Random();
    	
    	resetHistoryCoordinates();    	
    	
    	
    	activeflip = GameActivity.activeflip;
    	
    	paintPath = new Paint();
    	paintPath.setAntiAlias(true);
    	paintPath.setDither(true);
    	paintPath.setColor(0xff000000);
    	paintPath.setStyle(Paint.Style.STROKE);
    	paintPath.setStrokeJoin(Paint.Join.ROUND);
    	paintPath.setStrokeCap(Paint.Cap.ROUND);
    	
    	bmpbackground = BitmapFactory.decodeResource(GameActivity.me.getResources(), R.drawable.snow);
    	
    	//Scale
    	int bmpwidth = bmpbackground.getWidth(); 
    	int bmpheight = bmpbackground.getHeight(); 
    	// The snow bitmap is stretched to MenuActivity.bmp1's size on each axis independently. For
    	// example, a 240x400 bitmap fitted to 480x800 gets scale factors 2.0 and 2.0.
    	float scaleWidth = ((float) MenuActivity.bmp1.getWidth() ) / bmpwidth; 
    	float scaleHeight = ((float) MenuActivity.bmp1.getHeight() ) / bmpheight; 
    	Matrix matrix = new Matrix(); 
    	matrix.postScale(scaleWidth, scaleHeight); 
    	bmpbackground = Bitmap.createBitmap(bmpbackground, 0, 0, bmpwidth, bmpheight, matrix, true);
    	

    	snowobjectsbitmaps = new Bitmap[OBJECTS_TYPES];
    	
    	snowobjectsbitmaps[SnowObject.SO_T_TRAMPOLINE] = BitmapFactory.decodeResource(GameActivity.me.getResources(),
				R.drawable.trampoline);
    	snowobjectsbitmaps[SnowObject.SO_T_ICETRACKLONG] = BitmapFactory.decodeResource(GameActivity.me.getResources(),
				R.drawable.icetracklong);
    	snowobjectsbitmaps[SnowObject.SO_T_STONE] = BitmapFactory.decodeResource(GameActivity.me.getResources(),
				R.drawable.stone);
    	snowobjectsbitmaps[SnowObject.SO_T_LOG] = BitmapFactory.decodeResource(GameActivity.me.getResources(),
				R.drawable.log);
    	snowobjectsbitmaps[SnowObject.SO_T_SNOWMAN] = BitmapFactory.decodeResource(GameActivity.me.getResources(),
				R.drawable.snowman);
    	snowobjectsbitmaps[SnowObject.SO_T_ICETRACKSHORT] = BitmapFactory.decodeResource(GameActivity.me.getResources(),
				R.drawable.icetrackshort);
    	snowobjectsbitmaps[SnowObject.SO_T_WALL] = BitmapFactory.decodeResource(GameActivity.me.getResources(),
				R.drawable.wall);
    	
    	
    	snowobjects = new SnowObject[SNOW_OBJECTS_COUNT];
    	for (byte i = 0; i < snowobjects.length; i++)
    		snowobjects[i] = new SnowObject();
    	
    	rect = new Rect();
    	
    	allrects = new Rect[10];
    	for (byte i = 0; i < allrects.length; i++)
    		allrects[i] = new Rect();
    	clearAllRects();    	
    	
    	//To proceed to the engine
    	GameActivity.inGame = true;
    }
    
    private void clearAllRects(){
    	for (byte i = 0; i < allrects.length; i++)
			allrects[i].setEmpty();    	
    }
    
    /**
     * First frees every object on this flip, then rolls new ones. The overlap rects are cleared as
     * a whole, so only objects placed in this pass are checked against each other.
     */
    private void generateSnowObjects(byte flip){
    	if(!firstrender){
    		
    		for (SnowObject so : snowobjects){
    			if ((so.getFlip() == flip))
    				so.collapse();
    		}
    		
    		clearAllRects();
        	
        	// Up to SNOW_OBJECTS_ON_FLIP objects of any type except walls
        	togen = (byte) rand.nextInt(SNOW_OBJECTS_ON_FLIP + 1);
        	while(togen-- > 0)
        		addSnowObject((byte) rand.nextInt(SnowObject.SO_T_WALL), flip);
    	}
    	else
    		firstrender = false;
    }
    
    
    private void addSnowObject(byte obj, byte flip){
    	//{initializing startup parameters}
    	x = rand.nextInt((bmpbackground.getWidth() - snowobjectsbitmaps[obj].getWidth()));
    	y = rand.nextInt((bmpbackground.getHeight() - snowobjectsbitmaps[obj].getHeight()));
						
    	//{check for intersects}
    	rect.set(x, y,
    			(x + snowobjectsbitmaps[obj].getWidth()),
    			(y + snowobjectsbitmaps[obj].getHeight()));
    	notintersect = true;
    	
    	for (Rect rec : allrects)
			if(Rect.intersects(rect, rec)){notintersect = false; break;}
    	
    	if(notintersect){
    		//Looking for a free place in array
			for (SnowObject so : snowobjects){
				// The object is stored in the first free slot. If all eight slots are enabled, no
				// slot is used, but its rect is still recorded below.
				if (!so.isEnabled()){
					so.set(x, y,
							(x + snowobjectsbitmaps[obj].getWidth()),
							(y + snowobjectsbitmaps[obj].getHeight()),
							flip, obj);
					break;
				}
			}
						
			// The rect goes into the first empty slot. When all ten slots are full, it is not
			// recorded.
			for (Rect rec : allrects)
				if (rec.isEmpty()){rec.set(rect); return;}
    	}
    }
 
    
    private void render(){
    	// Clears the requested canvas, draws the background, regenerates the objects and paints
    	// only those on this flip, then resets the request to -1.
    	if (GameActivity.fliptorender > -1){
			        
	        //{start Rendering procedure}
	        	        
	        GameActivity.canvasflip[GameActivity.fliptorender].drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	        
	        //Bitmap
	        GameActivity.canvasflip[GameActivity.fliptorender].drawBitmap(bmpbackground, 0, 0, null);
			
	        //{generate a new map(if needed)}
			generateSnowObjects(GameActivity.fliptorender);	        
	        
	        //{paint non-empty rects}
	        for (SnowObject obj : snowobjects)
	        	if (obj.isEnabled())
	        		if (obj.getFlip() == GameActivity.fliptorender){
	        			GameActivity.canvasflip[GameActivity.fliptorender].drawBitmap(snowobjectsbitmaps[obj.getType()], obj.getLeft(), obj.getTop(), null);
	        		}
	        
	        //{end render procedure}
	        GameActivity.fliptorender = -1;
    	}
    }
    
    
    
    /**
     * Scans in pool order and returns the type of the first object hit. A snowman is collapsed on
     * the hit, so it can be struck only once.
     */
    public byte getSnowObjectAtPoint(float x, float y, byte flip) {
        for (byte i = 0; i < snowobjects.length; i++) {
            if (snowobjects[i].contains((int)x, (int)y, flip)) {
            	if (snowobjects[i].getType() == SnowObject.SO_T_SNOWMAN)
            		snowobjects[i].collapse();
                return snowobjects[i].getType();
            }
        }
        return SnowObject.SO_T_NOTHING;
    }
    
    /**
     * When the active flip has changed since the last point, the segment is split across both
     * canvases using P_SCREEN_OFFSET. For example, with an offset of 800, a move from (50,20) to
     * (52,780) draws to (52,-20) on the old canvas and from (50,820) on the new one.
     */
    public void drawPath(int x, int y){
        if ((hx > 0) && (hy > 0))
			if (activeflip == GameActivity.activeflip)
				GameActivity.canvasflip[GameActivity.activeflip].drawLine(hx, hy, x, y, paintPath);
			else{
				GameActivity.canvasflip[activeflip].drawLine(hx, hy, x, (y - GameActivity.P_SCREEN_OFFSET), paintPath);
				GameActivity.canvasflip[GameActivity.activeflip].drawLine(hx, (hy + GameActivity.P_SCREEN_OFFSET), x, y, paintPath);
				activeflip = GameActivity.activeflip;
			}
		else
			activeflip = GameActivity.activeflip;
        hx = x;
        hy = y;
    }
    
    /**
     * The checks are independent ifs, so each message runs at most one action. An unknown what
     * value is ignored.
     */
    public Handler handlerListener = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_RENDER)
				render();
			if (msg.what == MESSAGE_INIT)
                init();
			if (msg.what == MESSAGE_SET_PAINTPATH_STROKE)
				setPaintPathStrokeColor(msg.arg1, msg.arg2);
			if (msg.what == MESSAGE_RESET_HISTORY_COORDINATES)
				resetHistoryCoordinates();
		}
    };
	
    /**
     * The stroke width is 0.95 times the value given, so 20 becomes 19.
     */
    private void setPaintPathStrokeColor(int stroke, int color){
    	paintPath.setStrokeWidth(stroke * RADIUS_TO_STROKE);
		paintPath.setColor(color);
    }
    
	/**
	 * Zeroing both coordinates makes the next drawPath start a new segment instead of joining the
	 * old point.
	 */
	private void resetHistoryCoordinates(){
		hy = 0;
    	hx = 0;
	}
	
}
