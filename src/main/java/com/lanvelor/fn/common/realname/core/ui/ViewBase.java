/*
 * Base for objects that build and own an Android view: subclasses supply it through getView, and
 * setId and setVisibility forward to it, doing nothing while it is null. release drops the context
 * and the tag.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.content.Context;
import android.view.View;

public abstract class ViewBase {
	protected Context context = null;
	protected Object userTag = null;
	public ViewBase(Context context) { 
		this.context = context;
	}

	public abstract View getView();

	public void setId(int id){
		if ( getView() != null ) getView().setId(id);
	}

	public void setVisibility(int visibility){
		if ( getView() != null ) getView().setVisibility(visibility);
	}

	public void release() {
		context = null;
		userTag = null;
	}
	
	public void onAnimStart(){}
	public void onAnimEnd(){}
	
	public void setTag(Object obj){ this.userTag = obj; } 
	public Object getTag(){ return userTag; }
}
