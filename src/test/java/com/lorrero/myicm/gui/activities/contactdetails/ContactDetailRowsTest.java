/*
 * Calls each contact-card row's run() directly with the Robolectric application as context and
 * reads the intent it started from the application's shadow, checking the action and the address
 * or number carried.
 */
package com.lorrero.myicm.gui.activities.contactdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The action rows of the contact card: a tap writes to the contact with the row's value.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailRowsTest {

    /**
     * The rows get the application as their context, so the intents they start are recorded on its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void emailRowStartsAMailToTheAddress() {
        new EmailAddressItem("alice@example.com", app).run();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The address travels as the first element of the EXTRA_EMAIL string array.
        assertEquals("alice@example.com", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void smsRowOpensTheSmsAppOnlyWhenThereIsOne() {
        SmsItem row = new SmsItem("+33123456", app);
        row.run();
        // With no activity registered for SENDTO on the smsto scheme, run() starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName smsApp = new ComponentName("org.example.sms", "org.example.sms.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        // Registering a component plus a filter for SENDTO, the default category and the smsto
        // scheme makes the intent resolvable, so the same row now starts it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(smsApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(smsApp, filter);
        row.run();

        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("smsto:+33123456", compose.getDataString());
    }
}
