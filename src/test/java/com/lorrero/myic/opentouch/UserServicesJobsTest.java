/*
 * Runs the Android client under Robolectric against a local server loaded from the DATA text. Each
 * test drives the client's screens as a user would, then checks two things: what the screens show,
 * and what the shared ServerData records hold afterwards. startServer gives every test a fresh
 * data file, a fresh server and a ProgramStart aimed at the port that server reports. stop shuts
 * them down in reverse order. Because the client handles server replies asynchronously, checks go
 * through program.await with a limit of 20000. The private helpers find list rows by label or
 * shown text, and read check and type icons by the drawable resource they were created from.
 */
package com.lorrero.myic.opentouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.user.IMutableUser;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.gui.activities.ConversationActivity;
import com.lorrero.myicm.gui.activities.HomeActivity;
import com.lorrero.myicm.gui.activities.ManagerAssistantActivity;
import com.lorrero.myicm.gui.activities.PasswordChangerActivity;
import com.lorrero.myicm.gui.activities.UserInformationActivity;
import com.lorrero.myicm.gui.activities.contactdetails.ContactHistoryFragment;
import com.lorrero.myicm.localcontact.ContactImageHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.CommServer;
import server.ServerData;

/**
 * From the program's start against the server stand-in, jobs of the user's own settings: the
 * supervision and hunting group toggles of the side menu, the REST manager-assistant matrix, hiding
 * the identity (CLIR), the numbers saved from its information, the photo taken shown on its own
 * contact, a password to change at log-in, the followers and blacklist tabs, and the IM history of
 * past conversations, opened from a contact's history and a group conversation's conference details.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServicesJobsTest {
    /**
     * Each record is a kind followed by key=value pairs split by semicolons. Tests read groups and
     * filters by their position, so data.groups.get(0) is the supervision group and
     * data.filters.get(1) is the filter with key 2. Reordering these lines changes which record an
     * assertion inspects. The last IM record repeats a phrase 300 times to make one very long
     * message; the group history test checks that its closing words still appear.
     */
    private static final String DATA = String.join("\n", "server: version=8.1",
            "user: login=ines; password=ines-secret; firstName=Ines; name=Roux; phone=1008; userType=ICM; devices=MOBILE:0688888888,DESKPHONE:1008; rights=TELEPHONY,IM; privacy=true; followers=bob,carol; clirMode=INACTIVE; restAssistants=carol,bob; NICKNAME=nessie",
            "user: login=bob; password=bob-secret; firstName=Bob; name=Durand; phone=1002; email=bob.durand@company.test; userType=ICM; rights=TELEPHONY,IM",
            "user: login=carol; password=carol-secret; firstName=Carol; name=Petit; phone=1003; email=carol.petit@company.test; userType=ICM; rights=TELEPHONY,IM",
            "user: login=hugo; password=hugo-initial; firstName=Hugo; name=Lambert; phone=1007; userType=ICM; devices=DESKPHONE:1007; rights=TELEPHONY; passwordToChange=true",
            "filter: user=ines; key=1; label=External calls; type=SCREENING; assigned=1003",
            "filter: user=ines; key=2; label=Internal calls; type=SCREENING",
            "group: id=41; name=Sales desk; type=SUPERVISION; members=ines:SUPERVISED,bob:SUPERVISOR",
            "group: id=42; name=Support line; type=HUNTING_GROUP; members=ines:AGENT,carol:AGENT; logged=carol:AGENT",
            "im: session=51; from=bob; to=ines; message=Lunch at noon?; date=2026-12-15T09:00:00Z",
            "im: session=52; from=carol; to=ines,bob; message=Standup moved to ten; date=2026-12-15T10:00:00Z",
            "im: session=52; from=carol; to=ines,bob; message=Minutes:" + " one more point,".repeat(300) + " end of minutes; date=2026-12-15T10:05:00Z");

    /**
     * JUnit creates this folder for each test and deletes it afterwards, so every test's data file
     * starts from DATA.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same record objects the server updates as the client acts, so tests read them directly
     * to see what reached the server.
     */
    private ServerData data;
    private CommServer server;
    private ProgramStart program;

    @Before
    public void startServer() throws Exception {
        // Writing DATA to a file and reading it back gives the server exactly the ServerData
        // instance that the assertions inspect.
        Path file = folder.newFile("data.txt").toPath();
        Files.writeString(file, DATA);
        data = ServerData.read(file);
        // Port 0 is passed and the real port is read back from server.port() to build the base URL
        // the program uses.
        server = new CommServer(data, 0);
        server.start();
        program = new ProgramStart(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        // The program is stopped before the server it talks to.
        program.stop();
        server.stop();
    }

    @Test
    public void sideMenuLogsInAndOutOfTheSupervisionAndHuntingGroups() throws Exception {
        Activity home = program.start("ines", "ines-secret");
        ListView menu = (ListView) ProgramStart.find(home, "left_drawer");
        String supervision = home.getString(R.string.Supervision), huntingGroup = home.getString(R.string.hunting_group);
        // Wait until both group rows are in the side menu before touching them.
        assertTrue(program.await(() -> row(menu, supervision) >= 0 && row(menu, huntingGroup) >= 0, 20000));
        assertFalse(checked(menu, supervision));

        // Each click toggles the user's log-in in that group, and the server's logged list shows
        // the result. The supervision group first gains the user as SUPERVISED. The hunting group
        // appends the user after the agent already logged in DATA. A second supervision click
        // leaves that group's list empty again.
        click(menu, supervision);
        assertTrue(program.await(() -> checked(menu, supervision), 20000));
        assertEquals(List.of("ines:SUPERVISED"), data.groups.get(0).list("logged"));
        click(menu, huntingGroup);
        assertTrue(program.await(() -> checked(menu, huntingGroup), 20000));
        assertEquals(List.of("carol:AGENT", "ines:AGENT"), data.groups.get(1).list("logged"));
        click(menu, supervision);
        assertTrue(program.await(() -> !checked(menu, supervision), 20000));
        assertEquals(List.of(), data.groups.get(0).list("logged"));
    }

    @Test
    public void managerAssignsAFilterToAnAssistantInTheMatrix() throws Exception {
        Activity home = program.start("ines", "ines-secret");
        ListView menu = (ListView) ProgramStart.find(home, "left_drawer");
        String managerAssistant = home.getString(R.string.manager_assistant_group_header);
        assertTrue(program.await(() -> row(menu, managerAssistant) >= 0, 20000));
        click(menu, managerAssistant);
        Activity matrix = program.followStartedActivity();
        assertEquals(ManagerAssistantActivity.class, matrix.getClass());
        // awaitText waits until the given text is shown, then returns every text on the screen.
        // The matrix labels its rows and columns with the filter labels and the assistants' names,
        // with surnames in upper case.
        List<String> shown = program.awaitText(matrix, "Internal calls");
        assertTrue(shown.toString(), shown.containsAll(List.of("External calls", "Internal calls", "PETIT", "Carol", "DURAND", "Bob")));
        // Check boxes are tagged with the filter key, a colon, then the assistant's phone. So
        // 1:1003 is filter 1, which DATA already assigns to phone 1003.
        assertTrue(((CheckBox) matrix.getWindow().getDecorView().findViewWithTag("1:1003")).isChecked());

        ((CheckBox) matrix.getWindow().getDecorView().findViewWithTag("2:1002")).setChecked(true);
        ProgramStart.find(matrix, "ma_ok_button").performClick();
        // The new assignment must show up in two places: the server's filter record, and the
        // client's manager-assistant model for filter 2.
        assertTrue(program.await(() -> "1002".equals(data.filters.get(1).get("assigned")), 20000));
        assertTrue(program.await(() -> "1002".equals(MyIcContext.getInfrastructure().getManagerAssistant().getCurrentUser().getFilter(2).getAssignee()), 20000));
        // Reopening the screen checks that the box state is rebuilt from the saved assignment, not
        // kept from the old view.
        Activity reopened = program.launch(new Intent(home, ManagerAssistantActivity.class));
        assertTrue(((CheckBox) reopened.getWindow().getDecorView().findViewWithTag("2:1002")).isChecked());
    }

    @Test
    public void userHidesItsIdentityFromItsInformation() throws Exception {
        Activity information = openInformation();
        assertEquals(UserInformationActivity.class, information.getClass());
        View clirRow = ProgramStart.find(information, "clir_relative_layout");
        // Wait for the CLIR row to be shown before reading its check box.
        assertTrue(program.await(clirRow::isShown, 20000));
        CheckBox hideIdentity = (CheckBox) ProgramStart.find(information, "list_checkbox");
        assertFalse(hideIdentity.isChecked());

        // The click sends the change to the server. The test waits for the box to be enabled again
        // before reading its checked state.
        hideIdentity.performClick();
        assertTrue(program.await(() -> "ACTIVE".equals(user("ines").get("clirMode")), 20000));
        assertTrue(program.await(hideIdentity::isEnabled, 20000));
        assertTrue(hideIdentity.isChecked());
    }

    @Test
    public void numbersSavedFromItsInformationKeepTheUsersNickName() throws Exception {
        Activity information = openInformation();
        // Wait until the nickname from DATA is loaded, so the final check proves the save did not
        // drop it.
        assertTrue(program.await(() -> "nessie".equals(MyIcContext.getInfrastructure().getUser().getNickName()), 20000));
        // A RoboMenu filled by onCreateOptionsMenu lets the test pick the edit and validate items
        // the way a tap would.
        RoboMenu options = new RoboMenu(information);
        information.onCreateOptionsMenu(options);
        information.onOptionsItemSelected(options.findItem(R.id.menu_edit));
        ((TextView) ProgramStart.find(information, "editTextHome")).setText("0144556677");
        information.onOptionsItemSelected(options.findItem(R.id.menu_validate));

        // The home number must reach both the server record, under HOME_NUMBER, and the client's
        // user object.
        assertTrue(program.await(() -> "0144556677".equals(user("ines").get("HOME_NUMBER")), 20000));
        assertTrue(program.await(() -> "0144556677".equals(MyIcContext.getInfrastructure().getUser().getHomeNumber()), 20000));
        assertEquals("nessie", MyIcContext.getInfrastructure().getUser().getNickName());
    }

    @Test
    public void photoTheUserTakesIsShownOnItsOwnContact() throws Exception {
        program.start("bob", "bob-secret");
        // The user's own contact has no photo before any avatar is set.
        IContact self = MyIcContext.getContactManager().contactForSelf();
        assertNull(self.getPhoto());

        // what the information screen does with the photo taken and cropped
        ((IMutableUser) MyIcContext.getInfrastructure().getUser())
                .setAvatar(new ContactImageHelper().toByteArray(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Setting the avatar on the user is enough for the self contact to return a photo; no
        // refresh step runs in between.
        assertNotNull(self.getPhoto());
    }

    @Test
    public void photoUploadedToTheCollaborationServerEndsItsMultipartBody() throws Exception {
        // what the collaboration server receives at its user settings address
        List<String> uploads = Collections.synchronizedList(new ArrayList<>());
        // Reflection reaches the server's embedded JDK HttpServer so a handler can be added at the
        // collaboration settings address.
        HttpServer http = ReflectionHelpers.getField(server, "http");
        http.createContext("/acs/cgi-bin/vcs_user_settings", exchange -> {
            // Stores the Content-Type header, a newline, then the body decoded as ISO-8859-1. That
            // charset maps each byte to one char, so binary parts come through unchanged.
            uploads.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            // A length of -1 tells the JDK HttpServer that the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        program.start("bob", "bob-secret");
        List<Boolean> results = Collections.synchronizedList(new ArrayList<>());

        // what the information screen does with the photo taken and cropped
        MyIcContext.getInfrastructure().getCollaboration().uploadPhoto(new byte[] {1, 2, 3}, new ICollaboration.ActionCallback() {
            @Override
            public void onSuccess() {
                results.add(true);
            }

            @Override
            public void onFailure() {
                results.add(false);
            }
        });
        // The callback fires asynchronously. Exactly one outcome, a success, is expected.
        assertTrue(program.await(() -> !results.isEmpty(), 20000));
        assertEquals(List.of(true), results);
        String upload = uploads.get(0);
        // The boundary is the header text after boundary= up to the newline the handler put
        // between the header and the body.
        String boundary = upload.substring(upload.indexOf("boundary=") + "boundary=".length(), upload.indexOf('\n'));
        // The body must finish with the closing delimiter: CRLF, two dashes, the boundary, two
        // dashes, then CRLF.
        assertTrue(upload, upload.endsWith("\r\n--" + boundary + "--\r\n"));
    }

    @Test
    public void passwordToChangeAtLogInIsChangedAndTheUserGoesHome() throws Exception {
        Activity shown = program.start("hugo", "hugo-initial");
        // A login flagged passwordToChange lands on the password screen instead of home.
        assertEquals(PasswordChangerActivity.class, shown.getClass());
        ((TextView) ProgramStart.find(shown, "old_password_edit")).setText("hugo-initial");
        ((TextView) ProgramStart.find(shown, "new_password_edit")).setText("hugo-changed");
        ((TextView) ProgramStart.find(shown, "confirm_new_password_edit")).setText("hugo-changed");
        ProgramStart.find(shown, "OkButton").performClick();

        // Wait until the client has asked for its next activity before following it.
        assertTrue(program.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        assertEquals(HomeActivity.class, program.followStartedActivity().getClass());
        // The server record now holds the new password and no longer has the flag.
        assertEquals("hugo-changed", user("hugo").get("password"));
        assertFalse(user("hugo").flag("passwordToChange"));
    }

    @Test
    public void followersAreBlacklistedAndRemovedFromTheBlacklist() throws Exception {
        Activity home = program.start("ines", "ines-secret");
        // The search request, plus one second of main-looper time, builds the tabbed view that the
        // test reads next.
        home.onSearchRequested();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TabLayout tabs = (TabLayout) ProgramStart.find(home, "tab_indicator");
        // As the list ids read below show, tab 1 lists the followers and tab 2 the blacklist.
        tabs.getTabAt(1).select();
        ListView followerList = (ListView) ProgramStart.find(home, "pull_to_refresh_listview_followers");
        assertTrue(program.await(() -> names(followerList).equals(List.of("Bob Durand", "Carol Petit")), 20000));
        // A follower row's direct action blacklists that follower, and the server's blacklist for
        // the user gains that login.
        directAction(followerList, "Carol Petit").performClick();
        assertTrue(program.await(() -> user("ines").list("blacklist").equals(List.of("carol")), 20000));
        RoboMenu options = new RoboMenu(home);
        home.onCreateOptionsMenu(options);
        home.onPrepareOptionsMenu(options);
        // Blacklist all appends the remaining follower after the one already blacklisted.
        home.onOptionsItemSelected(options.findItem(R.id.blackListAll));
        assertTrue(program.await(() -> user("ines").list("blacklist").equals(List.of("carol", "bob")), 20000));

        tabs.getTabAt(2).select();
        ListView blacklist = (ListView) ProgramStart.find(home, "pull_to_refresh_listview_blacklisted");
        assertTrue(program.await(() -> names(blacklist).equals(List.of("Bob Durand", "Carol Petit")), 20000));
        // On the blacklist tab the same direct action removes the entry, both on the server and
        // from the shown list.
        directAction(blacklist, "Carol Petit").performClick();
        assertTrue(program.await(() -> user("ines").list("blacklist").equals(List.of("bob")), 20000));
        assertTrue(program.await(() -> names(blacklist).equals(List.of("Bob Durand")), 20000));
    }

    @Test
    public void imHistoryOfPastAndNewConversationsIsOpenedFromTheContactsHistory() throws Exception {
        // bob writes to ines from his client before she starts the program
        String bob = "<fwSessionId>" + soap("IcsApiFramework", "login", "<loginName>bob</loginName><password>bob-secret</password>")
                .replaceAll("(?s).*<fwSessionId>([^<]*)</fwSessionId>.*", "$1") + "</fwSessionId>";
        // Each SOAP reply's session id is cut out with a regex and wrapped back in its XML element
        // for the next call.
        String session = "<imSessionId>" + soap("IcsInstantMessaging", "createImSessionRequest", bob)
                .replaceAll("(?s).*<imSessionId>([^<]*)</imSessionId>.*", "$1") + "</imSessionId>";
        soap("IcsInstantMessaging", "addParticipantsRequest", bob + session + "<participants>ines</participants>");
        soap("IcsInstantMessaging", "sendImRequest", bob + session + "<message>Are you there?</message>");

        Activity home = program.start("ines", "ines-secret");
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("events");
        // Idling lets the events tab build its rows before the log is read.
        program.idle();
        ListView log = (ListView) ProgramStart.find(home, "expendable_list_view_logs");
        // A one-element array lets the lambda hand the found position out to the test.
        int[] row = {-1};
        assertTrue(program.await(() -> (row[0] = position(log, "Bob Durand")) >= 0, 20000));
        // Clicking with the built row view, its position and its adapter id passes the item
        // listener what a real tap would.
        log.performItemClick(log.getAdapter().getView(row[0], null, log), row[0], log.getAdapter().getItemId(row[0]));
        program.idle();
        ContactDetailsActivity card = (ContactDetailsActivity) program.followStartedActivity();
        ListView history = card.findViewById(android.R.id.list);
        StringBuilder shown = new StringBuilder();
        // Every history row is tried. imHistory returns text only for IM rows, so the joined text
        // must hold both the new message and the past one from DATA.
        for (int position = 0; position < history.getAdapter().getCount(); position++) {
            shown.append(imHistory(card, history, position));
        }
        assertTrue(shown.toString(), shown.toString().contains("Are you there?") && shown.toString().contains("Lunch at noon?"));
    }

    @Test
    public void conversationWaitingAtLogInIsOpenedFromTheEventsTab() throws Exception {
        // bob writes to ines from his client before she starts the program
        String bob = program.sessionOf("bob", "bob-secret");
        // These are the same steps as the test above, but run through the program's own SOAP
        // helpers.
        String session = "<imSessionId>" + program.soap("IcsInstantMessaging", "createImSessionRequest", bob)
                .replaceAll("(?s).*<imSessionId>([^<]*)</imSessionId>.*", "$1") + "</imSessionId>";
        program.soap("IcsInstantMessaging", "addParticipantsRequest", bob + session + "<participants>ines</participants>");
        program.soap("IcsInstantMessaging", "sendImRequest", bob + session + "<message>Are you there?</message>");

        Activity home = program.start("ines", "ines-secret");
        ListView log = program.openTab(home, "events").findViewById(R.id.expendable_list_view_logs);
        int[] row = {-1};
        // The conversation row sits right after the WALL CONVERSATION header, so the search adds 1
        // and checks the row exists. A missing header gives -1 + 1 = 0, which fails the first
        // check; a header that is the last row fails the count check.
        assertTrue(program.await(() -> (row[0] = position(log, "WALL CONVERSATION") + 1) > 0 && row[0] < log.getAdapter().getCount(), 20000));
        log.performItemClick(log.getAdapter().getView(row[0], null, log), row[0], log.getAdapter().getItemId(row[0]));
        program.idle();
        Activity conversation = program.followStartedActivity();
        assertTrue(conversation instanceof ConversationActivity);
    }

    @Test
    public void imHistoryOfAGroupConversationIsOpenedFromItsConferenceDetails() throws Exception {
        Activity home = program.start("ines", "ines-secret");
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("events");
        program.idle();
        ListView log = (ListView) ProgramStart.find(home, "expendable_list_view_logs");
        int[] row = {-1};
        // The log row of a group conversation shows the other participants joined by a slash.
        assertTrue(program.await(() -> (row[0] = position(log, "Carol Petit / Bob Durand")) >= 0, 20000));
        log.performItemClick(log.getAdapter().getView(row[0], null, log), row[0], log.getAdapter().getItemId(row[0]));
        program.idle();
        Activity details = program.followStartedActivity();
        // The history item must be visible in the details menu before it is clicked.
        assertTrue(Shadows.shadowOf(details).getOptionsMenu().findItem(R.id.menu_item_im_get_history).isVisible());
        Shadows.shadowOf(details).clickMenuItem(R.id.menu_item_im_get_history);
        assertTrue(program.await(() -> Shadows.shadowOf(details).peekNextStartedActivity() != null, 20000));
        // Robolectric only records a started intent, so the test launches it by hand.
        Activity history = program.launch(Shadows.shadowOf(details).getNextStartedActivity());
        program.idle();
        assertTrue(ProgramStart.shownTexts(history).toString().contains("Standup moved to ten"));
        // the minutes, longer than one read of the history, are shown whole
        assertTrue(ProgramStart.shownTexts(history).toString().contains("point, end of minutes"));
    }

    /**
     * Taps the contact history's row and, when it shows the IM icon, takes its action "IM get
     * history" and returns what the history screen shows (else nothing).
     */
    private String imHistory(ContactDetailsActivity card, ListView rows, int position) throws Exception {
        // getView with a null convertView builds a fresh row for that position.
        View row = rows.getAdapter().getView(position, null, rows);
        // IM rows are told apart by the drawable resource their type icon was created from.
        if (Shadows.shadowOf(((ImageView) row.findViewById(R.id.ImageViewType)).getDrawable()).getCreatedFromResId() != R.drawable.carddetails_im_active) {
            return "";
        }
        rows.performItemClick(row, position, rows.getAdapter().getItemId(position));
        program.idle();
        // The row click opens an action mode in the history fragment. Its field is private, so
        // reflection reads it to fire the menu item.
        Fragment fragment = card.getSupportFragmentManager().getFragments().stream()
                .filter(ContactHistoryFragment.class::isInstance).findFirst().get();
        Field actionMode = ContactHistoryFragment.class.getDeclaredField("actionMode");
        actionMode.setAccessible(true);
        ((ActionMode) actionMode.get(fragment)).getMenu().performIdentifierAction(R.id.menu_item_im_get_history, 0);
        assertTrue(program.await(() -> Shadows.shadowOf(card).peekNextStartedActivity() != null, 20000));
        Activity history = program.launch(Shadows.shadowOf(card).getNextStartedActivity());
        program.idle();
        String shown = ProgramStart.shownTexts(history).toString();
        // Going back returns to the contact card so the caller can try the next row.
        program.back();
        return shown;
    }

    /** The position of the list's row that shows the text (a whole text view's), -1 when none does. */
    private static int position(ListView list, String text) {
        // A null adapter, before the list is filled, gives -1 instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) return i;
        }
        return -1;
    }

    /**
     * Walks the view tree and is true when the view or any descendant is a TextView whose whole
     * text equals the given text.
     */
    private static boolean shows(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches as well as plain
        // strings.
        boolean shown = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return shown;
    }

    private String soap(String service, String operation, String parameters) throws Exception {
        // Builds a SOAP 1.1 envelope whose body holds one element, named after the operation, in
        // the urn:test namespace.
        String envelope = "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + operation + " xmlns=\"urn:test\">" + parameters + "</" + operation + "></soap:Body></soap:Envelope>";
        // Targets /api/services/ plus the service name on the local server. setDoOutput makes
        // HttpURLConnection send a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/services/" + service).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(envelope.getBytes(StandardCharsets.UTF_8));
        // Returns the whole reply as UTF-8. For an error status getInputStream throws, which fails
        // the test.
        try (InputStream reply = connection.getInputStream()) {
            return new String(reply.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private ServerData.Entry user(String login) {
        // get() throws NoSuchElementException when no directory record has that login.
        return data.directory().stream().filter(user -> login.equals(user.get("login"))).findFirst().get();
    }

    /** The position of the side menu's row with that label, -1 when it has none. */
    private static int row(ListView menu, String label) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // label.equals holds only for a String item with the same text, so the menu's items
            // are their labels.
            if (label.equals(menu.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    /** Whether the side menu's row with that label shows its check on. */
    private static boolean checked(ListView menu, String label) {
        View row = menu.getAdapter().getView(row(menu, label), null, menu);
        // The check state comes from which drawable resource the row's menu_button image was
        // created from.
        return Shadows.shadowOf(((android.widget.ImageView) row.findViewById(R.id.menu_button)).getDrawable()).getCreatedFromResId()
                == R.drawable.otc_btn_check_on_holo;
    }

    /** ines logs in and opens her information from the side menu. */
    private Activity openInformation() throws Exception {
        Activity home = program.start("ines", "ines-secret");
        ListView menu = (ListView) ProgramStart.find(home, "left_drawer");
        click(menu, home.getString(R.string.user_information_group_header));
        return program.followStartedActivity();
    }

    private static void click(ListView menu, String label) {
        // The label must be in the menu; the row view is built fresh for the click.
        int position = row(menu, label);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, menu.getAdapter().getItemId(position));
    }

    /** The names shown by the list's rows (all of them, as the user scrolls). */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Builds every row by position, not just those on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.TextViewName);
            // Rows without a TextViewName view are skipped.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** The direct action button of the list's row that shows that name. */
    private static View directAction(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView shown = row.findViewById(R.id.TextViewName);
            if (shown != null && name.contentEquals(shown.getText())) return row.findViewById(R.id.ImageViewDirectAction);
        }
        // Fails the test when no row shows the name.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void bannerShowsTheManagersTwoAssistantsAndNoOtherSlot() throws Exception {
        Activity home = program.start("ines", "ines-secret");
        View banner = home.getWindow().getDecorView();
        // a filter is assigned to carol: the banner shows the assistants in place of the no-filtering icon
        assertTrue(program.await(() -> banner.findViewById(R.id.managerAssistantNoFilteringIcon).getVisibility() == View.GONE, 20000));
        // The visibility of the four assistant slots, then the overflow dots, in that order.
        List<Integer> shown = new ArrayList<>();
        for (int slot : new int[] {R.id.Assistant0, R.id.Assistant1, R.id.Assistant2, R.id.Assistant3, R.id.Assistant3_dots}) {
            shown.add(banner.findViewById(slot).getVisibility());
        }
        // With two assistants configured in DATA, the first two slots show and the others, dots
        // included, stay GONE.
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE), shown);
    }

    @Test
    public void followersAreListedOnceWhenTheContactTabIsOpenedAgain() throws Exception {
        Activity home = program.start("ines", "ines-secret");
        // Switching to events and back reopens the contact tab a second time.
        program.openTab(home, "contact");
        program.openTab(home, "events");
        program.openTab(home, "contact");
        ((TabLayout) ProgramStart.find(home, "tab_indicator")).getTabAt(1).select();
        program.idle();
        assertTrue(program.await(() -> ProgramStart.shownTexts(home, "privacy_content").contains("Bob Durand"), 20000));
        List<String> shown = ProgramStart.shownTexts(home, "privacy_content");
        // A frequency of 1 checks that reopening the tab does not list the follower again.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Bob Durand"));
    }
}
