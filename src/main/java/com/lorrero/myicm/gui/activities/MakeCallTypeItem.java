/*
 * Menu entry model for choosing how a call is made, pairing one of the TYPE_ constants with an
 * icon and a label given either as a string resource id or as literal text.
 */
package com.lorrero.myicm.gui.activities;

import android.content.Context;

import com.lorrero.myic.opentouch.views.model.IMenuIconModel;

import java.io.Serializable;

// Class is used as data model for menu dialog

public class MakeCallTypeItem implements IMenuIconModel, Serializable {

 	private static final long serialVersionUID = -3583234607730389421L;
 	public static final int TYPE_NONE = 0;
	public static final int TYPE_PRIVATE_CALL = 1;
	public static final int TYPE_DIAL_FROM = 2;
	public static final int TYPE_MAIN_DEVICE = 3;

	private int m_type;
	private int m_makeCallTypeId;
	private int m_iconId;
	private String m_makeCallType;

	public MakeCallTypeItem(int type, int makeCallTypeId, int iconId) {
		m_type = type;
		m_makeCallTypeId = makeCallTypeId;
		m_iconId = iconId;
	}

  public MakeCallTypeItem(int type, String makeCallType, int iconId) {
    m_type = type;
    m_makeCallType = makeCallType;
    m_iconId = iconId;
  }

  public int getType() {
		return m_type;
	}

	@Override
	public int getIcon() {
		return m_iconId;
	}

  @Override
  public String getLabel(Context context) {
    // Literal text takes precedence; when the text constructor was not used, the label is resolved
    // from the resource id through the given Context.
    if(m_makeCallType == null){
      return context.getString(m_makeCallTypeId);
    }
    return m_makeCallType;
  }

}
