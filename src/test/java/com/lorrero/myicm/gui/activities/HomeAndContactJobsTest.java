/*
 * Drives the whole program end to end: before each test ProgramStart.serve writes the listed
 * records into a temporary data file and starts a CommServer on it. A ProgramStart pointed at that
 * server's local port then logs the first user in and returns the home screen. Tests act on views
 * of that activity and of the screens it starts, and poll with waitFor, which lets program.await
 * run the program for up to 20 seconds until the condition holds. The shared state between steps
 * is MyIcContext's infrastructure, which later checks read directly. After each test the program
 * is stopped first and then the server.
 */
package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.tabs.TabLayout;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.ProgramStart;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myicm.gui.adapters.EventItemAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.CommServer;

/**
 * A user logs in from the launcher against the server stand-in and meets the home screen's tab
 * badges, banner and missed list, a meeting's details, and a directory contact's card: its
 * history, its avatar, its favorite star and its phone contact action. The tab host is the
 * platform's own (Robolectric's stand-in for it shows no tab indicators, so no badge).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeAndContactJobsTest.PlatformTabHost.class, HomeAndContactJobsTest.PlatformTabSpec.class})
public class HomeAndContactJobsTest {

    /** Lets the platform's TabHost run in place of Robolectric's stand-in. */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    /** Lets the platform's TabSpec run in place of Robolectric's stand-in. */
    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    // Tomorrow at 13:00 UTC, since truncating an Instant to days cuts it to midnight UTC; the
    // conference record lasts 45 minutes, so it ends at 13:45.
    private static final Instant MEETING = Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.DAYS).plus(13, ChronoUnit.HOURS);

    // JUnit creates and deletes this folder around each test, so every test's data file holds only
    // the records written in logIn.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CommServer server;
    private ProgramStart program;
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        // Each string is one record: a kind, then semicolon-separated key=value pairs. The first
        // user gets four call-log records and two voicemail records, which later checks count.
        server = ProgramStart.serve(folder.newFile("data.txt").toPath(),
                // a server of 8.x tells that alice has no collaboration (no IM right): her home screen has the meetings tab
                "server: version=8.1",
                "site: countryCode=FR",
                "user: login=alice; password=right; firstName=Alice; name=Martin; phone=1001; email=alice.martin@company.test; userType=ICM; "
                        + "devices=MOBILE:0611111111,DESKPHONE:1001; voiceMail=8000; rights=TELEPHONY,VOICEMAIL,ROUTING",
                "user: login=bob; password=other; firstName=Bob; name=Durand; phone=1002; email=bob.durand@company.test",
                "contact: firstName=David; name=Moreau; phone=1004; email=david.moreau@company.test",
                "contact: firstName=Emma; name=Marchand; phone=0144556677",
                // the directory keeps his number in another form than the call log's
                "contact: firstName=Paul; name=Girard; phone=+33 (0) 145678901",
                // the directory entry of the conference bridge, whose number the meetings' settings give to dial in
                "contact: firstName=Audio; name=Bridge; phone=8800",
                "calllog: user=alice; id=4; party=0145678901; direction=in; answered=true; acknowledged=true; begin=2026-12-15T16:00:00Z; end=2026-12-15T16:02:00Z",
                "calllog: user=alice; id=1; party=1002; direction=in; answered=true; acknowledged=true; begin=2026-12-14T08:30:00Z; end=2026-12-14T08:34:10Z",
                "calllog: user=alice; id=2; party=0144556677; direction=in; answered=false; acknowledged=false; begin=2026-12-14T10:02:00Z",
                "calllog: user=alice; id=3; party=1004; direction=out; answered=true; acknowledged=true; begin=2026-12-15T14:15:00Z; end=2026-12-15T14:21:30Z",
                "voicemail: user=alice; id=11; from=0144556677; date=2026-12-14T10:03:00Z; length=18; unread=true",
                "voicemail: user=alice; id=12; from=0144556677; date=2026-12-15T09:12:00Z; length=7; unread=true",
                "profile: user=alice; id=21; name=Office; default=true; applied=true; ring=DESKPHONE:1001; forward=NONE",
                "profile: user=alice; id=22; name=Meeting; ring=MOBILE:0611111111; forward=NONE",
                "conference: user=alice; id=31; subject=Weekly call; duration=45; start=" + MEETING);
        // The base URL uses the port the server reports, so the program talks to the server
        // started just above.
        program = new ProgramStart(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.port());
        // The cast makes every test depend on start returning the home screen after a successful
        // log-in.
        home = (HomeActivity) program.start("alice", "right");
    }

    @After
    public void stop() {
        program.stop();
        server.stop();
    }

    @Test
    public void voicemailCountIsOnTheVoicemailTab() throws Exception {
        // The badge starts at 2, for the two unread voicemail records.
        waitFor(() -> "2".equals(bubble(3)));
        ListView list = program.openTab(home, "voicemails").findViewById(R.id.pull_to_refresh_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The first row's direct-action image is clicked before the delete button, so the delete
        // has a voicemail to act on.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ImageViewDirectAction).performClick();
        home.findViewById(R.id.button_delete).performClick();
        // idle lets the confirmation dialog come up before the latest dialog is fetched.
        program.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One unread voicemail is left after the confirmed delete, so the badge reads 1; bubble(1)
        // gives the empty string when that tab's badge is hidden.
        waitFor(() -> "1".equals(bubble(3)));
        assertEquals("", bubble(1));
    }

    @Test
    public void meetingDetailsShowItsStartAndEnd() throws Exception {
        Activity details = openMeetingDetails();
        // awaitText returns the screen's texts as a list that is then searched by label.
        List<String> texts = program.awaitText(details, "end date");
        int start = texts.indexOf(details.getString(R.string.scheduledConference_startDate));
        int end = texts.indexOf(details.getString(R.string.scheduledConference_endDate));
        // Each value follows its label in that list, so label index plus one holds the formatted
        // date. The end is MEETING plus the 45-minute duration.
        assertEquals(DateUtil.formatDateTime(Date.from(MEETING)), texts.get(start + 1));
        assertEquals(DateUtil.formatDateTime(Date.from(MEETING.plus(45, ChronoUnit.MINUTES))), texts.get(end + 1));
    }

    @Test
    public void meetingDetailsOnTheSettingsDomainShowItsAccessCodes() throws Exception {
        Activity details = openMeetingDetails();
        program.awaitText(details, "end date");
        // the stand-in's conference is on the server of the settings' domain: its codes are shown
        ExpandableListView groups = details.findViewById(android.R.id.list);
        String codes = null;
        // Every group's first child is built. A group whose child has no AccessCode view leaves
        // codes unchanged, so codes ends up with the text of the last group that has one.
        for (int group = 0; group < groups.getExpandableListAdapter().getGroupCount(); group++) {
            TextView code = groups.getExpandableListAdapter().getChildView(group, 0, true, null, groups).findViewById(R.id.AccessCode);
            codes = code == null ? codes : code.getText().toString();
        }
        // The expected text is two lines: the participant code with its label, then the leader
        // code with its label.
        assertEquals("131 " + details.getString(R.string.scheduledConference_participant) + "\n31 "
                + details.getString(R.string.scheduledConference_leader), codes);
    }

    @Test
    public void routingChosenHereOrInAnotherSessionIsShownInTheBanner() throws Exception {
        Activity routing = openFromSideMenu(R.string.routingmanagment_title);
        // A condition that is never true makes await run the program for the full 500 ms before
        // the rows are looked up.
        program.await(() -> false, 500);
        ProgramStart.findText(routing, "Meeting").performClick();
        routing.findViewById(R.id.ok_button).performClick();
        waitFor(() -> bannerTexts().contains("Meeting"));

        // A session is obtained for the same login and profile 21 is applied through a SOAP
        // request. The banner must follow that change back to Office without any action in the
        // program.
        String session = program.sessionOf("alice", "right");
        program.soap("IcsRoutingManagement", "applyProfileRoutesRequest", session + "<profileId>21</profileId>");
        waitFor(() -> bannerTexts().contains("Office"));
    }

    @Test
    public void bannerShowsTheUserNameInTheChosenFormat() throws Exception {
        // The banner starts with the user's first name before the last name.
        assertTrue(bannerTexts().toString(), bannerTexts().contains("Alice Martin"));
        Activity settings = openFromSideMenu(R.string.menu_myic_settings);
        ListView rows = settings.findViewById(android.R.id.list);
        // Row 0 of the settings list is taken as the user settings entry, whose started screen
        // holds the display-name preference in its im_fragment.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        program.idle();
        Activity userSettings = program.followStartedActivity();
        ListPreference format = ((PreferenceFragmentCompat) ((AbstractMyICActivity) userSettings).getSupportFragmentManager()
                .findFragmentById(R.id.im_fragment)).findPreference("myic.parameters.display.name");
        // the user picks the second entry of the setting's list
        if (format.callChangeListener(format.getEntryValues()[1].toString())) {
            format.setValue(format.getEntryValues()[1].toString());
        }
        // Entry 1 of the format list puts the last name before the first name in the banner.
        waitFor(() -> bannerTexts().contains("Martin Alice"));
    }

    @Test
    public void missedListShowsOnlyTheMissedCalls() throws Exception {
        View events = program.openTab(home, "events");
        ((TabLayout) events.findViewById(R.id.tab_indicator)).getTabAt(1).select();
        ListView missed = events.findViewById(R.id.pull_to_refresh_listview_missed);
        // The wait only needs a first row; the exact count follows. Of the four call-log records
        // only one is incoming and unanswered, so the list must hold exactly that one.
        waitFor(() -> missed.getAdapter().getCount() > 0);
        assertEquals(1, missed.getAdapter().getCount());
        assertTrue(ProgramStart.findText(missed.getAdapter().getView(0, null, missed), "Emma Marchand") != null);
    }

    @Test
    public void homeScreenLeftKeepsNoRowOfItsListsListeningToTheCalls() throws Exception {
        program.openTab(home, "events");
        program.back();
        // The session manager's private listeners set is read by reflection after the events tab
        // was opened and left.
        Set<?> listeners = ReflectionHelpers.getField(MyIcContext.getInfrastructure().getSessionManager(), "listeners");
        // A listener whose enclosing class is EventItemAdapter would be a list row still listening
        // to calls after its screen was left.
        assertTrue(listeners.stream().noneMatch(listener -> listener.getClass().getEnclosingClass() == EventItemAdapter.class));
    }

    @Test
    public void cardOfAContactFoundInTheDirectoryListsItsCalls() throws Exception {
        // the user opens the cards once the call log and the voicemails have come (4 calls, 2 voicemails)
        waitFor(() -> MyIcContext.getInfrastructure().getCommunicationLogs().getAllItems().stream().mapToInt(group -> group.getItems().getAllItems().size()).sum() == 6);
        // her missed call and her two voicemails
        assertHistory(openCard("Marchand", "Emma Marchand"), 3);
        program.back();
        // The directory writes this number with a country code and a (0) and the call log without
        // them, so one item shows that the two forms are matched.
        assertHistory(openCard("Girard", "Paul Girard"), 1);
        program.back();
        // a contact with an e-mail, which the call log doesn't give
        assertHistory(openCard("Moreau", "David Moreau"), 1);
    }

    @Test
    public void cardOfTheConferenceDialInNumberShowsTheBridge() throws Exception {
        // the meetings come once the conference settings, with their dial-in number, have come
        View meetings = program.openTab(home, "meetings");
        // The meetings are listed once the subject text appears anywhere in the tab.
        waitFor(() -> ProgramStart.findText(meetings, "Weekly call") != null);
        ContactDetailsActivity card = openCard("Bridge", "Audio Bridge");
        ImageView photo = card.findViewById(R.id.contactDetailsPhoto);
        // Robolectric's drawable shadow reports the resource id the photo was created from, which
        // must be big_bridge.
        assertEquals(R.drawable.big_bridge, Shadows.shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    /** Opens the meetings tab and, from it, the details of the stand-in's "Weekly call". */
    private Activity openMeetingDetails() throws Exception {
        View meetings = program.openTab(home, "meetings");
        waitFor(() -> ProgramStart.findText(meetings, "Weekly call") != null);
        // tapRow clicks the row whose text matches. idle lets the click start the details screen,
        // and followStartedActivity returns that screen.
        ProgramStart.tapRow(meetings.findViewById(R.id.expandable_list_view_meetings), "Weekly call");
        program.idle();
        return program.followStartedActivity();
    }

    // Returns nothing. It fails through waitFor's assertion unless the card's history list holds
    // exactly that many items within 20 s.
    private void assertHistory(ContactDetailsActivity card, int items) throws Exception {
        ListView calls = card.findViewById(android.R.id.list);
        waitFor(() -> calls.getAdapter().getCount() == items);
    }

    @Test
    public void starAddsTheContactToTheFavoritesAndRemovesIt() throws Exception {
        ContactDetailsActivity card = openCard("Moreau", "David Moreau");
        // The favorites list belongs to the home screen still behind the card, so it can be
        // watched while the card is open.
        ListView favorites = home.findViewById(R.id.pull_to_refresh_listview_favorites);
        card.findViewById(R.id.imageViewFavorite).performClick();
        // Its adapter may not exist yet, so the null check guards the count.
        waitFor(() -> favorites.getAdapter() != null && favorites.getAdapter().getCount() == 1);
        assertTrue(ProgramStart.findText(favorites.getAdapter().getView(0, null, favorites), "David Moreau") != null);
        // The contact object the card holds must itself turn favorite, not only the list.
        waitFor(() -> card.getContact().isFavorite());
        program.back();

        // with the search cleared, the favorites list shows; its row opens the contact's card
        program.search(home, "");
        ProgramStart.tapRow(favorites, "David Moreau");
        // The tapped favorites row must lead, within 10 s, to a card being the shown screen.
        assertTrue(program.awaitFollowing(() -> program.shown() instanceof ContactDetailsActivity, 10_000));
        assertTrue(ProgramStart.findText(program.shown(), "David Moreau") != null);
        program.back();

        // opened again from a new search, the card shows the favorite, and its star removes it
        ContactDetailsActivity again = openCard("Moreau", "David Moreau");
        // The favorite state must last beyond the first card, since this card comes from a new
        // search.
        assertTrue(again.getContact().isFavorite());
        again.findViewById(R.id.imageViewFavorite).performClick();
        waitFor(() -> favorites.getAdapter().getCount() == 0);
        waitFor(() -> !again.getContact().isFavorite());
        // The message of the latest dialog must not be the favorites request error text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertFalse(again.getString(R.string.favorites_request_error).contentEquals(message.getText()));
    }

    @Test
    public void phoneContactActionAddsAContactWithoutPhoneContactToThePhoneContacts() throws Exception {
        ContactDetailsActivity card = openCard("Moreau", "David Moreau");
        // With no phone contact for the number, the menu item reads as the add action.
        assertEquals(card.getString(R.string.contact_details_add_to_phone_contacts),
                Shadows.shadowOf(card).getOptionsMenu().findItem(R.id.menu_item_phone_contact).getTitle().toString());
        assertTrue(Shadows.shadowOf(card).clickMenuItem(R.id.menu_item_phone_contact));
        // Clicking it starts an ACTION_INSERT intent carrying the full name.
        Intent insert = Shadows.shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("David Moreau", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void phoneContactActionMergesAContactWithItsPhoneContact() throws Exception {
        // Registers PhoneContacts under the contacts authority, so lookups by the number 1004 find
        // phone contact 7 and the menu item reads as merge.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        ContactDetailsActivity card = openCard("Moreau", "David Moreau");
        assertEquals(card.getString(R.string.contact_details_merge_with_phone_contact),
                Shadows.shadowOf(card).getOptionsMenu().findItem(R.id.menu_item_phone_contact).getTitle().toString());
        assertTrue(Shadows.shadowOf(card).clickMenuItem(R.id.menu_item_phone_contact));
        Intent edit = Shadows.shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The edit intent targets contact 7 under the contacts URI and still carries the full
        // name.
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7), edit.getData());
        assertEquals("David Moreau", edit.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    /** The phone's contacts: one, id 7, whose work number is 1004. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Answers two queries and no others. A phone lookup whose filter URI ends in /1004 gets
         * one row of id 7 and the name. A Phone table query whose first selection argument is "7"
         * gets a work-type row with number 1004. Every other query gets an empty cursor. Values
         * are added by position, so the caller's projection must have exactly two columns in that
         * order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // With a null projection the cursor has no columns.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[0]);
            if (uri.toString().equals(ContactsContract.PhoneLookup.CONTENT_FILTER_URI + "/1004")) {
                cursor.addRow(new Object[] {7, "David Moreau"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && "7".equals(selectionArgs[0])) {
                cursor.addRow(new Object[] {ContactsContract.CommonDataKinds.Phone.TYPE_WORK, "1004"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        /**
         * Type queries and writes are not served: they return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Searches the directory on the home screen and opens the card of the result showing the name. */
    private ContactDetailsActivity openCard(String search, String name) throws Exception {
        // The search runs on the home screen, whose results list is found by its view id name.
        program.search(home, search);
        // The tapped row is the one whose text is the given name.
        ProgramStart.tapRow((ListView) ProgramStart.find(home, "searchResultsList"), name);
        program.idle();
        ContactDetailsActivity card = (ContactDetailsActivity) program.followStartedActivity();
        // The program runs 500 ms more before the card is returned.
        program.await(() -> false, 500);
        return card;
    }

    private List<String> bannerTexts() {
        // These are the texts inside the home screen's tool_bar view, where the banner checks look
        // for the user name and the profile.
        return ProgramStart.shownTexts(home, "tool_bar");
    }

    private String bubble(int tab) {
        // Reads the bubbleCounter inside the tab indicator at that index of the home's TabHost. A
        // hidden counter counts as the empty string, so the checks can compare against "" for no
        // badge.
        TextView bubble = ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(tab).findViewById(R.id.bubbleCounter);
        // The platform TabHost shadows declared on the class let the real tab widget build these
        // child views.
        return bubble.getVisibility() == View.VISIBLE ? bubble.getText().toString() : "";
    }

    /** Presses the side menu's row of that title and shows the screen it starts. */
    private Activity openFromSideMenu(int title) throws Exception {
        ProgramStart.pressSideMenu(home, title);
        // idle lets the press start its screen, and followStartedActivity returns that screen.
        program.idle();
        return program.followStartedActivity();
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // Fails unless program.await sees the condition hold within 20 s.
        assertTrue(program.await(condition, 20_000));
    }
}
