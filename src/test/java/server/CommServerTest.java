/*
 * Starts a CommServer on a fresh copy of the DATA records before each test and stops it after,
 * then talks to it over HTTP with the JDK client: REST authentication, SOAP envelopes posted to
 * /api/services/<service>, a long-lived event channel read one event at a time, and
 * cookie-authenticated GET requests for conferences. Most tests log in through the SOAP login
 * first and reuse the returned session id in later requests. One test goes through the generated
 * framework SOAP client instead, by plugging an Apache HTTP client into SoapService's static hook.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ClassicHttpRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lorrero.ice_ws.services.icsapiframework.GetFrameworkAccountInfoResponse;
import com.lorrero.ice_ws.services.icsapiframework.IcsApiFrameworkClient2014;
import com.lorrero.ice_ws.services.icsapiframework.LoginResponse;
import com.neurospeech.wsclient.IHttpClient;
import com.neurospeech.wsclient.SoapService;

/** The communications server stand-in, spoken to over plain HTTP as the program does. */
public class CommServerTest {
    /**
     * One record per line: a kind, a colon, then semicolon-separated key=value pairs. The tests
     * rely on the user's login and password, the device id, the contacts' surnames, call records 1
     * and 2, profiles 21 and 22 and conference 31.
     */
    private static final String DATA = String.join("\n",
            "user: login=alice; password=right; firstName=Alice; name=Martin; phone=1001; devices=MOBILE:0611111111",
            "contact: firstName=Bob; name=Marchand; phone=1002",
            "contact: firstName=Carol; name=Petit; phone=1003",
            "calllog: user=alice; id=1; party=1002; direction=in; answered=false; begin=2026-12-14T08:30:00Z",
            "calllog: user=alice; id=2; party=1003; direction=out; answered=true; begin=2026-12-15T08:30:00Z",
            "profile: user=alice; id=21; name=Office; applied=true; forward=NONE",
            "profile: user=alice; id=22; name=Meeting; forward=VOICEMAIL",
            "conference: user=alice; id=31; subject=Weekly call; start=2026-12-17T09:00:00Z; duration=30");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CommServer server;
    /**
     * One JDK client serves every request of a test.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    @Before
    public void start() throws Exception {
        Path data = folder.newFile("data.txt").toPath();
        Files.writeString(data, DATA);
        // Port 0 is passed and url() asks the server for its port, so no fixed port is needed;
        // each test gets a server built from DATA, so deletions and applied profiles do not carry
        // over.
        server = new CommServer(ServerData.read(data), 0);
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void restLogInRefusesWrongPasswordAndOpensSessionWithRightOne() throws Exception {
        // A wrong password is refused with status 403.
        HttpResponse<String> wrong = post("/api/rest/1.0/authenticate", "{\"login\":\"alice\",\"password\":\"wrong\"}");
        assertEquals(403, wrong.statusCode());
        HttpResponse<String> right = post("/api/rest/1.0/authenticate", "{\"login\":\"alice\",\"password\":\"right\"}");
        assertEquals(200, right.statusCode());
        // The alcUserId from the REST reply is accepted as a SOAP session id below, while an
        // unknown id gets the bad-session result code.
        String session = RestRequests.jsonString(right.body(), "alcUserId");
        assertTrue(soap("IcsApiFramework", "getFrameworkAccountInfo", "<fwSessionId>" + session + "</fwSessionId>")
                .contains("<loginName>alice</loginName>"));
        assertTrue(soap("IcsApiFramework", "getFrameworkAccountInfo", "<fwSessionId>made-up</fwSessionId>")
                .contains("<resultCode>ERROR_BAD_FRAMEWORK_SESSION_IDENTIFIER</resultCode>"));
    }

    @Test
    public void apiFrameworkClientLogsInOnlyWithTheRightPassword() throws Exception {
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            // SoapService's static httpClient is pointed at an Apache client for this test and set
            // back to null in finally, even when an assertion fails.
            SoapService.httpClient = new IHttpClient() {
                @Override
                public CloseableHttpResponse execute(ClassicHttpRequest request) throws IOException {
                    return httpClient.execute(request);
                }

                @Override
                public void close() throws IOException {
                    httpClient.close();
                }
            };
            IcsApiFrameworkClient2014 client = new IcsApiFrameworkClient2014();
            // The client's URL is the framework service path on this server's port.
            client.setUrl(url("/api/services/IcsApiFramework"));

            assertEquals("ERROR_AUTHENTICATION_FAILED", client.login("alice", "wrong", "phone").getResultCode());
            LoginResponse right = client.login("alice", "right", "phone");
            assertEquals("SUCCESS", right.getResultCode());
            GetFrameworkAccountInfoResponse account = client.getFrameworkAccountInfo(right.getFwSessionId(), null);
            assertEquals("alice", account.getAccountInfo().getLoginName());
            // The first device's id comes from the devices entry of the user record.
            assertEquals("0611111111", account.getAccountInfo().getDevices().get(0).getId());
        } finally {
            SoapService.httpClient = null;
        }
    }

    @Test
    public void directorySearchReturnsTheMatchingContacts() throws Exception {
        String session = logIn();
        // Search takes two calls: the request starts it and getNextResultsRequest returns the
        // results with status FINISH. The lowercase "mar" finds both surnames starting with Mar,
        // the user's own among them, but not the third.
        soap("IcsUda", "searchByFullNameRequest", "<fwSessionId>" + session + "</fwSessionId><fullName>mar</fullName>");
        String results = soap("IcsUda", "getNextResultsRequest", "<fwSessionId>" + session + "</fwSessionId>");
        assertTrue(results.contains("<status>FINISH</status>"));
        assertTrue(results.contains("<values>Martin</values>"));
        assertTrue(results.contains("<values>Marchand</values>"));
        assertFalse(results.contains("Petit"));
    }

    @Test
    public void deletedCallLogEntryIsGoneOnTheNextList() throws Exception {
        String session = logIn();
        String list = "<fwSessionId>" + session + "</fwSessionId><loginName>alice</loginName>";
        // Record 1 is listed before deletion, so its absence afterwards comes from the delete, and
        // record 2 shows the rest of the list survives.
        assertTrue(soap("IcsCommunicationLog", "getCallRecordsByFilterRequest", list).contains("<recordId>1</recordId>"));
        soap("IcsCommunicationLog", "deleteCallRecordsRequest", list + "<recordId>1</recordId>");
        String after = soap("IcsCommunicationLog", "getCallRecordsByFilterRequest", list);
        assertFalse(after.contains("<recordId>1</recordId>"));
        assertTrue(after.contains("<recordId>2</recordId>"));
    }

    @Test
    public void callIsFollowedOnTheEventChannelAndEndsInTheCallLog() throws Exception {
        String session = logIn();
        // The channel is opened before the call is made, so the call's events are delivered on it.
        InputStream events = openEventChannel(session);

        String reply = soap("IcsTelephony", "makeCallRequest",
                "<fwSessionId>" + session + "</fwSessionId><deviceId>0611111111</deviceId><callee>1002</callee>");
        // (?s) lets .* span line breaks, so the capture is the callRef inside the reply; without a
        // match the whole reply would be left in callRef.
        String callRef = reply.replaceAll("(?s).*<callRef>([^<]*)</callRef>.*", "$1");
        // Events arrive in order: created while ringing out, modified to active, then removed
        // after dropMe, each carrying the same callRef.
        String event = readEvent(events);
        assertTrue(event, event.contains("<onCallCreated>"));
        assertTrue(event.contains("<callRef>" + callRef + "</callRef>"));
        assertTrue(event.contains("<state>RINGING_OUTGOING</state>"));
        String answered = readEvent(events);
        assertTrue(answered, answered.contains("<onCallModified>") && answered.contains("<state>ACTIVE</state>"));

        soap("IcsTelephony", "dropMeRequest", "<fwSessionId>" + session + "</fwSessionId><callRef>" + callRef + "</callRef>");
        String removed = readEvent(events);
        assertTrue(removed, removed.contains("<onCallRemoved>") && removed.contains("<callRef>" + callRef + "</callRef>"));
        // This listing has no loginName filter and must still include the ended call.
        assertTrue(soap("IcsCommunicationLog", "getCallRecordsByFilterRequest", "<fwSessionId>" + session + "</fwSessionId>")
                .contains("<callRef>" + callRef + "</callRef>"));
    }

    @Test
    public void appliedRoutingProfileIsPushedAndKept() throws Exception {
        String session = logIn();
        InputStream events = openEventChannel(session);
        String ids = "<fwSessionId>" + session + "</fwSessionId>";
        // requestId 7 is echoed in the routing-change event, tying the event to this request.
        soap("IcsRoutingManagement", "applyProfileRoutesRequest", ids + "<profileId>22</profileId><requestId>7</requestId>");
        String changed = readEvent(events);
        assertTrue(changed, changed.contains("<onRoutingStateChanged>") && changed.contains("<requestId>7</requestId>"));
        assertTrue(changed.contains("<appliedProfile><id>22</id>"));
        // A later getRoutingStateRequest still returns the applied profile, and an unknown profile
        // id is rejected with ERROR_UNKNOWN_PROFILE.
        assertTrue(soap("IcsRoutingManagement", "getRoutingStateRequest", ids).contains("<appliedProfile><id>22</id>"));
        assertTrue(soap("IcsRoutingManagement", "applyProfileRoutesRequest", ids + "<profileId>99</profileId>")
                .contains("<resultCode>ERROR_UNKNOWN_PROFILE</resultCode>"));
    }

    @Test
    public void deletedConferenceIsGoneFromTheOwnList() throws Exception {
        // The conference endpoints take the SOAP session id in the OTUCSSO cookie rather than in a
        // request body.
        String cookie = "OTUCSSO=" + logIn();
        String own = "/acs/cgi-bin/vcs?settings=none&current_vanities=true";
        assertTrue(get(own, cookie).contains("<subject>Weekly call</subject>"));
        assertTrue(get("/acs/cgi-bin/vcs_conf_delete?settings=none&delete_vanity=31&send_roster_email=true", cookie)
                .contains("code=\"20001\""));
        // Conference 31 was the user's only one, so after its deletion the list holds no
        // conference element at all.
        assertFalse(get(own, cookie).contains("<conference"));
    }

    private InputStream openEventChannel(String session) throws Exception {
        HttpURLConnection channel = (HttpURLConnection) new URL(url("/api/services/IcsEvents")).openConnection();
        // setDoOutput makes the connection a POST carrying the subscribe document; getInputStream
        // sends it and returns the response stream, which the tests keep reading for events.
        channel.setDoOutput(true);
        // A read that waits ten seconds without data throws, so a missing event fails the test
        // instead of hanging it.
        channel.setReadTimeout(10_000);
        channel.getOutputStream().write(("<subscribe><sessionId>" + session + "</sessionId></subscribe>").getBytes(StandardCharsets.UTF_8));
        return channel.getInputStream();
    }

    private String get(String path, String cookie) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(url(path))).header("Cookie", cookie).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    private String logIn() throws Exception {
        String reply = soap("IcsApiFramework", "login", "<loginName>alice</loginName><password>right</password>");
        // Extracts the fwSessionId text from the login reply with the same DOTALL pattern used for
        // callRef.
        return reply.replaceAll("(?s).*<fwSessionId>([^<]*)</fwSessionId>.*", "$1");
    }

    /**
     * Reads byte by byte and stops as soon as the closing icsEvents tag has arrived, so no byte of
     * the following event is consumed; each byte is cast to a char, which decodes ASCII only. At
     * end of stream it returns whatever text it has.
     */
    private static String readEvent(InputStream in) throws Exception {
        StringBuilder text = new StringBuilder();
        while (!text.toString().contains("</icsEvents>")) {
            int next = in.read();
            if (next < 0) {
                break;
            }
            text.append((char) next);
        }
        return text.toString();
    }

    private String soap(String service, String op, String parameters) throws Exception {
        // The operation name becomes the body element, in a urn:test namespace, wrapping the given
        // parameter XML.
        String envelope = "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + op + " xmlns=\"urn:test\">" + parameters + "</" + op + "></soap:Body></soap:Envelope>";
        // The reply body is returned whatever the HTTP status, so failures show up as result codes
        // in the text.
        return post("/api/services/" + service, envelope).body();
    }

    private HttpResponse<String> post(String path, String body) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(url(path))).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private String url(String path) {
        // Uses the port the running server reports, so it only works between start() and stop().
        return "http://localhost:" + server.port() + path;
    }
}
