/*
 * Builds the dialogs this UI layer shows: getDialog makes a title-less, full-screen, transparent
 * Dialog whose back key can be routed to a callback, and getProgressDialog makes a ProgressDialog
 * that records itself in a shared static list while it is showing. onActivityDestroy walks that
 * list to dismiss whatever is still up. Only dialogs made by getProgressDialog are tracked; plain
 * dialogs from getDialog are left to their owners.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

public class SdkDialog {
	/**
	 * Shared by every caller: it holds each progress dialog from show until dismiss, and keeps a
	 * strong reference to that dialog and its context meanwhile.
	 */
	private static ArrayList<Dialog> mDialogList = new ArrayList<Dialog>();
	public static Dialog getDialog(Context context) {
		return getDialog(context, null);
	}
	public static Dialog getDialog(Context context, final OnBackPressedCallback onBackPressedCallback) {

			Dialog dlg = new Dialog(context, 0){
				public void onBackPressed(){
					// With no callback, the default back handling cancels the dialog; with one,
					// the callback replaces that handling entirely, so the dialog stays open
					// unless the callback closes it.
					if ( onBackPressedCallback == null ){
						super.onBackPressed();
					} else {
						onBackPressedCallback.onBackPressed();
					}
				}
			};
		
		
		Config.init(context);
		Window window = dlg.getWindow();
		// This must run before any content is set on the dialog, since Android only accepts window
		// features before content is added; SdkDialogAbs sets content later.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		lp.horizontalMargin = 0;
		lp.verticalMargin = 0;
		lp.horizontalWeight = 0;
		lp.verticalWeight = 0;
		lp.alpha = 1f;
		window.setAttributes(lp);
		window.setBackgroundDrawable(null);
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);

		View dlgRoot = window.getDecorView();
		dlgRoot.setBackgroundColor(Color.TRANSPARENT);
		dlgRoot.setPadding(0, 0, 0, 0);

		return dlg;
	}
	
	public static ProgressDialog getProgressDialog(Context context){
		ProgressDialog dialog = new ProgressDialog(context){

			@Override
			public void dismiss() {
				super.dismiss();
				onDismiss(this);
			}

			@Override
			public void show() {
				super.show();
				onShow(this);
			}
			
		};
		return dialog;
	}
	
	private static void onShow(Dialog dialog){
		try {
			if ( dialog != null && !mDialogList.contains(dialog) ){
				mDialogList.add(dialog);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private static void onDismiss(Dialog dialog){
		try {
			if ( dialog != null && mDialogList.contains(dialog) ){
				mDialogList.remove(dialog);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void onActivityDestroy(){
		if ( mDialogList != null ){
			if ( mDialogList.size() == 0 ) return;
			// iterate over a copy, dismiss() removes the dialog from the list
			for ( Dialog dialog : new ArrayList<Dialog>(mDialogList) ){
				if ( dialog != null && dialog.isShowing() ){
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
			}
			mDialogList.clear();
		}
	}

	public interface OnBackPressedCallback{
		public void onBackPressed();
	}

}
