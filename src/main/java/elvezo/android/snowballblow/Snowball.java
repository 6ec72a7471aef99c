package elvezo.android.snowballblow;

/**
 * Abstract representation of the Snowball.
 */
public class Snowball {
	private static final float MIN_WEIGHT = 100;	
	private static final float JUMP_FORCE = 10;
	private static final float JUMP_REDUCE = 0.9f;
	private static final float M_TO_RADIUS = 0.17f;
	private static final float H_TO_RADIUS = 0.000001f;
	private static final float H_TO_SHADOW_OFFSET_X = 0.0005f;
	private static final float H_TO_SHADOW_OFFSET_Y = 0.0003f;
	private static final float V_TO_SY = -0.1f;
	
	
	
    /** Mass of snowball */
    private float m;
        
    /** speed */
    private float v;
    
    /** height */
    private float h;

    /** time */
    private float t;

    /** jump speed */
    private float vj;
    
    

    /**
     * Default constructor.
     */
    public Snowball() {
    	m = MIN_WEIGHT;    	
        v = 0f;
        h = 0f;
        t = 0f;
        vj = 0f;
    }
    
    
    /**
     * Public Methods
     */
    
    public float getRadius(){
    	// Radius grows slightly with height: mass 100 gives 17 at h 0 and 18 at h 10000.
    	return (m * M_TO_RADIUS) + (m * h * H_TO_RADIUS);
    }
    
    public float getShadowRadius(){
    	return (m * M_TO_RADIUS) - (m * h * H_TO_RADIUS / 2);
    }    
    
    public void gettingFat(float value){m += value;}
    /**
     * A loss that would go under MIN_WEIGHT is ignored entirely, so 105 minus 10 stays 105.
     */
    public void loseWeight(float value){if (m-value >= MIN_WEIGHT) m -= value;}
    
    public float getSpeed(){return v;}
    public int getMass(){return (int)m;}
    
    
    /**
     * @param Fm - power of blow
     * @param k - coefficient of friction
     * @param jump - whether to start a jump when not in flight
     */
    public float push(float Fm, float k, boolean jump){
    	// Each call adds (blow minus friction) divided by mass, and speed is clamped at 0.
    	v += (Fm - m*k*9.80665f)/m;
    	if (v < 0)
    		v = 0;
    	
		// While airborne, t advances by 1 per call, and flight ends once h is no longer positive.
		if (h > 0)
			h = vj*(t++) - 9.80665f*t*t/2;		
		
    	if (jump)
    		if (!inFlight())
    			jump();	
    	
    	return v * V_TO_SY;
    }
    
    public boolean inFlight(){return (h > 0);}
    public float getH(){return h;}
    
    /**
     * Starts a jump if the speed is at least 30
     */
    private void jump(){    
    	// Speed 30 gives vj 300, h about 319.6, t 2 and a new speed of 27.
    	if (!(v < 30)){
    		t = 1f;
    		vj = v * JUMP_FORCE;
    		h = vj*(t++) + 9.80665f*t*t/2;
    		v = (v * JUMP_REDUCE);
    	}
    }
    
    public float getShadowX(float x){return 3 + x + h*H_TO_SHADOW_OFFSET_X;}
    public float getShadowY(float y){return 3 + y + h*H_TO_SHADOW_OFFSET_Y;}
}
