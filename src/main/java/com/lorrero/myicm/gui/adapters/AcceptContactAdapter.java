/*
 * Reuses the base contact binding for each row, then turns the direct-action button into an
 * enabled accept button.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.myic.opentouch.R;

public class AcceptContactAdapter extends ContactItemAdapter {

    /**
     * Constructor
     * @param context
     */
    public AcceptContactAdapter(Context context, ContactActionListener listener, ItemClickListener clicklistener) {
        super(context, listener, clicklistener);
    }

    @Override
    protected void bindDirectAction(View convertView, IContact ent) {
        super.bindDirectAction(convertView, ent);

        ImageView directImageView = (ImageView) convertView.findViewById(R.id.ImageViewDirectAction);
        // Rows whose layout has no direct-action image are left exactly as the base binding made
        // them.
        if(directImageView != null) {
            directImageView.setImageResource(R.drawable.accept);
            directImageView.setEnabled(true);
        }
    }
}
