/*
 * Shows a full-screen, title-less splash that plays a frame animation set as an ImageView
 * background, then hands off to HomeActivity. onCreate must run first because it captures the
 * AnimationDrawable that the focus and destroy callbacks drive. Each focus gain restarts the
 * animation and schedules the hand-off, and back presses are swallowed so the splash ends only
 * through that timer.
 */
package com.norvevia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Splash screen that plays a frame animation and, 2 s after the window last gains focus, opens
 * HomeActivity and finishes itself.
 */
public class FlashScreenActivity extends Activity {
	
	AnimationDrawable fsAnimation;
	final Handler flashScreenHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.flash_screen);
		ImageView flashScreenImage = (ImageView)findViewById(R.id.flahscreen_bg);
		flashScreenImage.setBackgroundResource(R.drawable.flash_animation);
		fsAnimation = (AnimationDrawable) flashScreenImage.getBackground();
	}
	
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus)
		{
			// Stopping first makes start() replay from the first frame, since start() has no
			// effect on an animation that is already running.
			fsAnimation.stop();
			fsAnimation.start();
			// A later focus gain replaces the pending launch, so HomeActivity is started once.
			flashScreenHandler.removeCallbacksAndMessages(null);
			flashScreenHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The splash finishes before HomeActivity starts, so pressing back in
					// HomeActivity does not return here.
					finish_activity();
					Intent it = new Intent();
					it.setClass(FlashScreenActivity.this, HomeActivity.class);
					startActivity(it);
				}
			}, 2000);
		}
	}
	
	public void onDestroy()
	{
		if(fsAnimation.isRunning())
		{
			fsAnimation.stop();
		}
		super.onDestroy();
	}
/**
 * The empty body makes back presses do nothing while the splash is showing.
 */
@Override
   public void onBackPressed(){

  }
void finish_activity(){
	finish();
}
}
