/*
 * Checks the merged manifest through Robolectric's package manager. Each activity started by class
 * or by action, the tel: and PKCS#12 views, the three services, the single boot receiver and the
 * content provider must resolve. The activity checks collect every failure before asserting, so
 * one run reports them all.
 */
package com.lorrero.myic.opentouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every component the code starts, by class or by action, resolves through the package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    /**
     * The package that intents are restricted to. The activities live under a different package,
     * so the two prefixes are kept apart.
     */
    private static final String PACKAGE = "com.lorrero.myic.opentouch";
    private static final String ACTIVITIES = "com.lorrero.myicm.gui.activities.";

    /** Activities the code starts by class (and those the preference screens name). */
    private static final String[] STARTED_BY_CLASS = {
            "AboutActivity", "CertificatePickerActivity", "ConferenceDetailsActivity",
            "ConferenceParticipantsActivity", "ConfigActivity", "ContactDetailsActivity", "EmoActivity",
            "GreetingsAudioManagerActivity", "GreetingsSettingsActivity", "IMHistoryActivity",
            "ImParticipantsActivity", "ImPresenceActivity", "ManagerAssistantActivity",
            "ManagerAssistantICMActivity", "MeetingCreateActivity", "OxoCallRoutingActivity",
            "OxoCallRoutingNumbersActivity", "OxoIMActivity", "PickupCallActivity",
            "RoutingManagementCreateProfileActivity", "RoutingManagementProfilesActivity",
            "SchedulConfDetailsActivity", "SearchContactActivity", "StartupActivity", "UserInformationActivity",
            "camera.CameraScanActivity", "preference.AdvancedPrefActivity", "preference.ConnectionPrefActivity",
            "preference.MyICPreferencesActivity", "preference.UserPrefActivity" };

    /** Actions the code starts activities with, and the activity each reaches. */
    private static final String[][] STARTED_BY_ACTION = {
            { "act_myic2_home", "HomeActivity" }, { "act_myic2_quit", "HomeActivity" },
            { "act_myic2_notif_voicemail", "HomeActivity" }, { "act_myic2_notif_missed_call", "HomeActivity" },
            { "act_myic2_notif_callback", "HomeActivity" }, { "act_myic2_im_call", "HomeActivity" },
            { "act_myic2_missed_call", "HomeActivity" }, { "act_myic2_callback_call", "HomeActivity" },
            { "act_myic2_im_dismiss", "HomeActivity" }, { "act_myic2_call_hang_up", "HomeActivity" },
            { "act_myic2_call_pick_up", "HomeActivity" }, { "act_myic2_forward_to_voicemail", "HomeActivity" },
            { "act_myic2_message_play", "HomeActivity" }, { "act_myic2_notif_join_meeting", "HomeActivity" },
            { "act_myic2_notif_detail_meeting", "HomeActivity" }, { "act_myic2_new_call", "HomeActivity" },
            { "act_myic2_show_communication_screen", "ConversationActivity" },
            { "act_myic2_show_oxo_im_conversation_screen", "OxoIMActivity" },
            { "act_myic2_unknown_certificates", "AskAcceptCertificateActivity" },
            { "act_myic2_unknown_sip_certificates", "AskAcceptSipCertificateActivity" },
            { "act_myic2_unauthorized", "AskReverseProxyLoginActivity" },
            { "act_myic2_login_authentication_failed", "ConfigActivity" },
            { "act_myic2_update", "ApplicationUpgradeActivity" },
            { "act_myic2_pwd_to_change", "PasswordChangerActivity" },
            { "act_myic2_show_warning_sip_lost_screen", "WarningSipLostActivity" },
            { "act_myic2_bring_app_to_front", "BringAppToFrontActivity" },
            { "act_myic2_routing_scanned", "RoutingManagementProfilesActivity" },
            { "act_myic2_routing_scanned_oxo", "OxoCallRoutingActivity" } };

    /**
     * Returns the class name of the activity that would handle the intent, or null when nothing
     * resolves.
     */
    private static String resolvedActivity(PackageManager packageManager, Intent intent) {
        ResolveInfo info = packageManager.resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void resolvesTheActivitiesTheCodeStarts() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        // Failures are collected here instead of asserted one by one, so a single run lists every
        // missing entry.
        List<String> unresolved = new ArrayList<>();
        for (String name : STARTED_BY_CLASS) {
            // An explicit class name resolves only if the manifest declares that activity.
            if (resolvedActivity(packageManager, new Intent().setClassName(PACKAGE, ACTIVITIES + name)) == null) {
                unresolved.add(name);
            }
        }
        for (String[] action : STARTED_BY_ACTION) {
            // setPackage limits resolution to this application, so another installed app cannot
            // answer the action.
            String activity = resolvedActivity(packageManager, new Intent(action[0]).setPackage(PACKAGE));
            // An action must reach the expected activity, not just any activity. A wrong match is
            // recorded as "action -> resolved class", and no match as "action -> null".
            if (!(ACTIVITIES + action[1]).equals(activity)) {
                unresolved.add(action[0] + " -> " + activity);
            }
        }
        // Comparing with an empty list prints every unresolved entry when the check fails.
        assertEquals(new ArrayList<String>(), unresolved);

        // A tel: view intent must land on StartupActivity.
        Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:1234")).setPackage(PACKAGE);
        assertEquals(ACTIVITIES + "StartupActivity", resolvedActivity(packageManager, tel));
        // The data and its MIME type are set together, because setData and setType each clear the
        // other. Matching needs both the file scheme and the PKCS#12 type.
        Intent pkcs12 = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///c.p12"), "application/x-pkcs12")
                .setPackage(PACKAGE);
        assertEquals(ACTIVITIES + "InstallPkcs12CertificateActivity", resolvedActivity(packageManager, pkcs12));
    }

    @Test
    public void resolvesTheServicesReceiverAndProvider() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Each service is named by class under the ".service" subpackage and must be declared.
        for (String service : new String[] { "ICSService", "RenewRegistration", "NotificationReceiverService" }) {
            Intent intent = new Intent().setClassName(PACKAGE, PACKAGE + ".service." + service);
            assertNotNull(service, packageManager.resolveService(intent, 0));
        }
        // Exactly one receiver of this package may answer BOOT_COMPLETED, and it must be
        // OnBootReceiver.
        List<ResolveInfo> boot = packageManager.queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(PACKAGE), 0);
        assertEquals(1, boot.size());
        assertEquals(PACKAGE + ".service.OnBootReceiver", boot.get(0).activityInfo.name);
        // The provider is looked up by its authority, the package name followed by ".provider".
        assertTrue(packageManager.resolveContentProvider(PACKAGE + ".provider", 0) != null);
    }
}
