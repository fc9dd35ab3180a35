/*
 * Supplies a menu entry's icon resource id and context-resolved label.
 */
package com.lorrero.myic.opentouch.views.model;

import android.content.Context;

public interface IMenuIconModel {
	public int getIcon();
	public String getLabel(Context context);
}
