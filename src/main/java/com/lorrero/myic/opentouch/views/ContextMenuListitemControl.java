/*
 * Menu row view built from an IMenuIconModel: it inflates its layout, sets the icon and shows the
 * label resolved with the context.
 */
package com.lorrero.myic.opentouch.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.views.model.IMenuIconModel;

public class ContextMenuListitemControl extends LinearLayout {

	public ContextMenuListitemControl(Context context, IMenuIconModel item) {
		super(context);

		View.inflate(context, R.layout.context_menu_listitem_control, this);

        ImageView menuIcon = (ImageView) findViewById(R.id.menu_icon);
        int iconId = item.getIcon();
        // An icon id of -1 clears the image instead of loading a resource, while the view itself
        // stays visible.
        if (iconId == -1) {
        	menuIcon.setImageDrawable(null);
        }
        else {
        	menuIcon.setImageResource(iconId);
        }
        
        TextView menuLabel = (TextView) findViewById(R.id.menu_label);
        String i18nLabel = item.getLabel(context);
        menuLabel.setText(i18nLabel);
	}
}
