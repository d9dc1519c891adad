/*
 * Base for full-screen SDK dialogs: the constructor builds the dialog through SdkDialog, wraps the
 * subclass view from initView in a stretched FrameLayout, and routes back presses to the subclass.
 * Dismissing the dialog by any path calls release, and dismiss() also drops the dialog, so later
 * show calls do nothing.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class SdkDialogAbs {
	protected Context context;
	protected Dialog dialog;
	protected FrameLayout layoutAll;
	private View view;
	
	public SdkDialogAbs(Context context) {
		this.context = context;
		init();
	}
	
	private void init(){
		dialog = SdkDialog.getDialog(context, new SdkDialog.OnBackPressedCallback() {
			@Override
			public void onBackPressed() {
				SdkDialogAbs.this.onBackPressed();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				release();
			}
		});
		
		layoutAll = new FrameLayout(context){
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
				if ( hasFocus && dialog != null ){
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					dialog.getWindow().setAttributes(lp);
				}
			}
		};
		
		// initView runs from the superclass constructor, before subclass field initializers, so a
		// subclass field given an initializer would overwrite what initView stored; dialog is
		// already assigned here and may be used.
		view = initView();
		if ( view != null ){
			layoutAll.addView(view, getFrameLayoutParam());
		}
		dialog.setContentView(layoutAll);
	}
	
	protected abstract FrameLayout.LayoutParams getFrameLayoutParam();
	protected abstract View initView();
	protected abstract void onBackPressed();

	/**
	 * Searches only the view returned by initView; the cast is unchecked, so a wrong T fails where
	 * the result is assigned.
	 */
	protected <T extends View> T findViewById(int id){
		return view != null ? (T)view.findViewById(id) : null;
	}
	
	public void show(){
		if ( dialog != null ) dialog.show();
	}
	
	public void hide(){
		if ( dialog != null && dialog.isShowing()) dialog.hide();
	}
	
	public void dismiss(){
		// A hidden dialog no longer reports showing, but its window is still there to dismiss.
		if ( dialog != null ) dialog.dismiss();
		this.dialog = null;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
	
	protected void release(){
		context = null;
	}
}
