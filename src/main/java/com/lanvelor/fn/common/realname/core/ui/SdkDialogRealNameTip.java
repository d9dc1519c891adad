/*
 * Shows a centered real-name prompt inside an SdkDialogAbs full-screen dialog, with the content
 * built by ViewRealNameTip. The text setters and switchMode forward to that view and return this
 * for chaining, doing nothing once the view is gone. Each button click dismisses the dialog, which
 * triggers release and drops the view.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 引导玩家完成实名认证
 */
public class SdkDialogRealNameTip extends SdkDialogAbs {

	public static final int MODE_NO_BUTTON = 1;
	public static final int MODE_TWO_BUTTON = 2;

	private final int width_landscape = 430;
	private final int width_portrail = 340;

	private ViewRealNameTip mRealNameView;

	public SdkDialogRealNameTip(Context context) {
		super(context);
	}

	/**
	 * Width is 430dp when the screen is wider than it is tall, else 340dp, capped at the screen
	 * width minus a 10dp margin per side; for example, if dpiToPx(10) is 30 and the screen is
	 * 1000px wide, the cap is 940px.
	 */
	protected FrameLayout.LayoutParams getFrameLayoutParam() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		int screenWidth = Config.screenWidth - Config.dpiToPx(10) * 2;
		int screenHeight = Config.screenHeight - Config.dpiToPx(10) * 2;
		params.width = Config.dpiToPx(Config.screenWidth > Config.screenHeight ? width_landscape : width_portrail);
		if (params.width > screenWidth)
			params.width = screenWidth;
		if (params.height > screenHeight)
			params.height = screenHeight;
		params.gravity = Gravity.CENTER;
		return params;
	}

	protected View initView() {
		// The back key and outside taps cannot close this dialog; onBackPressed below is empty, so
		// only the buttons dismiss it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		mRealNameView = new ViewRealNameTip(context) {
			@Override
			protected void onClickClosetButton() {
				SdkDialogRealNameTip.this.onClickClosetButton();
			}

			@Override
			protected void onClickCancelButton() {
				SdkDialogRealNameTip.this.onClickCancelButton();
			}

			@Override
			protected void onClickConfirmButton() {
				SdkDialogRealNameTip.this.onClickConfirmButton();
			}
		};
		return mRealNameView.getView();
	}

	@Override
	protected void release() {
		if (mRealNameView != null) {
			mRealNameView = null;
		}
		super.release();
	}

	public SdkDialogRealNameTip setTitle(String title) {
		if (mRealNameView != null) {
			mRealNameView.setTitle(title);
		}
		return this;
	}

	public SdkDialogRealNameTip setMessage(String message) {
		if (mRealNameView != null) {
			mRealNameView.setMessage(message);
		}
		return this;
	}

	public SdkDialogRealNameTip setCancelText(String cancelText) {
		if (mRealNameView != null) {
			mRealNameView.setCancelText(cancelText);
		}
		return this;
	}

	public SdkDialogRealNameTip setConfirmText(String confirmText) {
		if (mRealNameView != null) {
			mRealNameView.setConfirmText(confirmText);
		}
		return this;
	}

	public SdkDialogRealNameTip switchMode(int mode) {
		if (mRealNameView != null) {
			mRealNameView.switchMode(mode);
		}
		return this;
	}

	public void onClickClosetButton() {
		dismiss();
	}

	public void onClickCancelButton() {
		dismiss();
	}

	public void onClickConfirmButton() {
		dismiss();
	}

	@Override
	protected void onBackPressed() {
		
	}

	/**
	 * Has no null check, so it needs mRealNameView, which release clears once the dialog has been
	 * dismissed.
	 */
	public void setShowCloseBtn(boolean show) {
		mRealNameView.setShowCloseBtn(show);
	}
}
