/*
 * Two-column row view that inflates its layout on construction and shows a Property's name and
 * value.
 */
package com.lorrero.myic.opentouch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.Property;

public class ConfigurationInfoListitemControl extends TableLayout {

	public ConfigurationInfoListitemControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ConfigurationInfoListitemControl(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Both constructors call this to cache the name and value views before setProperty is used.
	 */
	private void initViews(Context context) {
		View.inflate(context, R.layout.configuration_info_listitem_control, this);
		nameView = (TextView)findViewById(R.id.name);
		valueView = (TextView)findViewById(R.id.value);
	}

    /**
     * The value is shown through toString(), so the property's value must be non-null.
     */
    public void setProperty(Property property) {
        nameView.setText(property.getName());
        valueView.setText(property.getValue().toString());
    }

    /**
     * Property name
     */
    private TextView nameView;

    /**
     * Property value
     */
    private TextView valueView;
}
