package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TabHost;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.myic.opentouch.ProgramStart;
import com.lorrero.myic.opentouch.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import server.CommServer;
import server.ServerData;

/**
 * From the program's start against the in-process server stand-in, the jobs that the client
 * configuration and the site's data decide: the numbering of a dialed national number.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientConfigurationJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private CommServer server;
    private ProgramStart program;

    @After
    public void stop() {
        program.stop();
        server.stop();
    }

    @Test
    public void nationalNumberTypedOnTheDialpadIsSentDialable() throws Exception {
        Activity home = start("site: countryCode=FR; areaCode=1; externalPrefix=0; minNumberLength=6",
                "user: login=alice; password=right; firstName=Alice; name=Martin; phone=1001; userType=ICM; devices=MOBILE:0611111111,DESKPHONE:1001");
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        for (char digit : "0144556677".toCharArray()) {
            home.findViewById(home.getResources().getIdentifier("dialbutton" + digit, "id", app.getPackageName())).performClick();
        }
        home.findViewById(R.id.actionCall).performClick();
        // the server calls the dialable number the numbering made of the typed one (00144556677,
        // external prefix first) and the call screen shows it without the prefixes
        await(() -> {
            ReadOnlyCallSession call = MyIcContext.getInfrastructure().getSessionManager().getFirstSession(true);
            for (Participant party : call == null ? new Participant[0] : call.getParticipants()) {
                if ("144556677".equals(party.getDisplayNumber())) return true;
            }
            return false;
        });
    }

    private Activity start(String... records) throws Exception {
        Path data = folder.newFile("data.txt").toPath();
        Files.writeString(data, String.join("\n", records));
        server = new CommServer(ServerData.read(data), 0);
        server.start();
        program = new ProgramStart(app, "http://127.0.0.1:" + server.port());
        MyIcContext.setInfrastructure(null);
        return program.start("alice", "right");
    }

    private void await(BooleanSupplier condition) throws Exception {
        assertTrue(program.await(condition, 20_000));
    }
}
