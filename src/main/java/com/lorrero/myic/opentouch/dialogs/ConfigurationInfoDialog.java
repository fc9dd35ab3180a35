package com.lorrero.myic.opentouch.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.call.ApplicationData;

import com.lorrero.ics_frk.infrastructure.InfrastructureContext;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.ics_frk.user.UserAttributes;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.Property;
import com.lorrero.myic.opentouch.views.ConfigurationInfoListitemControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that displays configuration information (logins, user numbers, device id).
 */
public class ConfigurationInfoDialog extends AbstractDialog
{
	/** A list of all properties. */
	private List<Property> properties = new ArrayList<Property>();

	/**
	 * Default constructor.
	 * @param context
	 */
	public ConfigurationInfoDialog(Context context, InfrastructureContext infrastructureContext, ApplicationData applicationData, UserAttributes userAttributes)
	{
		// All values are read once, here, so the list shows them as they were at construction. The
		// call order below is the display order.
		super(context);

		addProperty(R.string.conf_info_ics_login, applicationData.getLogin()); //ICS login
		addProperty(R.string.conf_info_rp_login, applicationData.getRpLogin()); //reverse proxy login

		addProperty(R.string.conf_info_ics_public, userAttributes.getPublicUrl()); //ICS public
		addProperty(R.string.conf_info_ics_private, userAttributes.getPrivateUrl()); //ICS private

        IUser user = infrastructureContext.getUser();
        addProperty(R.string.conf_info_desktop, user.getMyIcPcSoftPhoneNumber());
        addProperty(R.string.conf_info_vm, user.getVoiceMailNumber()); //IUser - is used for answering machine

        // Reading the device id requires the phone-state permission. A null result shows as an
        // empty value.
        addProperty(R.string.conf_info_imei, ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
	}

	/**
	 * Add a property to the list.
	 * @param resId	Res id of the name.
	 * @param value	The value.
	 */
	private void addProperty(int resId, Object value)
	{
		String name = this.getContext().getString(resId);
		// A null value becomes an empty string so every row has a value to show.
		if (value == null)
			this.properties.add(new Property(name, ""));
		else
			this.properties.add(new Property(name, value));
	}

	/** 
	 * Create the dialog.
	 * @see android.app.Dialog Superclass
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.configuration_info_dialog);
		this.setTitle(R.string.configuration_info_title);

		// Rows come from the adapter over the list filled in the constructor.
		ListView list = (ListView) this.findViewById(R.id.info_list);
		list.setAdapter(new ConfigurationInfoAdapter());
	}

	/**
	 * Adapter for all information.
	 */
	class ConfigurationInfoAdapter extends BaseAdapter
	{
		/**
		 * The count of items.
		 */
		public int getCount()
		{
			return properties.size();
		}

		/**
		 * Get the property at a certain index.
		 * @param index The index.
		 * @return The property.
		 */
		public Object getItem(int index)
		{
			return properties.get(index);
		}

		/**
		 * The id of the item. For this list it is the index.
		 */
		public long getItemId(int index)
		{
			// Positions work as ids because the list is only filled in the constructor and never
			// changes afterwards.
			return index;
		}

		/**
		 * Get the view for a certain index.
		 */
		public View getView(int index, View convertView, ViewGroup parent)
		{
			// Each call builds a new row for the property at that index.
			ConfigurationInfoListitemControl item = new ConfigurationInfoListitemControl(getContext());
			item.setProperty(properties.get(index));
			return item;
		}
	}
}
