/*
 * Shows a top-anchored overlay banner with a notice text, a short tip line and a tappable close
 * text, and closes itself after a delay. The Builder fills in defaults for any empty text, copies
 * the values into a new instance, then calls initView, which reads those fields. So the order is:
 * the constructor creates the window, the fields are set, the views are built, and only then is
 * show() called. The close tap, the delayed handler message and dismiss() all lead to clearVal,
 * which nulls the dialog and cancels the pending timer. After that, show() and dismiss() do
 * nothing.
 */
package com.lanvelor.fn.common.realname.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fn.common.realname.core.ui.Config;
import com.lanvelor.fn.common.realname.core.ui.SdkDialog;
import com.lanvelor.fn.common.realname.utils.LogUtil;

public class ChenMiTipDialog {

    /**
     * The only message code the handler reacts to; it is sent delayed from show() to trigger the
     * automatic dismiss.
     */
    private static final int MSG_DISMISS_SWITCH_ACCOUNT_DIALOG = 1;
    private Dialog mDialog;
    String mContent = "根据国家相关政策规定，未成年人（未满18岁）" +
            "在晚22：00至早8：00之间无法进行游戏，请您合理安排游戏时间。";
    String mTipContent = "还有10分钟即将下线";
    String mCloseText = "知道了";
    /**
     * Milliseconds between show() and the automatic dismiss; the Builder replaces it only with a
     * positive value.
     */
    private int mDismissDialogTime = 5000;
    private static final int TIP_TEXT_SIZE = 14;
    private static final int CONTENT_TEXT_SIZE = 14;
    private static final int CLOSE_BTN_TEXT_SIZE = 14;
    /**
     * Bound to the main looper, so the delayed dismiss always runs on the UI thread, whatever
     * thread called show().
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == MSG_DISMISS_SWITCH_ACCOUNT_DIALOG){
                dismiss();
            }
            return false;
        }
    });
    private TextView mCloseButton;
    /**
     * Reacts only when the tapped view is the stored close text; any other view is ignored.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == mCloseButton){
                dismiss();
            }
        }
    };

    public ChenMiTipDialog(Context context){
        mDialog = initDialog(context);
    }

    /**
     * When SdkDialog returns null, no window setup happens and null is stored, so the null checks
     * in initView, show and dismiss make them all no-ops.
     */
    private Dialog initDialog(Context context){
        Dialog dialog = SdkDialog.getDialog(context);
        if(dialog != null){
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP;
            // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside the banner reach
            // the window behind, so the game keeps running under it; FULLSCREEN keeps the status
            // bar hidden while it shows.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            lp.alpha = 1.0f;
            window.setAttributes(lp);
            // The window background is transparent, so only the rounded tip drawable set in
            // initView is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.onWindowAttributesChanged(lp);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Runs however the dialog closes, so the timer is cancelled and the reference dropped
            // even if dismiss() was not the path taken.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearVal();
                }
            });
        }
        return dialog;
    }
    /**
     * Builds the tree root > ll > (twoll > content, btnll > tip on the left, close on the right)
     * and sets it as the dialog content; it must run after the text fields are set and before
     * show().
     */
    public void initView(Context context){
        LinearLayout view = new LinearLayout(context);
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vlp.gravity = Gravity.CENTER;
        view.setBackgroundDrawable(Config.getDrawable("base_realname_tip_bg.png"));
        // An alpha of 240 out of 255 leaves the background nearly opaque.
        view.getBackground().setAlpha(240);
        view.setLayoutParams(vlp);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Landscape uses 50 dp side margins instead of 24 dp, so the text does not span a very
        // wide screen.
        if (Config.isHorizontal()) {
            lllp.topMargin = Config.dpiToPx(8);
            lllp.leftMargin = Config.dpiToPx(50);
            lllp.rightMargin = Config.dpiToPx(50);
        } else {
            lllp.topMargin = Config.dpiToPx(8);
            lllp.leftMargin = Config.dpiToPx(24);
            lllp.rightMargin = Config.dpiToPx(24);
        }
        ll.setLayoutParams(lllp);

        LinearLayout twoll = new LinearLayout(context);
        twoll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams msglp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        twoll.setLayoutParams(msglp);


        TextView contentView = new TextView(context);
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content goes through Html.fromHtml, so a custom content string may carry simple HTML
        // markup; plain text shows unchanged.
        contentView.setText(Html.fromHtml(mContent));
        // dpiToPx has already converted the size to pixels, so the unit is PX to avoid scaling it
        // a second time.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(CONTENT_TEXT_SIZE));
        contentView.setTextColor(0xfffdf9f9);
        contentView.setLayoutParams(clp);

        twoll.addView(contentView);

        RelativeLayout btnll = new RelativeLayout(context);
        RelativeLayout.LayoutParams btnllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);
        // Portrait gets a 13 dp bottom margin against 5 dp in landscape.
        if (Config.isHorizontal()) {
            btnllp.topMargin = Config.dpiToPx(5.0f);
            btnllp.bottomMargin = Config.dpiToPx(5.0f);
        } else {
            btnllp.topMargin = Config.dpiToPx(5.0f);
            btnllp.bottomMargin = Config.dpiToPx(13.0f);
        }
        btnll.setLayoutParams(btnllp);

        TextView msgView = new TextView(context);
        RelativeLayout.LayoutParams msgvlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgvlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        msgView.setText(mTipContent);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(TIP_TEXT_SIZE));
        msgView.setTextColor(0xffd6d5d5);
        msgView.setGravity(Gravity.CENTER);
        msgView.setLayoutParams(msgvlp);

        TextView colseBtn = new TextView(context);
        RelativeLayout.LayoutParams msglp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msglp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        colseBtn.setText(mCloseText);
        colseBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(CLOSE_BTN_TEXT_SIZE));
        colseBtn.setTextColor(0xff448aca);
        colseBtn.setLayoutParams(msglp1);
        colseBtn.setOnClickListener(mOnClick);
        // Kept so that mOnClick can recognise the close text by identity.
        mCloseButton = colseBtn;

        btnll.addView(msgView);
        btnll.addView(colseBtn);

        ll.addView(twoll);
        ll.addView(btnll);
        view.addView(ll);
        if(mDialog != null){
            mDialog.setContentView(view);
        }
    }

    /**
     * Can run twice on one dismiss (from the listener and from dismiss()); the second run only
     * repeats the null assignment and an empty message removal.
     */
    private void clearVal(){
        mDialog = null;
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Acts only when a dialog exists and is hidden. It clears any stale message before arming a
     * new one, so the banner closes mDismissDialogTime after this call, e.g. 5000 ms with the
     * default.
     */
    public void show(){
        if(mDialog != null && !mDialog.isShowing()){
            mDialog.show();
            if(handler != null){
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(MSG_DISMISS_SWITCH_ACCOUNT_DIALOG,mDismissDialogTime);
            }
        }
    }

    /**
     * mDialog.dismiss() fires the dismiss listener, which already calls clearVal; the explicit
     * call afterwards covers the same state. The log line is written even when nothing is showing.
     */
    public void dismiss(){
        LogUtil.i("关闭防沉迷提示弹窗");
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
            clearVal();
        }
    }
    /**
     * Looks up the platform status_bar_height dimension by name and returns it in pixels, or 0
     * when the resource id is not found.
     */
    public int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static class Builder{
        Context context;
        String content;
        String tip;
        String close;
        int disTime;
        public Builder context(Context context){
            this.context = context;
            return this;
        }
        public Builder content(String msg){
            this.content = msg;
            return this;
        }
        public Builder tip(String tip){
            this.tip = tip;
            return this;
        }
        public Builder closeText(String text){
            this.close = text;
            return this;
        }
        public Builder disTime(int dismissTime){
            this.disTime = dismissTime;
            return this;
        }
        /**
         * A null context throws. Null or empty texts fall back to the same defaults as the field
         * initialisers, and all values are assigned before initView, which reads them.
         */
        public ChenMiTipDialog build(){
            if (context == null) {
                throw new IllegalStateException("MainHost is empty or invalid");
            }
            ChenMiTipDialog dialog = new ChenMiTipDialog(context);
            if(TextUtils.isEmpty(content)){
                content = "根据国家相关政策规定，未成年人（未满18岁）" +
                        "在晚22：00至早8：00之间无法进行游戏，请您合理安排游戏时间。";
            }
            if(TextUtils.isEmpty(tip)){
                tip = "还有10分钟即将下线";
            }
            if(TextUtils.isEmpty(close)){
                close = "知道了";
            }
            dialog.mCloseText = close;
            dialog.mTipContent = tip;
            dialog.mContent = content;
            // A disTime that was never set (0) keeps the 5000 ms default.
            if (disTime > 0) {
                dialog.mDismissDialogTime = disTime;
            }
            dialog.initView(context);
            return dialog;
        }

    }
}
