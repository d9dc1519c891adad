/*
 * Holds one process-wide hide flag through an eagerly created singleton. Each getter uses the flag
 * to pick between two asset file names or pay titles. ctrlVisiable applies the same flag to a
 * view's visibility.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.view.View;

/**
 *	隐藏界面logo控制类
 */
public class LogoHideManager {

	/**
	 * Volatile, so a setHide call on one thread is seen by getters on other threads.
	 */
	private volatile static boolean SIsNeedHide;
	private static LogoHideManager SInstance = new LogoHideManager();

	private LogoHideManager(){}

	public static LogoHideManager getInstance(){
		return SInstance;
	}

	public void setHide(boolean isNeedHide){
		SIsNeedHide = isNeedHide;
	}
	
	// 绑定
	public String getLoginViewBindTitlePNG(){
		String str = "base_login_title_bind.png";
		if (SIsNeedHide)
			str = "base_login_title_bind2.png";
		return str;
	}

	//登录
	public String getLoginViewLoginTitlePNG(){
		String str = "base_login_title_login.png";
		if (SIsNeedHide)
			str = "base_login_title_login2.png";
		return str;
	}

	//注册
	public String getLoginViewRegTitlePNG(){
		String str = "base_login_title_reg.png";
		if (SIsNeedHide)
			str = "base_login_title_reg2.png";
		return str;
	}
	
	//加载提示文字
	public String getLoginViewLoadingTxtPNG(){
		String str = "base_login_loading_text.png";
		if (SIsNeedHide)
			str = "base_login_loading_text2.png";
		return str;
	}
	
	// 控制显示与否
	public void ctrlVisiable(View view){
		if (view != null)
			view.setVisibility(SIsNeedHide? View.INVISIBLE: View.VISIBLE);
	}
	
	// 查看是否需要隐藏
	public boolean isNeedHide(){
		return SIsNeedHide;
	}
	
	public String getPayViewTitleTxt(){
		// When hidden, the title drops its leading prefix and shows only the generic recharge
		// title.
		String str = "示例游戏充值";
		if (SIsNeedHide)
			str = "游戏充值";
		return str;
	}
}
