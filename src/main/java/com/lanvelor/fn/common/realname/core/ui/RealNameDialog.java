/*
 * Builds and runs a self-contained real-name verification dialog (title "实名认证", "Real-name
 * verification") whose whole view tree is created in code, with no XML layout. The constructor
 * builds the dialog and its views: a title bar, name and ID-number input rows, a Save button, a
 * notice strip and a loading overlay, placed by fixed view ids. The host calls setType and
 * setFrom, registers an OnRealNameListener and then calls show(). Save passes the trimmed inputs
 * to the listener, which can call showLoading and hideLoading while it verifies. Dismissal runs
 * release(), which clears the dialog, context and listener, so each instance is shown once.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.fn.common.realname.core.RealNameControl;
import com.lanvelor.fn.common.realname.utils.LogUtil;

public class RealNameDialog {
	/**
	 * Width in dp for landscape screens, used by initDialogSize when the screen is wider than it
	 * is tall; the portrait counterpart is width_portrail.
	 */
	private final int width_landscape = 450;
	private final int height_landscape = 300;

	private final int width_portrail = 341;
	private final int height_protrail = 340;

	/**
	 * Fixed view ids that the RelativeLayout BELOW rules rely on; each one must stay distinct
	 * among siblings in the same RelativeLayout, or the rows will stack incorrectly.
	 */
	private final int titleContent_id = 9997;
	private final int title_id = 9998;
	private final int saveBtn_id = 9999;    
	private final int nameInput_id = 10000;
	private final int idInput_id = 10001;
	private final int main_id = 10003;

	private final int divideline_id = 10002;

	/**
	 * Id of the ID-format hint line; the Save button is placed below it.
	 */
	private final int id_tip_id = 1003;
	private Dialog dialog;
	private Context context;

	private FrameLayout layoutAll;

	private RelativeLayout layoutMain;
	private RelativeLayout layoutContent;

	private TextView closeBtn = null;
	/**
	 * Public so callers can read or prefill the inputs directly; both fields are assigned in
	 * initNameInput and initIdInput during construction.
	 */
	public EditText nameEdit = null;
	public EditText idEdit = null;
	private Button saveBtn = null;

	private TextView mHintText;

	private String title = "实名认证";
	private String mainText = "根据国家相关政策规定，需要完善你的身份信息，否则将影响正常游戏。";

	private OnRealNameListener mOnRealNameListener;
	private ViewLoading mLoadingView = null;
	/**
	 * Guards showLoading and hideLoading so repeated calls do not toggle the buttons twice; it is
	 * also checked by the back-press callback.
	 */
	private boolean isShowingLoading = false;

	/**
	 * Only 1 or 2 are ever stored; see setType for how each value changes cancelability.
	 */
	private int type = 1;
	/**
	 * Entry point tag, restricted by setFrom to a fixed set of values; it defaults to "login".
	 */
	private String from = "login";

	/**
	 * Builds the dialog and every view right away, so the context must be able to host a dialog
	 * when the object is created.
	 */
	public RealNameDialog(Context context) {
		this.context = context;
		init();
	}
	
	private void init() {
		// The back-press callback does nothing in either branch, so the back key never closes the
		// dialog through this path.
		dialog = SdkDialog.getDialog(context, new SdkDialog.OnBackPressedCallback() {

			@Override
			public void onBackPressed() {
				if (isShowingLoading) {

				} else {

				}
			}
		});

		// The dialog starts as non-cancelable; only setType(1) allows it to be cancelled by an
		// outside touch or a cancel.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		initView();
		// Must follow initView, because layoutAll is created there and is null before that call.
		dialog.setContentView(layoutAll);
		
		dialog.setOnCancelListener(cancelListener);
		// Dismissal always ends in release(), which nulls the dialog, so show() becomes a no-op
		// afterwards and a new instance is needed to show the dialog again.
		dialog.setOnDismissListener(dismissListener);
	}
	
	private void initView() {
		// Each time the window gains focus, it is widened to full width with wrap-content height;
		// the centered layoutContent inside keeps the width computed in initDialogSize.
		layoutAll = new FrameLayout(context) {
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);

				if (hasFocus && dialog != null) {
					WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
					params.width = LayoutParams.MATCH_PARENT;
					params.height = LayoutParams.WRAP_CONTENT;
					dialog.getWindow().setAttributes(params);
				}
			}
		};

		layoutContent = new RelativeLayout(context);
		
		// The order matters: layoutContent must exist first, and the title, main and tips sections
		// are chained by BELOW rules on divideline_id and main_id. The loading view is added last
		// so it draws above the others.
		initDialogSize();	//  设置dialog尺寸
		initConner();		//  设置dialog圆角
		initTitle();		//  初始化标题
		initMainView();		//	初始化主界面
		initContentTips();	//	初始化底部提示
		initLoadingView();	//	加载画面
	}

	/**
	 * Centers layoutContent in layoutAll and picks its width by orientation, then clamps it to the
	 * screen width minus a 10 dp margin on each side.
	 */
	private void initDialogSize() {
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		int maxW = Config.screenWidth - Config.dpiToPx(10) * 2;
		int maxH = Config.screenHeight - Config.dpiToPx(10) * 2;

		// Example: on a portrait screen, 341 is passed through Config.dpiToPx; if that yields 1023
		// px on a 1000 px-wide screen and dpiToPx(10) is 30, then maxW = 1000 − 60 = 940 and the
		// width is clamped to 940.
		layoutParams.width = Config.dpiToPx(Config.screenWidth > Config.screenHeight ? width_landscape : width_portrail);

		if (layoutParams.width > maxW) layoutParams.width = maxW;
		if (layoutParams.height > maxH) layoutParams.height = maxH;

		layoutAll.addView(layoutContent, layoutParams);
	}
	
	private void initConner() {
		// A white GradientDrawable with rounded corners gives the content panel its card look.
		int conner = Config.dpiToPx(5);

		GradientDrawable rectBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
		rectBg.setCornerRadius(conner);
		layoutContent.setBackgroundDrawable(rectBg);
	}

	/**
	 * The title bar is a RelativeLayout holding a centered bold title and a right-aligned "稍后认证"
	 * ("verify later") button. It gets title_id so the divider can sit directly below it.
	 */
	private void initTitle() {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setId(title_id);

		TextView titleText = new TextView(context);
		titleText.setId(titleContent_id);
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		titleText.setText(title);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.setMargins( Config.dpiToPx(10), Config.dpiToPx(10), Config.dpiToPx(10), Config.dpiToPx(10));
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		relativeLayout.addView(titleText, titleParams);

		closeBtn = new TextView(context);
		closeBtn.setPadding(Config.dpiToPx(7), Config.dpiToPx(7), 0, Config.dpiToPx(7));  
		// The close button and the Save button share the onClick listener, which tells them apart
		// by reference.
		closeBtn.setOnClickListener(onClick);
		closeBtn.setTextColor(Color.GRAY);
		closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
		closeBtn.setText("稍后认证");
		closeBtn.setGravity(Gravity.CENTER);
		closeBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.setMargins(0, Config.dpiToPx(15), Config.dpiToPx(20), 0);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		relativeLayout.addView(closeBtn, closeParams);

		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutContent.addView(relativeLayout, titleBarParams);

		// A 1 dp grey line below the title bar; the main section anchors to its id.
		View divideline = new View(context);
		divideline.setId(divideline_id);
		RelativeLayout.LayoutParams divideParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		divideParams.height = Config.dpiToPx(1);
		divideParams.addRule(RelativeLayout.BELOW, title_id);
		divideline.setBackgroundColor(0xffd9d9d9);
		layoutContent.addView(divideline, divideParams);
	}

	/**
	 * The main section holds the name row, the ID row, the hint line and the Save button, stacked
	 * by BELOW rules on their own ids. It gets main_id so the tips strip can follow it.
	 */
	private void initMainView() {
		layoutMain = new RelativeLayout(context);
		layoutMain.setId(main_id);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, divideline_id);
		layoutContent.addView(layoutMain, params);

		initNameInput();
		initIdInput();
		initSaveBtn();
	}
	
	/**
	 * A grey rounded strip below the main section, showing a notice icon and the mainText policy
	 * message with 20 dp of padding.
	 */
	private void initContentTips() {
		LinearLayout contentTips = new LinearLayout(context);
		contentTips.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable rectBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xffe6e5e5, 0xffe6e5e5 });
		rectBg.setCornerRadius(Config.dpiToPx(5));
		contentTips.setBackgroundDrawable(rectBg);

		ImageView iconImg = new ImageView(context);
		iconImg.setImageDrawable(Config.getDrawable("pay_real_name_notice.png"));
		iconImg.setPadding(Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.width = Config.dpiToPx(25);
		iconParams.height = Config.dpiToPx(25);
		iconParams.rightMargin = Config.dpiToPx(6);
		contentTips.addView(iconImg, iconParams);

		TextView contentText = new TextView(context);
		contentText.setTextColor(0xffa7a3a3);
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		contentText.setText(mainText);
		contentText.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentTips.addView(contentText, textParams);

		RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentTips.setPadding(Config.dpiToPx(20), Config.dpiToPx(20), Config.dpiToPx(20), Config.dpiToPx(20));
		tipsParams.addRule(RelativeLayout.BELOW, main_id);
		layoutContent.addView(contentTips, tipsParams);
	}

	@SuppressLint("ResourceType")
	private void initNameInput() {
		LinearLayout name_ll = new LinearLayout(context);
		name_ll.setId(nameInput_id);
		name_ll.setBackgroundDrawable(getEditTextDrawable());

		ImageView usernameImg = new ImageView(context);
		usernameImg.setImageDrawable(Config.getDrawable("pay_real_name_username.png"));
		usernameImg.setPadding(Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3));
		LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pictureParams.width = Config.dpiToPx(30);
		pictureParams.height = Config.dpiToPx(30);
		pictureParams.setMargins(Config.dpiToPx(6), Config.dpiToPx(3), Config.dpiToPx(6), Config.dpiToPx(3));
		name_ll.addView(usernameImg, pictureParams);

		// This local variable shadows the field; the anonymous listeners capture the local, and
		// the field is assigned further down so doSave can read it.
		EditText nameEdit = new EditText(context);
		nameEdit.setPadding(0, Config.dpiToPx(6), 0,  Config.dpiToPx(6));
		nameEdit.setTextColor(0xff000000);
		nameEdit.setHintTextColor(0xffa9a9a9);
		nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
		nameEdit.setHint("请输入真实姓名");
		nameEdit.setBackgroundColor(Color.WHITE);
		nameEdit.setSingleLine(true);
		nameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The row's state-list background keys on the row's own focused state, while focus
				// lands on the child EditText, so the listener swaps the row's background directly
				// to show an orange or grey border.
				name_ll.setBackgroundDrawable(getFocusedDrawable(hasFocus));
			}
		});

		// Zero width with weight 1 lets the EditText take all the space left between the two 30 dp
		// icons.
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		editParams.weight = 1f;
		editParams.setMargins(0, Config.dpiToPx(1), 0, Config.dpiToPx(1));
		this.nameEdit = nameEdit;
		name_ll.addView(nameEdit, editParams);

		final ImageView cleanTips = new ImageView(context);
		// INVISIBLE rather than GONE keeps the icon's 30 dp slot reserved, so the EditText width
		// does not jump as text appears or clears.
		cleanTips.setVisibility(View.INVISIBLE);
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.i("===================" + s.length());
				// The clear icon is visible only while the field holds at least one character.
				if (s.toString().length() > 0) {
					cleanTips.setVisibility(View.VISIBLE);
				} else {
					cleanTips.setVisibility(View.INVISIBLE);
				}
			}
		});
		cleanTips.setImageDrawable(Config.getDrawable("pay_real_name_reset.png"));
		cleanTips.setPadding(Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3));
		cleanTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides the clear icon again.
				nameEdit.setText("");
			}
		});

		LinearLayout.LayoutParams cleanParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cleanParams.width = Config.dpiToPx(30);
		cleanParams.height = Config.dpiToPx(30);
		cleanParams.setMargins(Config.dpiToPx(6), Config.dpiToPx(3), Config.dpiToPx(6), Config.dpiToPx(3));
		name_ll.addView(cleanTips, cleanParams);

		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(Config.dpiToPx(20), Config.dpiToPx(20), Config.dpiToPx(20), 0);
		layoutMain.addView(name_ll, rowParams);
	}

	/**
	 * Builds a new white background with a thin stroke, orange (0xffff7800) when hasFocus is true
	 * and grey (0xffababab) otherwise. A fresh drawable is created on every focus change.
	 */
	private Drawable getFocusedDrawable(boolean hasFocus) {
			GradientDrawable drawableFocused;
			int stroke;
			int strokeColor;
			if (hasFocus) {
				drawableFocused = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
				stroke = Config.dpiToPx(0.4f);
				strokeColor = 0xffff7800;
				drawableFocused.setStroke(stroke, strokeColor);
			} else {
				drawableFocused = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
				stroke = Config.dpiToPx(0.4f);
				strokeColor = 0xffababab;
				drawableFocused.setStroke(stroke, strokeColor);
		}

		return drawableFocused;
	}

	@SuppressLint("ResourceType")
	private void initIdInput() {
		LinearLayout id_ll = new LinearLayout(context);
		id_ll.setId(idInput_id);
		id_ll.setBackgroundDrawable(getEditTextDrawable());

		ImageView usernameImg = new ImageView(context);
		usernameImg.setImageDrawable(Config.getDrawable("pay_real_name_shengfen.png"));
		usernameImg.setPadding(Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3));
		LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pictureParams.width = Config.dpiToPx(30);
		pictureParams.height = Config.dpiToPx(30);
		pictureParams.setMargins(Config.dpiToPx(6), Config.dpiToPx(3), Config.dpiToPx(6), Config.dpiToPx(3));
		id_ll.addView(usernameImg, pictureParams);

		EditText idEdit = new EditText(context);
		idEdit.setPadding(0, Config.dpiToPx(6), 0, Config.dpiToPx(6));
		idEdit.setTextColor(0xff000000);
		idEdit.setHintTextColor(0xffa9a9a9);
		idEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
		idEdit.setHint("请输入身份证号码");
		idEdit.setBackgroundColor(Color.WHITE);
		idEdit.setSingleLine(true);
		idEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		idEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				id_ll.setBackgroundDrawable(getFocusedDrawable(hasFocus));
			}
		});

		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		editParams.weight = 1f;
		editParams.setMargins(0, Config.dpiToPx(1), 0, Config.dpiToPx(1));
		this.idEdit = idEdit;
		id_ll.addView(idEdit, editParams);

		final ImageView cleanTips = new ImageView(context);
		cleanTips.setVisibility(View.INVISIBLE);
		idEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.i("===================" + s.length());
				if (s.toString().length() > 0) {
					cleanTips.setVisibility(View.VISIBLE);
				} else {
					cleanTips.setVisibility(View.INVISIBLE);
				}
			}
		});
		cleanTips.setImageDrawable(Config.getDrawable("pay_real_name_reset.png"));
		cleanTips.setPadding(Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3), Config.dpiToPx(3));
		cleanTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				idEdit.setText("");
			}
		});

		LinearLayout.LayoutParams cleanParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cleanParams.width = Config.dpiToPx(30);
		cleanParams.height = Config.dpiToPx(30);
		cleanParams.setMargins(Config.dpiToPx(6), Config.dpiToPx(3), Config.dpiToPx(6), Config.dpiToPx(3));
		id_ll.addView(cleanTips, cleanParams);

		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(Config.dpiToPx(20), Config.dpiToPx(12), Config.dpiToPx(20), Config.dpiToPx(0));
		rowParams.addRule(RelativeLayout.BELOW, nameInput_id);
		layoutMain.addView(id_ll, rowParams);

		//	guide change
		mHintText = new TextView(context);
		mHintText.setId(id_tip_id);
		mHintText.setTextColor(0xffa9a9a9);
		mHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		// The sample number is only display text in the hint line; nothing in this class checks
		// input against it.
		mHintText.setText("身份证格式如：110101199001011237");

		RelativeLayout.LayoutParams mHintParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mHintParams.setMargins(Config.dpiToPx(20.0f), Config.dpiToPx(8.0f), Config.dpiToPx(20.0f), Config.dpiToPx(12.0f));
		mHintParams.addRule(RelativeLayout.BELOW, idInput_id);
		layoutMain.addView(mHintText, mHintParams);

		// The chain dereferences getConfig() and mAuthInfo directly, so both must be non-null when
		// the dialog is built. Any guideChange value other than 1 removes the hint line from the
		// layout.
		if (RealNameControl.getInstance().getConfig().mAuthInfo.guideChange != 1) {
			mHintText.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the full-width, 45 dp-tall orange Save button, placed below the hint line's
	 * id_tip_id.
	 */
	private void initSaveBtn() {
		Button saveBtn = new Button(context);
		saveBtn.setId(saveBtn_id);
	    saveBtn.setTextColor(Color.WHITE);
	    saveBtn.setText("保存");
	    saveBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));

	    GradientDrawable bgDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffff7800, 0xffff7800});
	    GradientDrawable bgDrawable2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffe66c00, 0xffe66c00});
	    bgDrawable.setCornerRadius(Config.dpiToPx(3));
	    bgDrawable2.setCornerRadius(Config.dpiToPx(3));
	    // Config.getDrawable combines the base orange with the darker 0xffe66c00 variant into a
	    // single background.
	    saveBtn.setBackgroundDrawable(Config.getDrawable(bgDrawable, bgDrawable2));

	    this.saveBtn = saveBtn;//保存    
	    this.saveBtn.setOnClickListener(onClick);
	    RelativeLayout.LayoutParams saveParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(45));
	    // This anchors to the hint line even when the hint is GONE, so the hint must be added to
	    // layoutMain before the button's rule is resolved.
	    saveParams.addRule(RelativeLayout.BELOW, id_tip_id);
	    saveParams.setMargins(Config.dpiToPx(20), Config.dpiToPx(12), Config.dpiToPx(20), Config.dpiToPx(12));
	    layoutMain.addView(saveBtn, saveParams);
	}
	
	/**
	 * Adds the loading view centered in layoutContent; it is added after all other sections, so it
	 * sits on top of them.
	 */
	private void initLoadingView() {
		mLoadingView = new ViewLoading(context);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		loadingParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutContent.addView(mLoadingView.getView(), loadingParams);
	}

	/**
	 * Type 1 makes the dialog cancelable by an outside touch and shows the close button. Type 2
	 * locks it and hides the close button while keeping its space. Any other value changes
	 * nothing. After release(), dialog is null, so the field may update but the dialog is left
	 * untouched.
	 */
	public void setType(int type) {
		if (type == 1 || type == 2) {
			this.type = type;
		}
		
		if (type == 1) {
			if (dialog != null) {
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				closeBtn.setVisibility(View.VISIBLE);
			}
		} else if (type == 2) {
			if (dialog != null) {
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				closeBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Initial row background: a state list with an orange stroke when the row is focused and a
	 * grey stroke otherwise. It is replaced by getFocusedDrawable once the EditText's focus
	 * changes.
	 */
	private Drawable getEditTextDrawable() {
		GradientDrawable drawableFocused = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
		GradientDrawable drawableUn = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
		drawableFocused.setStroke(Config.dpiToPx(0.4f), 0xffff7800);
		drawableUn.setStroke(Config.dpiToPx(0.4f), 0xffababab);
		return getDrawable(drawableFocused, drawableUn);
	}

	/**
	 * The unfocused entry uses the negated state_focused attribute, so it matches whenever the
	 * focused state is absent.
	 */
	private Drawable getDrawable(Drawable drawableFocused, Drawable drawableUn) {
		StateListDrawable bgDrawable = new StateListDrawable();
		bgDrawable.addState(new int[]{android.R.attr.state_focused}, drawableFocused);
		bgDrawable.addState(new int[]{-android.R.attr.state_focused}, drawableUn);
		return bgDrawable;
	}
	
	public void show() {
		// Does nothing once release() has nulled the dialog.
		if (dialog != null && layoutAll != null) dialog.show();
	}
	
	public void dismiss() {
		// Dismissing triggers dismissListener, which releases this instance.
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
	}
	
	/**
	 * Hides the loading view and drops the dialog, context and listener. It runs from the dismiss
	 * listener, so callbacks that arrive later find a null listener and do nothing.
	 */
	protected void release() {
		if (mLoadingView != null) {
			mLoadingView.hide();
			mLoadingView = null;
		}
		mOnRealNameListener = null;
		
		dialog = null;
		context = null;
	}
	
	public Context getContext() {
		return context;
	}

	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			release();
		}
	};

	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// Runs only for a real cancel, such as an outside touch once setType(1) allows it; the
			// listener's onCancel is then called, and the dismissal that follows releases this
			// instance.
			if (mOnRealNameListener != null) mOnRealNameListener.onCancel();
		}
	};
	
	private void doClose() {
		if (mOnRealNameListener != null) mOnRealNameListener.onCancel();
	}
	
	private void doSave() {
		// Both inputs are trimmed but not checked here, so the listener can receive empty strings;
		// validation and the loading state are left to it.
		if (mOnRealNameListener != null) mOnRealNameListener.onClickSave(this, nameEdit.getText().toString().trim(), idEdit.getText().toString().trim());
	}
	
	public void setOnRealNameListener(OnRealNameListener listener) {
		this.mOnRealNameListener = listener;
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The close button first dismisses the dialog and then reports onCancel, while Save
			// leaves the dialog open so the listener can show loading or errors.
			if (v == closeBtn) {
				dismiss();
				doClose();
			} else if (v == saveBtn) {
				doSave();
			}
		}
	};

	/**
	 * 显示loading
	 */
	public void showLoading() {
		// Shows "验证中..." ("Verifying...") and disables both buttons, so the user cannot resubmit
		// or close the dialog during verification. A repeated call while loading is ignored.
		if (mLoadingView != null && !isShowingLoading) {
			mLoadingView.show("验证中...");
			closeBtn.setEnabled(false);
			saveBtn.setEnabled(false);
			isShowingLoading = true;
		}
	}

	/**
	 * 隐藏loading
	 */
	public void hideLoading() {
		// Undoes showLoading only if loading is currently shown, re-enabling both buttons.
		if (mLoadingView != null && isShowingLoading) {
			mLoadingView.hide();
			closeBtn.setEnabled(true);
			saveBtn.setEnabled(true);
			isShowingLoading = false;
		}
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		// Accepts only "assi", "login", "pay" or "accountset"; any other value, or null or empty,
		// keeps the previous value, for example setFrom("shop") leaves "login".
		if (!TextUtils.isEmpty(from) && ("assi".equals(from) || "login".equals(from) || "pay".equals(from) || "accountset".equals(from))) {
			this.from = from;
		}
	}

	/**
	 * onClickSave receives this dialog and the trimmed name and ID number. onCancel is called from
	 * both the close button and a dialog cancel.
	 */
	public interface OnRealNameListener {
		void onClickSave(RealNameDialog dialog, String name, String idcardNum);

		void onCancel();
	}
}
