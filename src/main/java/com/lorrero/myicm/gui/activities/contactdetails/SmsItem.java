package com.lorrero.myicm.gui.activities.contactdetails;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.views.model.AbstractListActionItem;

/**
 * Contains the logic required to open a new SMS notification to
 * the specified phone number.
 */
public class SmsItem extends AbstractListActionItem {
    private Context context;

    /**
     * Constructor.
     *
     * @param context
     *            Application context to access the SMS activity.
     * @param number
     *            Phone number string for the destination of any SMS messages
     *            being created.
     */
    public SmsItem(String number, Context context) {
        super(R.string.id_card_sms, number, R.drawable.carddetails_sms);
        this.context = context;
    }

    @Override
    public void run() {
        // Use an ACTION_SENDTO with an "smsto" URI to address the recipient directly.
        String phoneMask = "smsto:";
        String telnumber = getValue();
        // The number is appended as given, e.g. "+33123" becomes "smsto:+33123". A null value
        // becomes "smsto:null".
        Intent receiver = new Intent(Intent.ACTION_SENDTO, Uri.parse(phoneMask + telnumber));
        receiver.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        receiver.putExtra("compose_mode", true);
        PackageManager packageManager = context.getPackageManager();
        // Checked first because startActivity throws ActivityNotFoundException when nothing
        // handles the intent. With no SMS app, a tap does nothing.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(receiver, 0);
        boolean isIntentSafe = activities.size() > 0;

        if (isIntentSafe) {
            context.startActivity(receiver);
        }
    }
}
