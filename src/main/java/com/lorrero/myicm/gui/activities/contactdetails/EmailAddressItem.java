/*
 * Builds a labelled email entry whose run opens a send intent addressed to the stored value, with
 * a toast and an error log when no installed app can take it.
 */
package com.lorrero.myicm.gui.activities.contactdetails;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.logging.LoggerHolder;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.views.model.AbstractListActionItem;

/**
 * Contains the logic required to send an email to the specified recipient.
 */
public class EmailAddressItem extends AbstractListActionItem {
    private Context context;

    /**
     * Constructor.
     *
     * @param email
     *            Email address.
     * @param context
     *            Host context.
     */
    public EmailAddressItem(String email, Context context) {
        super(R.string.id_card_email, email, R.drawable.carddetails_mail_adress_active);
        this.context = context;
    }

    @Override
    public void run() {

        String email = getValue();
        // The email extra must be a String array, so the single address is wrapped, e.g. "a@b"
        // becomes {"a@b"}.
        String[] addresses = {email};
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.setType("plain/text");
        // Android throws when no app matches the intent, so the tap shows a message rather than
        // crashing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_activity_found_email, Toast.LENGTH_LONG).show();
            LoggerHolder.getLogger().error(">EmailAddressItem", "No activity associated with an email intent.");
        }
    }
}
