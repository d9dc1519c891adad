/*
 * Builds a titled panel inside the inherited layoutAll: a RelativeLayout frame sized by
 * orientation and screen, holding a centered title, a back button at the top left, and a vertical
 * content area below them. The static size constants are in dp and are read at construction, so
 * changing them affects only frames built afterwards; ViewLoading reuses the frame sizes.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带标题的界面框架
 */
class ViewFrame extends ViewLoadingBase {
	public static final int ID_BASE = 0x06000000;
	/**
	 * Set on layoutContent so that code holding the panel can find the content area by id.
	 */
	public static int ID_BASE_CONTENT 	= ID_BASE + 1;

	/**
	 * 标题距边线距离
	 */
	public static int TITLE_TOP 	= 15;
	/**
	 * 标题的高度
	 */
	public static int TITLE_HEIGTH = 24;
	public static int TITLE_BOTTOM = 15;
	/**
	 * 返回按钮的宽高
	 */
	public static int BTN_BACK_SIZE = 20;
	
	public static int FRAME_WIDTH_LANDSCAPE = 380;
	public static int FRAME_HEIGHT_LANDSCAPE = 280;

	public static int FRAME_WIDTH_PORTRAIL = 340;
	public static int FRAME_HEIGHT_PORTRAIL = 280;

	public static int TOP_LINE_HEIGHT = 3;
	/**
	 * These are per-instance because landscape frames widen them to 25dp in the constructor,
	 * before the back button and the content padding read them.
	 */
	public int FRAME_PADDING_LEFT = 15;
	public int FRAME_PADDING_RIGHT = 15;
	public int FRAME_PADDING_BOTTOM = 15;
	
	final ViewGroup layoutFrame;
	final TextView tvTitle;
	final ImageButton btnBack;
	
	final LinearLayout layoutContent; //中间系统提供的可用容器
	

	protected final String TITLE_LOGIN;
	protected final String TITLE_REG;
	protected final String TITLE_BIND;
	
	protected ViewFrame(Context context) {
		super(context);
		
		Config.init(context);

		// Fetched once per frame from LogoHideManager; later changes there are not seen by this
		// frame.
		TITLE_LOGIN = LogoHideManager.getInstance().getLoginViewLoginTitlePNG();
		TITLE_REG = LogoHideManager.getInstance().getLoginViewRegTitlePNG();
		TITLE_BIND = LogoHideManager.getInstance().getLoginViewBindTitlePNG();
		
		RelativeLayout frameLayout = new RelativeLayout(context) {
			
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return super.onTouchEvent(event);
			}
			
		};
		FrameLayout.LayoutParams lpRoot = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		lpRoot.gravity = Gravity.CENTER;
		// Landscape gets 380×280dp; portrait gets 340×280dp, with the width first kept 20dp
		// narrower than the screen.
		if ( Config.screenWidth > Config.screenHeight ) { //横屏
			lpRoot.width = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
			lpRoot.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);
			FRAME_PADDING_LEFT = 25;
			FRAME_PADDING_RIGHT = 25;
		} else {
			lpRoot.width = Config.dpiToPx(FRAME_WIDTH_PORTRAIL);
			lpRoot.height = Config.dpiToPx(FRAME_HEIGHT_PORTRAIL);
			if ( lpRoot.width > Config.screenWidth - Config.dpiToPx(20) ) lpRoot.width = Config.screenWidth - Config.dpiToPx(20);
		}
		
		// Both orientations are then capped at the screen size minus 10dp per side, so a short
		// landscape screen can also reduce the height.
		int screenWidth = Config.screenWidth - Config.dpiToPx(10) * 2;
		int screenHeight = Config.screenHeight - Config.dpiToPx(10) * 2;
		if ( lpRoot.width > screenWidth ) lpRoot.width = screenWidth;
		if ( lpRoot.height > screenHeight ) lpRoot.height = screenHeight;
		frameLayout.setLayoutParams(lpRoot);
		frameLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutAll.addView(frameLayout);
		this.layoutFrame = frameLayout;
		

		
		TextView tvTitle = new TextView(context);
		tvTitle.setText("");
		tvTitle.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lpTitle.height = Config.dpiToPx(TITLE_HEIGTH);
		lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The title top is TITLE_TOP + TOP_LINE_HEIGHT, which is 15 + 3 = 18dp with the defaults,
		// and its height is 24dp.
		lpTitle.topMargin = Config.dpiToPx(TITLE_TOP + TOP_LINE_HEIGHT);
		tvTitle.setLayoutParams(lpTitle);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		tvTitle.setTextColor(Color.WHITE);
		this.tvTitle = tvTitle;
		ViewGroup viewGroup = (RelativeLayout)layoutFrame;
		viewGroup.addView(this.tvTitle);
		
		
		ImageButton btnBack = new ImageButton(context);
		btnBack.setImageDrawable(Config.getDrawable("base_login_btn_back.png","base_login_btn_back_pressed.png"));
		// Padding of 12dp on each side enlarges the touch area: the button is BTN_BACK_SIZE + 24 =
		// 44dp square, while the image stays 20dp.
		int p = Config.dpiToPx(12);//占住不可见范围 好使用
		btnBack.setPadding(p, p, p, p);
		RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lpBack.width = Config.dpiToPx(BTN_BACK_SIZE + 24);
		lpBack.height = Config.dpiToPx(BTN_BACK_SIZE + 24);
		lpBack.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The offsets cancel the padding: topMargin = 15 - 12 + (24 - 20) / 2 = 5dp, which puts
		// the image at 17dp, and leftMargin = FRAME_PADDING_LEFT - 12, so the image starts at the
		// 15dp or 25dp content edge.
		lpBack.topMargin = Config.dpiToPx(TITLE_TOP - 12 + (TITLE_HEIGTH - BTN_BACK_SIZE) / 2);
		lpBack.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT - 12);
		btnBack.setLayoutParams(lpBack);
		btnBack.setBackgroundDrawable(null);
		btnBack.setScaleType(ImageView.ScaleType.FIT_XY);
		this.btnBack = btnBack;
		
		viewGroup.addView(this.btnBack);
		
		
		LinearLayout layoutContent = new LinearLayout(context);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// Content starts below the title block, at TITLE_TOP + TITLE_HEIGTH + TITLE_BOTTOM = 54dp
		// by default, and fills the rest of the frame.
		lpContent.topMargin = Config.dpiToPx(TITLE_TOP + TITLE_HEIGTH + TITLE_BOTTOM);
		layoutContent.setLayoutParams(lpContent);
		layoutContent.setPadding(Config.dpiToPx(FRAME_PADDING_LEFT), 0, Config.dpiToPx(FRAME_PADDING_RIGHT), 0);
		this.layoutContent = layoutContent;
		this.layoutContent.setId(ID_BASE_CONTENT);
		
		viewGroup.addView(this.layoutContent);
	}
	
	
	/**
	 * Replaces the title text with an image sized by Config for a TITLE_HEIGTH-dp height; only the
	 * width and height of the existing layout params change, so the RelativeLayout rules and the
	 * top margin stay.
	 */
	void setTitleImage(String pic){
		Drawable draw = Config.getDrawable(pic);
		LinearLayout.LayoutParams lp = Config.getLinearLayoutParamsFitHeightDpi(draw, TITLE_HEIGTH);
		tvTitle.getLayoutParams().width = lp.width;
		tvTitle.getLayoutParams().height = lp.height;
		tvTitle.setBackgroundDrawable(draw);
	}
	
	/**
	 * Clicks anywhere on the 44dp back button area go to listener; the frame sets no listener
	 * itself.
	 */
	protected void setBackOnClickListener0(View.OnClickListener listener){
		btnBack.setOnClickListener(listener);
	}
}
