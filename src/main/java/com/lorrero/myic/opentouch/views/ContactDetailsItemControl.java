package com.lorrero.myic.opentouch.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.views.model.AbstractListActionItem;
import com.lorrero.myic.opentouch.views.model.ListActionItemModel;

/**
 * An item of the contact details list.
 */
public class ContactDetailsItemControl extends RelativeLayout {

	/**
	 * Constructor of the control.
	 *
	 * @param context the context.
	 * @param model an object containing the text and icon displayed on a contact item.
	 */
	public ContactDetailsItemControl(Context context, ListActionItemModel model) {
		super(context);
		
		View.inflate(context, R.layout.contact_details_item_control, this);
		// Icon
		this.icon = (ImageView) findViewById(R.id.icon);
		// NO_ICON (0) sets the icon to GONE, so the texts take its space.
		if (model.getIconId() == AbstractListActionItem.NO_ICON) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageResource(model.getIconId());
		}

		// Text 1
		this.text1 = (TextView) findViewById(R.id.text1);
		// The first text is always set, even when it is null.
		text1.setText(model.getText1());

		// Text 2
		this.text2 = (TextView) findViewById(R.id.text2);
		// This local shadows the field; the view is reached through this.text2.
		String text2 = model.getText2();
		// A null or empty second text hides the view, leaving no blank line.
		if (text2 == null  ||  text2.length() == 0) {
			this.text2.setVisibility(View.GONE);
		} else {
			this.text2.setText(text2);
		}
	}

	/**
	 * Returns the contact item icon.
	 * 
	 * @return the contact item icon.
	 */
    public ImageView getIcon() {
    	return icon;
    }

	/**
	 * Returns the first contact item text.
	 * 
	 * @return the first contact item text.
	 */
    public TextView getText1() {
    	return text1;
    }

	/**
	 * Returns the second contact item text.
	 * 
	 * @return the second contact item text.
	 */
    public TextView getText2() {
    	return text2;
    }

	/**
	 * The contact item icon.
	 */
    private ImageView icon;

    /**
	 * The first contact item text.
	 */
    private TextView  text1;

    /**
	 * The second contact item text.
	 */
    private TextView  text2;
}
