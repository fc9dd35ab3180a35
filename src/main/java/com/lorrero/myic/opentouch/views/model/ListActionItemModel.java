package com.lorrero.myic.opentouch.views.model;

import android.content.Context;

/**
 * An item of a list control, containing an icon, a first text and a second text.
 * The split of the value string to a first string and a second string allows performing
 * a text alignment. For example to have the first text aligned on its left and the second
 * text on its right (so that column are well aligned in the list).
 */
public class ListActionItemModel {

	/**
	 * Builds the model from a list action item.
	 *
	 * @param context The context used to resolve string resources.
	 * @param model The item whose icon and texts are copied.
	 */
	public ListActionItemModel(Context context, AbstractListActionItem model) {
		// Kept to resolve string resource ids.
		this.context = context;

		setIconId(model.getIcon());

		// An explicit string wins over a resource id. A labelId of -1 or 0 leaves text1 null.
		String label = model.getLabel();
		if (label != null) {
			setText1(label);
		} else {
			if (model.getLabelId() != -1 && model.getLabelId() != 0) {
				setText1FromId(model.getLabelId());
			}
		}

		String value = model.getValue();
		if (value != null) {
			setText2(value);
		} else {
			// A valueId of -1 leaves text2 null. Rows built from this model then hide the second
			// text.
			if (model.getValueId() != -1) {
				setText2FromId(model.getValueId());
			}
		}
	}

	protected void setText1FromId(int stringId) {
		// Negative ids give an empty string rather than null and never reach getString.
		if (stringId < 0) {
			text1 = "";
		} else {
			text1 = context.getString(stringId);
		}
	}

	protected void setText2FromId(int stringId) {
		if (stringId < 0) {
			text2 = "";
		} else {
			text2 = context.getString(stringId);
		}
	}

	protected void setIconId(int iconId) {
		this.iconId = iconId;
	}

	protected void setText1(String text) {
		text1 = text;
	}

	protected void setText2(String text) {
		text2 = text;
	}

	public int getIconId() {
		return iconId;
	}

	public String getText1() {
		return text1;
	}

	public String getText2() {
		return text2;
	}

	/**
	 * The flag is only stored and returned here, and defaults to false.
	 */
	public boolean isSignaled() {
		return signaled;
	}

	public void setSignaled(boolean signaled) {
		this.signaled = signaled;
	}

	private int iconId;
    private String text1;
    private String text2;
    private Context context;
    private boolean signaled;
}
