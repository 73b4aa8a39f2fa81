/*
 * Wraps a single Android Drawable object, not a numeric resource id, behind one getter and setter.
 * The field starts as null.
 */
package com.iflytek.zhdj.domain;

import android.graphics.drawable.Drawable;

public class VisitModelBannerBean {
	
	
	private Drawable thismDrawableIds;

	public Drawable getThismDrawableIds() {
		return thismDrawableIds;
	}

	public void setThismDrawableIds(Drawable thismDrawableIds) {
		this.thismDrawableIds = thismDrawableIds;
	}

	
}
