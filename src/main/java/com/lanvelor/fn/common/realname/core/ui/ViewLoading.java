/*
 * Builds a loading overlay in the inherited layoutAll: a frame-sized, touch-swallowing container
 * centering a 150dp dark rounded box that holds a spinning progress bar, a text image and a
 * message line. It starts hidden; show and hide toggle it at once, while showAnim and hideAnim
 * fade it over 300ms. The container is not attached anywhere here; getView() returns it for
 * attaching.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ViewLoading extends ViewLoadingBase {
	
	final ViewGroup layoutFrame;
	final ProgressBar progressBar;
	final TextView tvMsg;
	final View logo;
	private String mViewLoadDrawableName;

	public ViewLoading(Context context) {
		super(context);
		
		// Uses the same sizes as ViewFrame, including the portrait width cap, but without
		// ViewFrame's final screen-margin cap.
		FrameLayout.LayoutParams lpRoot = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lpRoot.gravity = Gravity.CENTER;
		if ( Config.screenWidth > Config.screenHeight ) { //横屏
			lpRoot.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_LANDSCAPE);
			lpRoot.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_LANDSCAPE);
		} else {
			lpRoot.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_PORTRAIL);
			lpRoot.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_PORTRAIL);
			if ( lpRoot.width > Config.screenWidth - Config.dpiToPx(20) ) lpRoot.width = Config.screenWidth - Config.dpiToPx(20);
		}
		layoutAll.setLayoutParams(lpRoot);
		// Returning true consumes every touch that reaches the overlay within its bounds while it
		// is visible, so views beneath it get no taps during loading.
		layoutAll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionevent) {
				return true;
			}
		});
		FrameLayout frame = new FrameLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.width = Config.dpiToPx(150);
		lp.height = Config.dpiToPx(150);
		frame.setLayoutParams(lp);
		
		// Both gradient stops are black at alpha 0xBF, so the box is a flat translucent fill with
		// 5dp rounded corners.
		GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xBF000000,0xBF000000});
		d.setCornerRadius(Config.dpiToPx(5));
		frame.setBackgroundDrawable(d);
		this.layoutFrame = frame;
		
		layoutAll.addView(this.layoutFrame);
		
		ProgressBar progressBar = new ProgressBar(context);
		lp = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.width = Config.dpiToPx(80);
		lp.height = Config.dpiToPx(80);
		progressBar.setLayoutParams(lp);
		progressBar.setIndeterminate(true);
		// mViewLoadDrawableName is still null at this point, so the default image is always used
		// here; setLoadingDrawableName swaps it later.
		progressBar.setIndeterminateDrawable(Config.getDrawable(TextUtils.isEmpty(mViewLoadDrawableName) ? "base_login_loading_circle.png" : mViewLoadDrawableName));
		this.progressBar = progressBar;
		
		this.layoutFrame.addView(progressBar);

		// The image name comes from LogoHideManager; Config's helper sizes the view for a 50dp
		// width.
		Drawable loadingDrawable = Config.getDrawable(LogoHideManager.getInstance().getLoginViewLoadingTxtPNG());
		View loadingTxTView = new View(context);

		lp = Config.getFrameLayoutParamsFitWidthDpi(loadingDrawable, 50);
		lp.gravity = Gravity.CENTER;
		loadingTxTView.setLayoutParams(lp);
		loadingTxTView.setBackgroundDrawable(loadingDrawable);
		this.logo = loadingTxTView;
		this.layoutFrame.addView(this.logo);
		
		
		TextView msg = new TextView(context);
		lp = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		msg.setPadding(0, 0, 0, Config.dpiToPx(0));
		msg.setLayoutParams(lp);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		msg.setTextColor(Color.LTGRAY);
		
		this.layoutFrame.addView(msg);
		
		this.tvMsg = msg;
		// A 15dp bottom padding lifts the bottom-aligned message off the edge of the box.
		this.layoutFrame.setPadding(0, 0, 0, Config.dpiToPx(15));
		
		// Starts hidden, so the first show() sees it as not visible and starts the spin.
		layoutAll.setVisibility(View.GONE);
		
	}
	
	public void show(String text){
		tvMsg.setText(text != null ? text : "");
		// Ends a hideAnim fade still running, so its end does not hide the overlay shown here.
		layoutAll.clearAnimation();
		// Only a hidden overlay restarts the spin, so repeated show calls while it is visible just
		// update the text; the rotation is one turn per second and repeats without end.
		if ( layoutAll.getVisibility() != View.VISIBLE) {
			RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setRepeatCount(-1);
			animation.setDuration(1000);
			animation.setInterpolator(new LinearInterpolator());
			progressBar.clearAnimation();
			progressBar.startAnimation(animation);
			layoutAll.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides at once and stops the spin; a running hideAnim fade is not cleared here, but its end
	 * handler only hides the overlay again.
	 */
	public void hide(){
		layoutAll.setVisibility(View.GONE);
		progressBar.clearAnimation();
	}
	
	/**
	 * Fades in from 10% to full opacity over 300ms; unlike show, it does not start or restart the
	 * progress bar rotation.
	 */
	public void showAnim(String text) {
		tvMsg.setText(text != null ? text : "");
		AlphaAnimation alpha = new AlphaAnimation(0.1f, 1f);
		alpha.setDuration(300);
		layoutAll.clearAnimation();
		layoutAll.startAnimation(alpha);
		layoutAll.setVisibility(View.VISIBLE);
	}

	public void hideAnim(){
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(300);
		alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layoutAll.setVisibility(View.GONE);
				layoutAll.clearAnimation();
			}
		});
		// fillAfter holds the overlay fully transparent after the fade until the end handler sets
		// it GONE and clears the animation.
		alpha.setFillAfter(true);
		layoutAll.clearAnimation();
		layoutAll.startAnimation(alpha);
	} 
	
	@Override
	public ViewGroup getView(){
		return super.getView();
	}
	
	/**
	 * 不显示Loading中的Logo
	 */
	public void hideLogo(){
		// Both logo methods just swap the text image between two fixed resource names.
		Drawable loadingDrawable = Config.getDrawable("base_login_loading_text2.png");
		logo.setBackgroundDrawable(loadingDrawable);
	}
	
	public void showLogo(){
		Drawable loadingDrawable = Config.getDrawable("base_login_loading_text.png");
		logo.setBackgroundDrawable(loadingDrawable);
	}
	
	/**
	 * Stores the name and applies it at once; a null or empty name falls back to the default
	 * circle image.
	 */
	public void setLoadingDrawableName(String name){
		mViewLoadDrawableName = name;
		progressBar.setIndeterminateDrawable(Config.getDrawable(TextUtils.isEmpty(mViewLoadDrawableName) ? "base_login_loading_circle.png" : mViewLoadDrawableName));
	}
}
