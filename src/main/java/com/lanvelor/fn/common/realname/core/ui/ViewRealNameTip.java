/*
 * Builds a rounded white tip dialog in code, with no XML: a title bar with a hidden close control,
 * a divider, a message, a button area and a grey tip strip. All of them sit in one RelativeLayout
 * and are stacked with BELOW rules keyed on the numeric view ids held in the fields. The
 * constructor runs the init steps in a fixed order, and initButton must run before initBlank
 * because initBlank adds its view to the container initButton creates. switchMode chooses between
 * a single button and a two-button row with the tip strip. Every tappable view shares one listener
 * that routes taps to empty protected hooks, and the setters update both the stored text and the
 * live view.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lanvelor.fn.common.realname.core.RealNameControl;

public class ViewRealNameTip extends ViewBase {

    /**
     * Only these two values change anything in switchMode; any other value leaves the visibilities
     * as they are.
     */
    public static final int MODE_NO_BUTTON = 1;
    public static final int MODE_TWO_BUTTON = 2;

    /**
     * Root of the whole dialog and the view returned by getView; initTop gives it its rounded
     * background.
     */
    private RelativeLayout mLayoutAll;

    /**
     * Outer container for both button variants; the tip strip is placed below it through
     * btn_rl_id.
     */
    private RelativeLayout mButton_rl;

    private LinearLayout mTipsMessage_ll;

    private TextView mTitleTv;

    private TextView mMainTv;
    /**
     * Holds the inner two-button LinearLayout, not mButton_rl, so switchMode hides or shows only
     * that row while the container stays in the layout.
     */
    private View mBtnLayout;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    /**
     * The single-button variant; a tap on it is handled the same way as the cancel button.
     */
    private View mBlankView;
    /**
     * Stays null until initTitle runs, so setShowCloseBtn only works after construction.
     */
    private TextView mCloseBtn = null;

    /**
     * These ids only need to differ among mLayoutAll's children, because the BELOW rules look up
     * siblings by id.
     */
    private int title_id = 10002;
    private int main_id = 10004;

    private int divideline_id = 10005;

    private int btn_rl_id = 1006;

    /**
     * These defaults are read once while the views are built; afterwards only the setters change
     * what is shown.
     */
    private String title = "SMinsss";
    private String message = "您未填写真实姓名及身份证号码，无法充值。请先完善身份信息。您未填写真实姓名及身份证号码，无法充值。请先完善身份信息";
    private String cancelText = "我知道了";
    private String confirmText = "完善身份信息";

    private String mTipsContent = "温馨提示：填写身份信息后，成年玩家将不受防沉迷影响，可以自由游戏";

    public ViewRealNameTip(Context c) {
        super(c);
        initView();
    }

    /**
     * The order matters: initBlank dereferences mButton_rl, which is null until initButton has
     * run. The later BELOW rules also point at ids of views added earlier.
     */
    private void initView() {
        mLayoutAll = new RelativeLayout(context);
        initTop();
        initTitle();
        initMainText();
        initButton();
        initBlank();
        initContentTips();
    }

    /**
     * Two identical gradient colours give a flat white fill, so the drawable only adds the rounded
     * corners.
     */
    private void initTop() {
        int radius = Config.dpiToPx(5);
        int[] colors = new int[] { Color.WHITE, Color.WHITE };
        GradientDrawable backGD = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        backGD.setCornerRadius(radius);
        mLayoutAll.setBackgroundDrawable(backGD);
    }

    /**
     * Title and close control share a RelativeLayout, so the centred title keeps its place however
     * wide the close control is.
     */
    private void initTitle() {
        RelativeLayout top_rl = new RelativeLayout(context);
        top_rl.setId(title_id);

        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams layoutParams_title = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams_title.setMargins(Config.dpiToPx(12), Config.dpiToPx(12), Config.dpiToPx(12), Config.dpiToPx(12));
        layoutParams_title.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        top_rl.addView(tvTitle, layoutParams_title);
        mTitleTv = tvTitle;

        TextView tvClose = new TextView(context);
        tvClose.setPadding(Config.dpiToPx(7), Config.dpiToPx(7), 0, Config.dpiToPx(7));
        tvClose.setOnClickListener(mOnClick);
        tvClose.setTextColor(Color.GRAY);
        tvClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        // The close control's text is RealNameControl's tip at index 0, rendered as HTML.
        tvClose.setText(Html.fromHtml(RealNameControl.getInstance().getTipByIndex(0)));
        tvClose.setGravity(Gravity.CENTER);
        tvClose.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams layoutParams_close = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams_close.setMargins(0, Config.dpiToPx(15), Config.dpiToPx(20), 0);
        layoutParams_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        top_rl.addView(tvClose, layoutParams_close);
        // INVISIBLE rather than GONE, so the close control keeps its space and toggling it never
        // changes the height of the title bar.
        tvClose.setVisibility(View.INVISIBLE);
        mCloseBtn = tvClose;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mLayoutAll.addView(top_rl, layoutParams);

        View divideline = new View(context);
        divideline.setId(divideline_id);
        LayoutParams diviline_params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The fixed height replaces the WRAP_CONTENT passed above, because an empty View has no
        // content to wrap and the divider should be a thin line.
        diviline_params.height = Config.dpiToPx(1);
        diviline_params.addRule(RelativeLayout.BELOW, title_id);

        divideline.setBackgroundColor(0xffB8B8B8);
        mLayoutAll.addView(divideline, diviline_params);
    }

    private void initMainText() {
        LinearLayout ll = new LinearLayout(context);
        ll.setId(main_id);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        TextView content_tv = new TextView(context);
        content_tv.setTextColor(Color.BLACK);
        content_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
        // Set as plain text here, while setMessage later parses its argument as HTML.
        content_tv.setText(message);
        mMainTv = content_tv;
        LinearLayout.LayoutParams content_pars = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ll.addView(content_tv, content_pars);

        RelativeLayout.LayoutParams layoutParams_content = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams_content.setMargins(Config.dpiToPx(24), Config.dpiToPx(24), Config.dpiToPx(24), Config.dpiToPx(24));
        // Anchored to the divider, not the title bar, so the message starts under the line.
        layoutParams_content.addRule(RelativeLayout.BELOW, divideline_id);

        mLayoutAll.addView(ll, layoutParams_content);
    }

    private void initButton() {
        mButton_rl = new RelativeLayout(context);
        mButton_rl.setId(btn_rl_id);

        LinearLayout buttonLy = new LinearLayout(context);
        buttonLy.setOrientation(LinearLayout.HORIZONTAL);

        int radius = Config.dpiToPx(2);
        int[] colors = new int[] { 0xffff7800, 0xffff7800 };
        GradientDrawable backGD = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        backGD.setCornerRadius(radius);

        TextView cancelBtn = new TextView(context);
        cancelBtn.setPadding(0, Config.dpiToPx(8), 0, Config.dpiToPx(8));
        cancelBtn.setBackgroundDrawable(backGD);
        cancelBtn.setText(cancelText);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextColor(Color.WHITE);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
        mCancelBtn = cancelBtn;
        mCancelBtn.setOnClickListener(mOnClick);

        // Zero width with weight 1 on both buttons splits the row equally after margins. With a
        // 372dp row and 72dp of total horizontal margin (24+12+12+24), each button gets (372-72)/2
        // = 150dp.
        LinearLayout.LayoutParams layoutParams_cancel = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams_cancel.setMargins(Config.dpiToPx(24), 0, Config.dpiToPx(12), Config.dpiToPx(24));
        layoutParams_cancel.weight = 1;
        buttonLy.addView(cancelBtn, layoutParams_cancel);

        int[] colors1 = new int[] { 0xff6495ed, 0xff6495ed };
        GradientDrawable backGD1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
        backGD1.setCornerRadius(radius);

        TextView confirmBtn = new TextView(context);
        confirmBtn.setPadding(0, Config.dpiToPx(8), 0, Config.dpiToPx(8));
        confirmBtn.setText(confirmText);
        confirmBtn.setBackgroundDrawable(backGD1);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
        mConfirmBtn = confirmBtn;
        mConfirmBtn.setOnClickListener(mOnClick);

        LinearLayout.LayoutParams layoutParams_confirm = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams_confirm.setMargins(Config.dpiToPx(12), 0, Config.dpiToPx(24), Config.dpiToPx(24));
        layoutParams_confirm.weight = 1;
        buttonLy.addView(confirmBtn, layoutParams_confirm);

        RelativeLayout.LayoutParams layoutParams_btnLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mButton_rl.addView(buttonLy, layoutParams_btnLayout);

        RelativeLayout.LayoutParams layoutParams_button = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // mButton_rl sits under the message block; mBtnLayout is then pointed at the inner row so
        // that switchMode acts on that row alone.
        layoutParams_button.addRule(RelativeLayout.BELOW, main_id);
        mBtnLayout = buttonLy;
        // Hidden at build time, and so is mBlankView, so neither button variant is visible until
        // switchMode is called.
        mBtnLayout.setVisibility(View.GONE);
        mLayoutAll.addView(mButton_rl, layoutParams_button);

    }

    private void initBlank() {
        int radius = Config.dpiToPx(2);

        int[] colors1 = new int[] { 0xffff7800, 0xffff7800 };
        GradientDrawable backGD1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
        backGD1.setCornerRadius(radius);

        TextView confirmBtn = new TextView(context);
        confirmBtn.setPadding(0, Config.dpiToPx(8), 0, Config.dpiToPx(8));
        confirmBtn.setBackgroundDrawable(backGD1);
        // A literal rather than cancelText, so setCancelText does not change this button's label.
        confirmBtn.setText("我知道了");
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
        mBlankView = confirmBtn;

        mBlankView.setVisibility(View.GONE);
        // The shared listener compares view identity, so this view must be the same object stored
        // in mBlankView.
        mBlankView.setOnClickListener(mOnClick);

        RelativeLayout.LayoutParams layoutParams_button = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams_button.setMargins(Config.dpiToPx(24), 0, Config.dpiToPx(24), Config.dpiToPx(24));
        layoutParams_button.addRule(RelativeLayout.BELOW, main_id);

        // Added into mButton_rl next to the two-button row; mButton_rl must already exist, which
        // initView's order ensures.
        mButton_rl.addView(confirmBtn, layoutParams_button);

    }

    private void initContentTips() {
        mTipsMessage_ll = new LinearLayout(context);
        mTipsMessage_ll.setOrientation(LinearLayout.HORIZONTAL);

        int radius = Config.dpiToPx(5);
        int[] colors = new int[] { 0xffe6e5e5, 0xffe6e5e5 };
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setCornerRadius(radius);
        mTipsMessage_ll.setBackgroundDrawable(drawable);

        ImageView imageView = new ImageView(context);
        // The icon is loaded by file name through Config.
        imageView.setImageDrawable(Config.getDrawable("pay_real_name_notice.png"));
        imageView.setPadding(Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3));
        LinearLayout.LayoutParams layoutParams_close = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A fixed square size replaces the WRAP_CONTENT given in the constructor, so the icon's
        // drawn size does not depend on the image's own dimensions.
        layoutParams_close.width = Config.dpiToPx(25);
        layoutParams_close.height = Config.dpiToPx(25);
        layoutParams_close.rightMargin = Config.dpiToPx(6);

        mTipsMessage_ll.addView(imageView, layoutParams_close);

        TextView tvTips = new TextView(context);
        tvTips.setTextColor(0xffa7a3a3);
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        tvTips.setText(mTipsContent);
        tvTips.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams content_pars = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mTipsMessage_ll.addView(tvTips, content_pars);

        RelativeLayout.LayoutParams layoutParams_content = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Inner padding on the strip itself, not margins, so the grey rounded background reaches
        // the edges of the dialog.
        mTipsMessage_ll.setPadding(Config.dpiToPx(24), Config.dpiToPx(18), Config.dpiToPx(24), Config.dpiToPx(18));
        // Placed under the button container, so it moves up or down as the buttons in that
        // container are shown or hidden.
        layoutParams_content.addRule(RelativeLayout.BELOW, btn_rl_id);

        mLayoutAll.addView(mTipsMessage_ll, layoutParams_content);
    }

    @Override
    public View getView() {
        return mLayoutAll;
    }

    /**
     * 切换模式
     * 
     * @param mode MODE_NO_BUTTON 或 MODE_TWO_BUTTON
     */
    public void switchMode(int mode) {
        // MODE_NO_BUTTON shows only the single button. MODE_TWO_BUTTON shows the two-button row
        // and the tip strip. Each mode hides the other mode's views so the two never overlap.
        switch (mode) {
        case MODE_NO_BUTTON:
            mBlankView.setVisibility(View.VISIBLE);
            mBtnLayout.setVisibility(View.GONE);
            mTipsMessage_ll.setVisibility(View.GONE);
            break;
        case MODE_TWO_BUTTON:
            mBlankView.setVisibility(View.GONE);
            mBtnLayout.setVisibility(View.VISIBLE);
            mTipsMessage_ll.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Each setter stores the new value and pushes it to its view at once; they rely on initView
     * having created the views in the constructor.
     */
    public void setTitle(String title) {
        this.title = title;
        mTitleTv.setText(title);
    }

    public void setMessage(String msg) {
        this.message = msg;
        // The message is parsed as HTML here, so markup in msg is rendered, unlike the plain
        // default text set in initMainText.
        mMainTv.setText(Html.fromHtml(msg));
    }

    public void setCancelText(String cancleText) {
        this.cancelText = cancleText;
        mCancelBtn.setText(cancleText);
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        mConfirmBtn.setText(confirmText);
    }

    /**
     * Toggles between VISIBLE and INVISIBLE only, so the title bar keeps its height either way.
     */
    public void setShowCloseBtn(boolean isShow) {
        mCloseBtn.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A field initializer runs after super(c) returns and before the constructor body, so this
     * listener is already assigned when initView attaches it to the views.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Identity checks against the stored views; a view that matches none of them is
            // ignored.
            if (mCloseBtn == v) {
                onClickClosetButton();
            } else if (mCancelBtn == v) {
                onClickCancelButton();
            } else if (mConfirmBtn == v) {
                onClickConfirmButton();
            } else if (mBlankView == v) {
                onClickCancelButton();
            }

        }
    };

    /**
     * These hooks do nothing here; a subclass overrides them to react to taps. The cancel hook
     * receives taps from both the cancel button and the single button.
     */
    protected void onClickCancelButton() {
    }

    protected void onClickConfirmButton() {
    }

    /**
     * Called only from the close control, which is invisible until setShowCloseBtn(true) is
     * called.
     */
    protected void onClickClosetButton() {

    }
}
