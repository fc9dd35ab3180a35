/*
 * Turns system events into Intents for the app. Unknown server certificates become an Intent
 * carrying the certificate list, and an unauthorized response becomes one carrying the realm. Any
 * other tag returns null, and so does a certificate event without a certificates extra.
 */
package com.lorrero.myic.opentouch.adapters;

import android.content.Intent;

import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.myic.opentouch.IIntentAdapter;

import java.security.cert.Certificate;
import java.util.ArrayList;

public class SystemIntentAdapter implements IIntentAdapter {

    @Override
    public Intent createIntent(IEvent event) {

        Intent i = null;

        switch (event.getTag()) {
            case SYSTEM_UNKNOWN_CERTIFICATES:
                Certificate[] certs = (Certificate[]) event.getExtra("certificates");
                if (certs != null)
                {
                    // The array is copied, in order, into an ArrayList so the whole set goes into
                    // the Intent as a single Serializable extra.
                    ArrayList<Certificate> certsList = new ArrayList<>();
                    for (int idx = 0; idx < certs.length; idx++)
                    {
                        certsList.add(certs[idx]);
                    }
                    i = new Intent("act_myic2_unknown_certificates");
                    i.setPackage("com.lorrero.myic.opentouch");
                    i.putExtra("certificates", certsList);
                }

                break;
            case SYSTEM_UNAUTHORIZED:
                // The realm is passed on as is, so it is null when the event has no such extra.
                String realm = (String) event.getExtra("realm");
                i = new Intent("act_myic2_unauthorized");
                i.setPackage("com.lorrero.myic.opentouch");
                i.putExtra("realm", realm);
                break;
        }

        if (i != null) {
            i.setPackage("com.lorrero.myic.opentouch");
        }

        return i;
    }

}
