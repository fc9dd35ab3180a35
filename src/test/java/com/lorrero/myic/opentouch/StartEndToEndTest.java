/*
 * Each test starts a CommServer on a temporary file holding DATA and points a ProgramStart at its
 * local port. It then drives the program from its start through log-in. The assertions read texts,
 * lists and views from the shown activity through ProgramStart's lookups by view name.
 */
package com.lorrero.myic.opentouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.lorrero.myicm.gui.activities.ConfigActivity;
import com.lorrero.myicm.gui.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.CommServer;

/** From the program's start against the server stand-in: a user logs in, sees the call log and searches the directory. */
@RunWith(RobolectricTestRunner.class)
public class StartEndToEndTest {
    /**
     * The data holds one user with a password, two directory contacts and one unanswered incoming
     * call. The call's party is Emma Marchand's number, so the call log can show her name.
     */
    private static final String DATA = String.join("\n",
            "user: login=alice; password=alice-secret; firstName=Alice; name=Martin; phone=1001; userType=ICM; devices=MOBILE:0611111111,DESKPHONE:1001; rights=TELEPHONY,VOICEMAIL,IM,ROUTING",
            "contact: firstName=David; name=Moreau; phone=1004",
            "contact: firstName=Emma; name=Marchand; phone=0144556677",
            "calllog: user=alice; id=1; party=0144556677; direction=in; answered=false; begin=2026-12-14T10:02:00Z");

    /**
     * A fresh folder for each test gives each server its own data file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CommServer server;
    private ProgramStart program;

    @Before
    public void startServer() throws Exception {
        server = ProgramStart.serve(folder.newFile("data.txt").toPath(), DATA);
        program = new ProgramStart(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.port());
    }

    /** The program's screens and services end as at the end of its process, then the server. */
    @After
    public void stop() {
        program.stop();
        server.stop();
    }

    @Test
    public void userLogsInSeesTheCallLogAndFindsAContact() throws Exception {
        Activity home = program.start("alice", "alice-secret");
        assertEquals(HomeActivity.class, home.getClass());
        List<String> callLog = program.awaitText(home, "Emma Marchand");
        assertTrue(callLog.toString(), callLog.contains("Emma Marchand"));

        // Only David Moreau has that name, so a list count of 1 also shows that Emma Marchand is
        // not matched.
        program.search(home, "Moreau");
        List<String> results = ProgramStart.shownTexts(home, "searchResultsList");
        assertTrue(results.toString(), results.contains("David Moreau"));
        assertEquals(1, ((ListView) ProgramStart.find(home, "searchResultsList")).getCount());
    }

    @Test
    public void wrongPasswordShowsTheLogInFailure() throws Exception {
        Activity shown = program.start("alice", "wrong");
        // A refused log-in leaves the configuration screen shown rather than HomeActivity.
        assertEquals(ConfigActivity.class, shown.getClass());
        assertTrue(ProgramStart.shownTexts(shown).contains("Login authentication failed"));
    }
}
