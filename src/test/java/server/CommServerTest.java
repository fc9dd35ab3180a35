package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The communications server stand-in, spoken to over plain HTTP as the program does. */
public class CommServerTest {
    private static final String DATA = String.join("\n",
            "user: login=alice; password=right; firstName=Alice; name=Martin; phone=1001; devices=MOBILE:0611111111",
            "contact: firstName=Bob; name=Marchand; phone=1002",
            "contact: firstName=Carol; name=Petit; phone=1003",
            "calllog: user=alice; id=1; party=1002; direction=in; answered=false; begin=2026-12-14T08:30:00Z",
            "calllog: user=alice; id=2; party=1003; direction=out; answered=true; begin=2026-12-15T08:30:00Z");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CommServer server;
    private final HttpClient http = HttpClient.newHttpClient();

    @Before
    public void start() throws Exception {
        Path data = folder.newFile("data.txt").toPath();
        Files.writeString(data, DATA);
        server = new CommServer(ServerData.read(data), 0);
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void logInRefusesWrongPasswordAndOpensSessionWithRightOne() throws Exception {
        HttpResponse<String> wrong = post("/api/rest/1.0/authenticate", "{\"login\":\"alice\",\"password\":\"wrong\"}");
        assertEquals(403, wrong.statusCode());
        HttpResponse<String> right = post("/api/rest/1.0/authenticate", "{\"login\":\"alice\",\"password\":\"right\"}");
        assertEquals(200, right.statusCode());
        String session = RestRequests.jsonString(right.body(), "alcUserId");
        assertNotNull(session);

        assertTrue(soap("IcsApiFramework", "login", "<loginName>alice</loginName><password>wrong</password>")
                .contains("<resultCode>ERROR_AUTHENTICATION_FAILED</resultCode>"));
        String account = soap("IcsApiFramework", "getFrameworkAccountInfo", "<fwSessionId>" + session + "</fwSessionId>");
        assertTrue(account.contains("<resultCode>SUCCESS</resultCode>"));
        assertTrue(account.contains("<loginName>alice</loginName>"));
        assertTrue(soap("IcsApiFramework", "getFrameworkAccountInfo", "<fwSessionId>made-up</fwSessionId>")
                .contains("<resultCode>ERROR_BAD_FRAMEWORK_SESSION_IDENTIFIER</resultCode>"));
    }

    @Test
    public void directorySearchReturnsTheMatchingContacts() throws Exception {
        String session = logIn();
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
        assertTrue(soap("IcsCommunicationLog", "getCallRecordsByFilterRequest", list).contains("<recordId>1</recordId>"));
        soap("IcsCommunicationLog", "deleteCallRecordsRequest", list + "<recordId>1</recordId>");
        String after = soap("IcsCommunicationLog", "getCallRecordsByFilterRequest", list);
        assertFalse(after.contains("<recordId>1</recordId>"));
        assertTrue(after.contains("<recordId>2</recordId>"));
    }

    @Test
    public void makeCallPushesCallCreatedOnTheEventChannel() throws Exception {
        String session = logIn();
        HttpURLConnection channel = (HttpURLConnection) new URL(url("/api/services/IcsEvents")).openConnection();
        channel.setDoOutput(true);
        channel.getOutputStream().write(("<subscribe><sessionId>" + session + "</sessionId></subscribe>").getBytes(StandardCharsets.UTF_8));
        InputStream events = channel.getInputStream();

        String reply = soap("IcsTelephony", "makeCallRequest",
                "<fwSessionId>" + session + "</fwSessionId><deviceId>0611111111</deviceId><callee>1002</callee>");
        String callRef = reply.replaceAll("(?s).*<callRef>([^<]*)</callRef>.*", "$1");
        String event = readEvent(events);
        assertTrue(event, event.contains("<onCallCreated>"));
        assertTrue(event.contains("<callRef>" + callRef + "</callRef>"));
        assertTrue(event.contains("<state>RINGING_OUTGOING</state>"));
        channel.disconnect();
    }

    private String logIn() throws Exception {
        String reply = soap("IcsApiFramework", "login", "<loginName>alice</loginName><password>right</password>");
        return reply.replaceAll("(?s).*<fwSessionId>([^<]*)</fwSessionId>.*", "$1");
    }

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
        String envelope = "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + op + " xmlns=\"urn:test\">" + parameters + "</" + op + "></soap:Body></soap:Envelope>";
        return post("/api/services/" + service, envelope).body();
    }

    private HttpResponse<String> post(String path, String body) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(url(path))).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private String url(String path) {
        return "http://localhost:" + server.port() + path;
    }
}
