/*
 * Turns a touch sequence on a view into one of four swipe callbacks by comparing where the finger
 * went down with where it lifted. A horizontal move longer than MIN_DISTANCE is checked first and
 * wins over a vertical one. Left-to-right opens HistoryActivity and right-to-left opens PLHistory,
 * each finishing the host activity; vertical swipes only log and toast. Returning true on
 * ACTION_DOWN keeps the following events, including ACTION_UP, coming to this listener.
 */
package app.com.paperabsorb;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class SwipeTouchListner implements View.OnTouchListener{

	/**
	 * Only a guest of 0 lets horizontal swipes open other screens. Vertical swipes only toast.
	 */
	public SwipeTouchListner(DecoderActivity mainActivity, int guest) {
    	// The host is kept only as an Activity, for finishing it and starting other screens.
    	activity=mainActivity;
    	isGuest=guest;
	
	}
	
	static final String logTag = "ActivitySwipeDetector";
    private Activity activity;
    private int isGuest;
    /**
     * Measured in the event's x/y coordinate units.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * downX and downY persist from ACTION_DOWN until ACTION_UP; other actions leave them
     * unchanged.
     */
    private float downX, downY, upX, upY;
    
    public  void onRightToLeftSwipe(){
        Log.i(logTag, "Swipe To bCard!");
        // The toast sits inside the guest check as well, so guests get no feedback on this swipe.
        if(isGuest==0) {
            Intent slideactivity = new Intent(activity, PLHistory.class);
            activity.finish();
            activity.startActivity(slideactivity);
            activity.overridePendingTransition(R.anim.enter, R.anim.exit);

        Toast.makeText(activity, "mSTREAM", Toast.LENGTH_SHORT).show();
        }
    }

    public  void onLeftToRightSwipe(){
    	if(isGuest==0){
    	 Log.i(logTag, "LeftToRightSwipe!");
         Intent slideactivity = new Intent(activity, HistoryActivity.class);
         activity.finish();
         // The animation pair is passed as start options rather than through
         // overridePendingTransition.
         Bundle bndlanimation =
         ActivityOptions.makeCustomAnimation(activity.getApplicationContext(), R.xml.animation,R.xml.animation2).toBundle();
         activity.startActivity(slideactivity, bndlanimation);
         Toast.makeText(activity, "bCARDS", Toast.LENGTH_SHORT).show();
    	}
    }

    public  void onTopToBottomSwipe(){
        Log.i(logTag, "onTopToBottomSwipe!");
        Toast.makeText(activity, "onTopToBottomSwipe", Toast.LENGTH_SHORT).show();

    }

    public  void onBottomToTopSwipe(){
        Log.i(logTag, "onBottomToTopSwipe!");
        Toast.makeText(activity, "onBottomToTopSwipe", Toast.LENGTH_SHORT).show();
    }
     
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN: {
            downX = event.getX();
            downY = event.getY();
            return true; 
        }
        case MotionEvent.ACTION_UP: {
            upX = event.getX();
            upY = event.getY();

            // delta is down minus up, so a positive deltaX means the finger moved left. For
            // example, down x=300 and up x=120 gives deltaX=180, which is above 100 and positive,
            // so it is a right-to-left swipe.
            float deltaX = downX - upX;
            float deltaY = downY - upY;

            // horizontal swipe detection
            if (Math.abs(deltaX) > MIN_DISTANCE){
                // left or right
                if (deltaX < 0) { this.onLeftToRightSwipe(); return true; }
                // deltaX cannot be zero inside this block. A qualifying horizontal swipe returns
                // before the vertical checks, so a diagonal with deltaX -150 and deltaY 200 counts
                // as left-to-right.
                if (deltaX > 0) { this.onRightToLeftSwipe(); return true; }
            }
            else {
                Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least " + MIN_DISTANCE);
            }

            // vertical swipe detection
            if (Math.abs(deltaY) > MIN_DISTANCE){
                // top or down
                if (deltaY < 0) { this.onTopToBottomSwipe(); return true; }
                // A vertical swipe is reached only when the horizontal distance was 100 or less.
                if (deltaY > 0) { this.onBottomToTopSwipe(); return true; }
            }
            else {
                Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least " + MIN_DISTANCE);
            }

            return false; // no swipe horizontally and no swipe vertically
        }
        }
        // Actions other than down and up, such as ACTION_MOVE, are not consumed.
        return false;
    }

}
