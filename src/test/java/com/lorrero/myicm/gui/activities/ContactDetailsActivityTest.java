/*
 * Checks under Robolectric that the contact card opens on a contact handed over through the static
 * putContact and named by its hash code in the intent. setUp initializes the application, then
 * builds a new Infrastructure from the shared configuration, initializes its services and installs
 * it in MyIcContext, because the test takes its contact manager from that shared context. The test
 * then builds the card and checks its tab layout, its pager and its name view.
 */
package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.PhoneNumber;
import com.lorrero.ics_frk.infrastructure.Infrastructure;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The contact card shows a contact handed over by a list: its history, its stage and its details,
 * opening on the stage.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActivityTest {

    @Before
    public void setUp() {
        ((MyICApplication) RuntimeEnvironment.getApplication()).initialize();
        Infrastructure infrastructure = new Infrastructure(MyIcContext.getConfiguration());
        infrastructure.initializeServices(null);
        MyIcContext.setInfrastructure(infrastructure);
    }

    @Test
    public void cardShowsTheHandedOverContactOnItsStage() {
        IContact contact = MyIcContext.getContactManager().createCorporateContact();
        contact.setFirstName("Emma");
        contact.setLastName("Marchand");
        contact.addPhoneNumber("0144556677", PhoneNumber.PhoneNumberType.OFFICE);
        // The card is given the contact object through putContact and its hash code through the
        // extra, so the same object must be used for both.
        ContactDetailsActivity.putContact(contact);
        Intent intent = new Intent().putExtra("contactHashCode", contact.hashCode());

        ContactDetailsActivity card = Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup().get();

        TabLayout tabs = card.findViewById(R.id.tab_indicator);
        assertEquals(3, tabs.getTabCount());
        // Tab index 1 is the middle of the three tabs, and its title is the full name built with
        // an empty string argument.
        assertEquals(contact.getFullName(""), tabs.getTabAt(1).getText().toString());
        // Current item 1 of the pager means the card opens on that middle tab.
        assertEquals(1, ((ViewPager) card.findViewById(R.id.contact_details_pager)).getCurrentItem());
        assertEquals(contact.getFullName(""), ((TextView) card.findViewById(R.id.contactDetailsName)).getText().toString());
    }
}
