/*
 * Shows favorite contacts in contact-style rows, handing each row's binding to a
 * ContactItemAdapter. That adapter's contact action places a call to the contact's preferred
 * number through MakeCallHelper, passing the context as a MyICActivityHost.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.favorite.FavoriteContact;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.MyICActivityHost;
import com.lorrero.myicm.phone.MakeCallHelper;
import app.logging.LoggerHolder;

import java.util.List;

public class FavoriteItemAdapter extends ArrayAdapter<FavoriteContact> {

	private static final String LOG_TAG = "OxoFavoriteItemAdapter";

	private Context context;
	private List<FavoriteContact> items;
	private ContactItemAdapter control;
	private MakeCallHelper phoneController;

	/**
	 * Returns without calling when the preferred number is empty; the context must be a
	 * MyICActivityHost, or the cast throws ClassCastException.
	 */
	private ContactItemAdapter.ContactActionListener contactListener = new ContactItemAdapter.ContactActionListener() {

		@Override
		public void onContactAction(IContact item) {
			LoggerHolder.getLogger().verbose(LOG_TAG, ">call");
			if (StringUtils.isEmpty(item.getPreferredNumber())) {
				return;
			}
			phoneController.makeCallToNumber((MyICActivityHost) context,
					item.getPreferredNumber());
		}

	};

	public FavoriteItemAdapter(Context context,
			List<FavoriteContact> items, MakeCallHelper phoneController,
			ItemClickListener actions) {
		super(context, R.layout.listitem_contact_control, items);
		this.context = context;
		this.items = items;
		this.phoneController = phoneController;

		// The ContactItemAdapter receives the call listener defined above, together with the
		// caller's click listener.
		this.control = new ContactItemAdapter(this.context, contactListener, actions);
	}

	private View inflateView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.listitem_contact_control, parent,
				false);
	}

	/**
	 * Reuses the recycled row when one is given and inflates a new one only otherwise.
	 */
	private View resolveView(View potentialView, ViewGroup parentView) {
		if (potentialView == null) {
			potentialView = inflateView(parentView);
		}
		return potentialView;
	}

	/**
	 * Binds the contact wrapped by the favorite at this position, read from the list given to the
	 * constructor.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View target = resolveView(convertView, parent);
		FavoriteContact contact = this.items.get(position);
		control.bindView(target, contact.getContact());

		return target;
	}

}
