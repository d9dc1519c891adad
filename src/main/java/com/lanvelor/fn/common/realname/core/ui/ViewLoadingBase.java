/*
 * Base for the SDK's code-built panels: it creates the root FrameLayout that subclasses fill and
 * tags that layout with its owner, so code holding only the view can get back to the panel. It
 * also keeps a free tag, a link to another panel set through setFrom, and helpers that make text
 * views and buttons sized in dp.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ViewLoadingBase{
	final FrameLayout layoutAll;
	private Context context;
	private Object userTag = null;
	private ViewLoadingBase fromViewBase = null;
	ViewLoadingBase(Context context){
		this.context = context;
		FrameLayout frameLayout = new FrameLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		this.layoutAll = frameLayout;
		// View.setTag here is the Android view tag and is separate from userTag.
		this.layoutAll.setTag(this); 
	}

	Context getContext() { return context; }
	
	ViewGroup getView() {
		return  this.layoutAll;  
	}
	
	void setTag(Object obj){ this.userTag = obj; } 
	Object getTag(){ return userTag; }

	void setFrom(ViewLoadingBase from){ this.fromViewBase = from; }
	ViewLoadingBase getFrom(){ return this.fromViewBase; }


	void onAnimStart(){}
	void onAnimEnd(){}

	int dpToPx(float dp) {
		return Config.dpiToPx(dp);
	}
	
	@SuppressWarnings("deprecation")
	TextView newTextView(int px, int colorText){
		TextView tv = new TextView(context);
		
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(px));
		tv.setTextColor(colorText);
		return tv;
	}

	@SuppressWarnings("deprecation")
	TextView newTextView(int px, int colorNormal, int colorPressed){
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(px));
		tv.setTextColor(Config.getColorStateList(colorNormal, colorPressed));
		return tv;
	}

	@SuppressWarnings("deprecation")
	Button newButton(int px, int colorText){
		Button btn = new Button(context);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(px));
		btn.setTextColor(colorText);
		return btn;
	}
	
	/**
	 * edit must be attached to a window, since its window token tells the input method which
	 * window to hide the keyboard for.
	 */
	void hideImm(EditText edit){
		InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
}
