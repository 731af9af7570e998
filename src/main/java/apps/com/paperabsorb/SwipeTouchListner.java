/*
 * Turns a touch's down and up positions into swipe actions for a DecoderActivity. A horizontal
 * swipe longer than 100 pixels opens PLHistory or HistoryActivity, but only when isGuest is 0.
 * Vertical swipes only log and show a toast. The horizontal check comes first, so a diagonal swipe
 * that is long on both axes counts as horizontal.
 */
package apps.com.paperabsorb;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class SwipeTouchListner implements View.OnTouchListener {
	
	/**
	 * downX and downY keep the ACTION_DOWN position until the matching ACTION_UP call.
	 */
	private float downX, downY, upX, upY;
	static final int MIN_DISTANCE = 100;
	private Activity activity;
	static final String logTag = "ActivitySwipeDetector";
	/**
	 * 0 enables the horizontal navigation; any other value turns it off.
	 */
	private int isGuest;
	
	public SwipeTouchListner(DecoderActivity mainActivity,int guest){
		activity = mainActivity;
		isGuest = guest;
	}
	
	public void onRightToLeftSwipe(){
		
		Log.i(logTag, "Swipe To bCard!");
		if(isGuest == 0)
		{
			Intent slideactivity = new Intent(activity, PLHistory.class);
			activity.finish();
			activity.startActivity(slideactivity);
			activity.overridePendingTransition(R.anim.enter, R.anim.exit);
			Toast.makeText(activity, "mSTREAM", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onLeftToRightSwipe(){
		if(isGuest == 0)
		{
			Log.i(logTag, "LeftToRightSwipe!");
			Intent slideactivity = new Intent(activity, HistoryActivity.class);
			activity.finish();
			Bundle bndlanimation = 
			ActivityOptions.makeCustomAnimation(activity.getApplicationContext(), R.xml.animation,R.xml.animation2).toBundle();
			activity.startActivity(slideactivity, bndlanimation);
			Toast.makeText(activity, "bCARDS", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void onTopToBottomSwipe(){
		Log.i(logTag, "onTopToBottomSwipe!");
		 Toast.makeText(activity, "onTopToBottomSwipe", Toast.LENGTH_SHORT).show();
	}
	
	public void onBottomToTopSwipe(){
		Log.i(logTag, "onBottomToTopSwipe!");
		Toast.makeText(activity, "onBottomToTopSwipe", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				// Returning true on ACTION_DOWN claims the gesture, so the view keeps delivering
				// the events up to ACTION_UP.
				return true;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				// Deltas are down minus up. A finger moving from x=300 to x=120 gives deltaX=180,
				// which is over 100 and positive, so it counts as right-to-left.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// swipe horizontal?
				if(Math.abs(deltaX) > MIN_DISTANCE){
					// left or right
					if(deltaX < 0) { this.onLeftToRightSwipe(); return true; }
					if(deltaX > 0) { this.onRightToLeftSwipe(); return true; }
				}
				else {
					Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long horizontally, need at least "+MIN_DISTANCE);
				}

				// swipe vertical?
				if(Math.abs(deltaY) > MIN_DISTANCE){
					// top or down
					if(deltaY < 0) { this.onTopToBottomSwipe(); return true; }
					if(deltaY > 0) { this.onBottomToTopSwipe(); return true; }
				}
				else {
					Log.i(logTag, "Swipe was only " + Math.abs(deltaY) + " long vertically, need at least "+MIN_DISTANCE);
				}

				// If neither axis moved more than 100 (exactly 100 is not enough), no swipe fires
				// and the touch is not consumed.
				return false;
			}
		}
		// Moves, cancels and other actions fall through unhandled.
		return false;
	}


}
