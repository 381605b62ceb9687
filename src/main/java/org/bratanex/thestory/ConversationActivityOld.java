/*
 * Shows a conversation screen made of swipeable pages in a ViewFlipper, each carrying verse
 * buttons that open and close matching popup layouts. onCreate inflates the layout, bindViews
 * looks up every button/popup pair and routes all their clicks to onClick, and setupViews builds
 * the gesture detector that onTouchEvent feeds. A horizontal fling moves the flipper one page
 * forward or back with a directional animation. The flipper also auto-flips while the activity is
 * in the foreground: it starts in onResume and stops in onPause.
 */
package org.bratanex.thestory;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

/**
 * The activity is itself the click listener for all sixteen views bound in bindViews, so onClick
 * tells them apart by view id.
 */
public class ConversationActivityOld extends Activity implements View.OnTouchListener, View.OnClickListener {
	
	// Views
	private RelativeLayout convoImage6Verse1Popup;
	/**
	 * Each verse button is paired with the popup declared just above it; the button shows that
	 * popup and a click on the popup hides it again.
	 */
	private Button convo6Verse1;
	private RelativeLayout convoImage6Verse2Popup;
	private Button convo6Verse2;
	private RelativeLayout convoImage8Verse1Popup;
	private Button convo8Verse1;
	private RelativeLayout convoImage8Verse2Popup;
	private Button convo8Verse2;
	private RelativeLayout convoImage10Verse1Popup;
	private Button convo10Verse1;
	private RelativeLayout convoImage10Verse2Popup;
	private Button convo10Verse2;
	private RelativeLayout convoImage12Verse1Popup;
	private Button convo12Verse1;
	private RelativeLayout convoImage12Verse2Popup;
	private Button convo12Verse2;
	
	/**
	 * Created in setupViews, so onTouchEvent must not run before onCreate has finished.
	 */
	private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    
    private ViewFlipper viewFlipper;
	
	/**
	 * Minimum horizontal travel in pixels between fling start and end before the fling counts as a
	 * page swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 40;
	/**
	 * A fling that drifts more than this many pixels vertically is ignored, so mostly vertical
	 * drags never flip pages.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it, needed
	 * to flip a page.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    

	/**
	 * Order matters here: the layout must be set before bindViews can find the views, and the
	 * detector is created afterwards.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_layout);
		bindViews();
		setupViews();
	}
	
	
	/**
	 * Every findViewById result is dereferenced right away, so each id must exist in
	 * conversation_layout or onCreate fails with a NullPointerException.
	 */
	public void bindViews() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		
		convoImage6Verse1Popup = (RelativeLayout) findViewById(R.id.convoImage6Verse1Popup);
		convoImage6Verse1Popup.setOnClickListener(this);
		convo6Verse1 = (Button) findViewById(R.id.convo6Verse1);
		convo6Verse1.setOnClickListener(this);
		
		convoImage6Verse2Popup = (RelativeLayout) findViewById(R.id.convoImage6Verse2Popup);
		convoImage6Verse2Popup.setOnClickListener(this);
		convo6Verse2 = (Button) findViewById(R.id.convo6Verse2);
		convo6Verse2.setOnClickListener(this);
		
		convoImage8Verse1Popup = (RelativeLayout) findViewById(R.id.convoImage8Verse1Popup);
		convoImage8Verse1Popup.setOnClickListener(this);
		convo8Verse1 = (Button) findViewById(R.id.convo8Verse1);
		convo8Verse1.setOnClickListener(this);
		
		convoImage8Verse2Popup = (RelativeLayout) findViewById(R.id.convoImage8Verse2Popup);
		convoImage8Verse2Popup.setOnClickListener(this);
		convo8Verse2 = (Button) findViewById(R.id.convo8Verse2);
		convo8Verse2.setOnClickListener(this);

		convoImage10Verse1Popup = (RelativeLayout) findViewById(R.id.convoImage10Verse1Popup);
		convoImage10Verse1Popup.setOnClickListener(this);
		convo10Verse1 = (Button) findViewById(R.id.convo10Verse1);
		convo10Verse1.setOnClickListener(this);

		convoImage10Verse2Popup = (RelativeLayout) findViewById(R.id.convoImage10Verse2Popup);
		convoImage10Verse2Popup.setOnClickListener(this);
		convo10Verse2 = (Button) findViewById(R.id.convo10Verse2);
		convo10Verse2.setOnClickListener(this);

		convoImage12Verse1Popup = (RelativeLayout) findViewById(R.id.convoImage12Verse1Popup);
		convoImage12Verse1Popup.setOnClickListener(this);
		convo12Verse1 = (Button) findViewById(R.id.convo12Verse1);
		convo12Verse1.setOnClickListener(this);

		convoImage12Verse2Popup = (RelativeLayout) findViewById(R.id.convoImage12Verse2Popup);
		convoImage12Verse2Popup.setOnClickListener(this);
		convo12Verse2 = (Button) findViewById(R.id.convo12Verse2);
		convo12Verse2.setOnClickListener(this);

	}
	
	/**
	 * The detector uses MyGestureDetector, which reads viewFlipper, so bindViews has to run first.
	 */
	public void setupViews() {
		
		// --- Gesture detection --- //
        
        // Gesture detection
        gestureDetector = new GestureDetector(new MyGestureDetector());
        // Wraps the same detector as a per-view touch listener; it forwards each event and returns
        // whatever the detector reports.
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
	}
	
    /**
     * Activity.onTouchEvent only receives touches that no child view consumed, so flings over the
     * clickable buttons and popups may not reach the detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
       return gestureDetector.onTouchEvent(touchEvent);
    }


    /**
     * Returning false leaves the event unconsumed, so it continues to normal dispatch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	return false;
    }
    
    /**
     * Each branch either shows or hides one popup. INVISIBLE hides a popup but keeps its layout
     * space, and clicking an already visible button just sets VISIBLE again.
     */
    @Override
    public void onClick(View v) {
    	// For example, a tap on convo6Verse1 matches this first branch and shows
    	// convoImage6Verse1Popup; a later tap on that popup matches the next branch and hides it.
    	if (v.getId() == R.id.convo6Verse1) {
    		convoImage6Verse1Popup.setVisibility(View.VISIBLE);
    	} else if (v.getId() == R.id.convoImage6Verse1Popup) {
    		convoImage6Verse1Popup.setVisibility(View.INVISIBLE);
    	} else if (v.getId() == R.id.convo6Verse2) {
    		convoImage6Verse2Popup.setVisibility(View.VISIBLE);
    	} else if (v.getId() == R.id.convoImage6Verse2Popup) {
    		convoImage6Verse2Popup.setVisibility(View.INVISIBLE);
    	} else if (v.getId() == R.id.convo8Verse1) {
    		convoImage8Verse1Popup.setVisibility(View.VISIBLE);
    	} else if (v.getId() == R.id.convoImage8Verse1Popup) {
    		convoImage8Verse1Popup.setVisibility(View.INVISIBLE);
    	} else if (v.getId() == R.id.convo8Verse2) {
    		convoImage8Verse2Popup.setVisibility(View.VISIBLE);
    	} else if (v.getId() == R.id.convoImage8Verse2Popup) {
    		convoImage8Verse2Popup.setVisibility(View.INVISIBLE);
    	} else if (v.getId() == R.id.convo10Verse1) {
    		convoImage10Verse1Popup.setVisibility(View.VISIBLE);
    	} else if (v.getId() == R.id.convoImage10Verse1Popup) {
    		convoImage10Verse1Popup.setVisibility(View.INVISIBLE);
    	} else if (v.getId() == R.id.convo10Verse2) {
    		convoImage10Verse2Popup.setVisibility(View.VISIBLE);
    	} else if (v.getId() == R.id.convoImage10Verse2Popup) {
    		convoImage10Verse2Popup.setVisibility(View.INVISIBLE);
    	} else if (v.getId() == R.id.convo12Verse1) {
    		convoImage12Verse1Popup.setVisibility(View.VISIBLE);
    	} else if (v.getId() == R.id.convoImage12Verse1Popup) {
    		convoImage12Verse1Popup.setVisibility(View.INVISIBLE);
    	} else if (v.getId() == R.id.convo12Verse2) {
    		convoImage12Verse2Popup.setVisibility(View.VISIBLE);
    	} else if (v.getId() == R.id.convoImage12Verse2Popup) {
    		convoImage12Verse2Popup.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * Handles only flings; every other gesture callback keeps SimpleOnGestureListener's default
     * behaviour.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        
        /**
         * e1 is where the fling started and e2 is where it ended. Both distance checks compare
         * their coordinates, and the speed check uses velocityX.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            try {
                // Vertical drift is tested first, so a fling from y=100 to y=400 (300 > 250) is
                // rejected whatever its horizontal motion.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	// A fling to the left, for example x=300 to x=200 (100 > 40) at velocityX -800
                	// (|−800| > 100), sets the left animations and advances to the next page.
                	viewFlipper.setInAnimation(ConversationActivityOld.this, R.anim.view_transition_in_left);
                	viewFlipper.setOutAnimation(ConversationActivityOld.this, R.anim.view_transition_out_left);
                	viewFlipper.showNext();

                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	// The mirror case: the finger moved right by more than 40 pixels fast enough,
                	// so the right-hand animations are set and the flipper steps back one page.
                	viewFlipper.setInAnimation(ConversationActivityOld.this, R.anim.view_transition_in_right);
                	viewFlipper.setOutAnimation(ConversationActivityOld.this, R.anim.view_transition_out_right);
                	viewFlipper.showPrevious();
                }
            } catch (Exception e) {
            }
            // The result is always false, including after a page flip and after a caught
            // exception.
            return false;
        }
    }
    
    
    /**
     * Stops the automatic timed flipping while the activity is not visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        viewFlipper.stopFlipping();
    }
    
    /**
     * Starts automatic flipping at the flipper's configured interval each time the activity
     * returns to the foreground, in addition to manual swipes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewFlipper.startFlipping();
    }
    
    /**
     * Cleanup runs after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pages are released only here, so a pause and resume keeps them.
        viewFlipper.removeAllViews();
    }
	
}
