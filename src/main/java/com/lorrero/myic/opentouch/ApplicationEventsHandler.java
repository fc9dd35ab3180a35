/*
 * Turns telephony, messaging, meeting and connection events into Android status-bar notifications,
 * and refreshes or cancels each one as its data changes. Events reach it from three places:
 * framework event handlers set up in registerHandlers, data-list and session listeners added only
 * after the login broadcast, and SIP and network-state callbacks attached in the constructor.
 * Every update path reads a count or a session, then calls a show method that builds the
 * notification through createChannelBuilder and posts it under a fixed id, or cancels that id.
 * Timestamps and last-shown text ids are kept in fields, so a silent refresh keeps the time shown
 * and a repeated status message is not posted twice. stop detaches most of these sources and
 * should run once the handler is no longer needed.
 */
package com.lorrero.myic.opentouch;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.call.SipListener;
import app.services.AppServices;
import app.services.StateListener;
import app.logging.LoggerHolder;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.proxy.callbackrequest.CallBackRequest;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.ics_frk.user.UserAttributes;
import com.lorrero.myic.opentouch.events.AbstractEventHandler;
import com.lorrero.myic.opentouch.events.AbstractEventsHandler;
import com.lorrero.myic.opentouch.events.HandlingMode;
import com.lorrero.myic.opentouch.util.AlcNotificationManager;
import com.lorrero.myic.opentouch.util.Util;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.datanetworkmonitor.DataNetworkMonitor;
import com.lorrero.myicm.gui.adapters.CallLabels;
import com.lorrero.myicm.localcontact.ContactPhotoSetter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Handles events that display notifications in the system notification area, like missed calls, voicemails, instant messages or meetings. */
public class ApplicationEventsHandler extends AbstractEventsHandler {

    /**
     * Group keys passed to setGroup so the system bundles related notifications: active calls and
     * missed calls share the telephony group, and new and upcoming meetings share the conference
     * group.
     */
    private static final String GROUP_TELEPHONY = "com.lorrero.myic.opentouch.GROUP_TELEPHONY";
    private static final String GROUP_VOICEMAIL = "com.lorrero.myic.opentouch.GROUP_VOICEMAIL";
    private static final String GROUP_CALLBACK = "com.lorrero.myic.opentouch.GROUP_CALLBACK";
    private static final String GROUP_APP = "com.lorrero.myic.opentouch.GROUP_APP";
    private static final String GROUP_CONFERENCE = "com.lorrero.myic.opentouch.GROUP_CONFERENCE";
    /**
     * Extra key for a call session id on call intents, and for the session key read from OXO IM
     * events in handleImSessionEvent.
     */
    private static final String SESSION_ID_EXTRA = "sessionId";
    /**
     * Used three ways: as the intent extra that carries an IM session name, as the framework event
     * extra that holds the ImSessionImpl object itself, and as the optional extra of the remove-IM
     * broadcast.
     */
    private static final String IM_SESSION_ID_EXTRA = "imSessionId";
    /**
     * Name under which the next-meeting worker is started and stopped, so stopNextMeetingWorker
     * can find the pending alert.
     */
    private static final String COLLABORATION_WORKER = "CollaborationWorker";
    /**
     * Builders on the noisy channel get sound and vibration defaults from user preferences. The
     * silent channel is used for refreshes and status, and the service channel only for the
     * minimum-priority eventing notification.
     */
    public static final String NOISY_CHANNEL_ID = "NOISY_CHANNEL_ID";
    public static final String SILENT_CHANNEL_ID = "SILENT_CHANNEL_ID";
    public static final String SERVICE_CHANNEL_ID = "SERVICE_CHANNEL_ID";
    /**
     * Sentinel for the last-shown text fields, meaning no status text has been posted yet, so the
     * next one is never treated as a repeat.
     */
    public static final int NO_PREVIOUS_MESSGAGE = -1;

    /**
     * Each kind of notification is posted under its own fixed id, so a new post replaces the
     * previous one of that kind and cancel removes exactly that kind.
     */
    private static final int CALLBACK_NOTIFICATION_ID = 123457;
    private static final int VOICEMAIL_NOTIFICATION_ID = 123458;
    private static final int MISSED_CALL_NOTIFICATION_ID = 123459;
    private static final int VOIP_NOTIFICATION_ID = 123460;
    private static final int MEETING_NOTIFICATION_ID = 123461;
    private static final int IM_NOTIFICATION_ID = 123462;
    private static final int CALL_NOTIFICATION_ID = 123463;
    private static final int NEW_MEETING_NOTIFICATION_ID = 123464;
    /**
     * Id of the second, non-ongoing copy of the call notification that postSilentCallUpdate posts
     * next to CALL_NOTIFICATION_ID.
     */
    private static final int CALL_UPDATE_NOTIFICATION_ID = 130689;
    private static final int WEARABLE_NOTIFICATION_ID = 120714;

    /**
     * Id of the connection status notification from showEventingNotification.
     */
    public static final int EVENT_NOTIFICATION = 123456;

    private static final String IDENTIFIER_EXTRA = "identifier";
    /**
     * Offset in minutes to alert before meeting's beginning.
     */
    private static final int ALERT_OFFSET_MINUTES = -5;
    private static final String LOG_TAG = "ApplicationEventsHandler";

    /**
     * All notify and cancel calls in this class go through this wrapper, including cancelAll on
     * framework shutdown.
     */
    @NonNull
    private final AlcNotificationManager notificationManager;
    /**
     * Read again on every update rather than cached per field, so a changed preference takes
     * effect with the next notification that is built.
     */
    @NonNull
    private final UserAttributes userPreferences;

    /**
     * Name of the IM session whose notification was last posted. It is checked by the stale, read
     * and remove-broadcast paths before they cancel IM_NOTIFICATION_ID.
     */
    private String currentImSessionId;

    /**
     * Kept so stop can remove the same instance. It is set only when the login broadcast arrives.
     */
    private ICollaboration.ConferenceListener collaborationListener;
    /**
     * Created once in the constructor and passed to both listenSipNotifications and
     * stopListenSipNotifications.
     */
    private final SipListener sipNotificationListener;
    /**
     * Assigned in registerSessionListener after login, which is why stop checks it for null before
     * removing it.
     */
    private SessionCollection.SessionListener sessionListener;

    /**
     * Receivers are kept in fields so stop can unregister each one that was registered.
     */
    private BroadcastReceiver loginSuccessReceiver;
    private BroadcastReceiver voipSettingReceiver;
    private BroadcastReceiver removeImReceiver;
    private BroadcastReceiver removeMissedCallReceiver;
    private BroadcastReceiver removeCallbackReceiver;
    private BroadcastReceiver removeMeetingReceiver;
    private BroadcastReceiver smartwatchReceiver;

    /**
     * Pending delayed check started by PHONE_EVENTS_UNAVAILABLE. It is replaced on each such
     * event, and cleared by PHONE_EVENTS_AVAILABLE and by stop.
     */
    private Timer eventsTimer;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that built this
     * handler. postCallNotificationUpdate uses it to move session callbacks onto that thread.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Post time of the last missed-call notification. A silent refresh reuses it, so the time
     * shown does not jump; zero means nothing has been posted yet.
     */
    private long lastMissedCallTime;
    private long lastVoicemailTime;
    private long lastCallbackTime;
    /**
     * Delay in seconds before an events-unavailable report turns into a status notification.
     */
    private final long pollInterval = 3;
    /**
     * Text resource of the last eventing notification, used by showEventingNotification to skip
     * posting the same text again.
     */
    private int lastNotifiedTextResId = NO_PREVIOUS_MESSGAGE;
    /**
     * Description resource of the last VoIP notification. It is reset to the sentinel when that
     * notification is cancelled, so the next show is not skipped.
     */
    private int lastVoipTextResId = NO_PREVIOUS_MESSGAGE;
    /**
     * Call id of the last meeting alerted by handleNextMeeting, so the same conference is not
     * alerted twice.
     */
    private String lastConferenceId;

    /** Silently refresh the notifications when the underlying lists change. */
    private final DataChangeListener missedCallsWatcher = this::onMissedCallsChanged;
    private final DataChangeListener voicemailsWatcher = this::onVoicemailsChanged;
    private final DataChangeListener callbacksWatcher = this::onCallbacksChanged;

    /**
     * Attaches the network and SIP callbacks and registers the broadcast receivers right away.
     * Listeners on call logs, messages, callbacks, sessions and conferences are added later, when
     * the login-success broadcast arrives.
     */
    ApplicationEventsHandler(final Application application, final DataNetworkMonitor dataNetworkMonitor) {
        super(application);
        notificationManager = new AlcNotificationManager(context);

        // onEnabledChanged is ignored. Only a busy-state change can refresh the eventing
        // notification.
        dataNetworkMonitor.addStateListener(new StateListener() {
            @Override
            public void onEnabledChanged(final boolean isEnabled) {
            }

            @Override
            public void onBusyChanged(final boolean isBusy) {
                // Network changes during startup or shutdown are ignored, and only a fully started
                // application updates the status.
                if (MyIcContext.getApplicationState() != MyIcContext.ApplicationState.STARTED) {
                    return;
                }
                LoggerHolder.getLogger().info(LOG_TAG, "NetworkAvailability changed to " + isBusy);
                // Only a change to not busy triggers a refresh. Becoming busy leaves the current
                // notification as it is.
                if (!isBusy) {
                    updateEventsNotification();
                }
            }
        });

        // A SIP start shows VoIP activated and a SIP error goes through the deactivation rules,
        // while a SIP stop only refreshes the call notification.
        sipNotificationListener = new SipListener() {
            @Override
            public void onStarted() {
                handleRegistrationChange(true);
            }

            @Override
            public void onStopped() {
                updateCallNotification();
            }

            @Override
            public void onError() {
                handleRegistrationChange(false);
            }
        };

        // Removed again in stop with the same listener instance.
        MyIcContext.getNotificationService().listenSipNotifications(sipNotificationListener);
        // Must be assigned before registerBroadcastReceivers, because the receivers and every show
        // method read userPreferences.
        userPreferences = MyIcContext.getConfiguration().getUserPreferences();
        registerBroadcastReceivers();
    }

    /**
     * Chooses between two failure texts depending on whether the data network reports connected.
     * Both variants use the failure icon and maximum priority, so showEventingNotification posts
     * them on the silent channel.
     */
    private void updateEventsNotification() {
        LoggerHolder.getLogger().debug(LOG_TAG, ">updateEVSNotification");
        final AppServices ams = MyIcContext.getConfiguration();
        final app.services.DataNetworkMonitor dataNetworkMonitor = ams.getDataNetworkMonitor();
        boolean isDataNetworkConnected = dataNetworkMonitor.isConnected();
        if (isDataNetworkConnected) {
            showEventingNotification(R.drawable.biz_failure_status, R.string.notif_events_nok, R.string.notif_events_label_nok, NotificationCompat.PRIORITY_MAX);
        } else {
            showEventingNotification(R.drawable.biz_failure_status, R.string.notif_events_ko, R.string.notif_events_label_ko, NotificationCompat.PRIORITY_MAX);
        }
    }

    /**
     * Adds a call-back button only when the contact has an office number; otherwise the builder is
     * left unchanged. The intent carries the preferred number. Its action comes from the caller,
     * and PendingIntents are told apart by action, package and request code, not extras.
     */
    private void addAnswerCallAction(final NotificationCompat.Builder builder, final IContact contact, final String action) {
        if (StringUtils.isEmpty(contact.getOfficeNumber())) {
            return;
        }

        final Intent intent = new Intent(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("contactNumber", contact.getPreferredNumber());
        intent.setPackage("com.lorrero.myic.opentouch");
        // Request code 0 with FLAG_UPDATE_CURRENT means that a later build with the same action
        // replaces the stored number. Both IM builders pass the same action, so they share one
        // token.
        final PendingIntent answerCallPI = PendingIntent.getActivity(context, 0, intent, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.acbar_audio, getText(R.string.im_answer_call), answerCallPI);
    }

    /**
     * More than one participant gives a conference title with the joined names. Exactly one gives
     * the conference subject when the session's conference id resolves, else the participant name,
     * plus a state label. With zero participants no title or text is set.
     */
    private void applyCallTitle(final NotificationCompat.Builder builder, final ReadOnlyCallSession session) {
        if (session.getParticipants().length > 1) {
            // conf
            final String participantNames = CallLabels.joinParticipantNames(session, context);
            builder.setContentTitle(getText(R.string.conference));
            builder.setContentText(participantNames);
        } else if (session.getParticipants().length == 1) {
            // A single-party session can still belong to a scheduled conference, in which case its
            // subject is shown instead of the person's name.
            final Conference conf = MyIcContext.getInfrastructure().getCollaboration().getConference(session.getConferenceId());
            if (conf != null) {
                builder.setContentTitle(conf.getSubject());
            } else {
                final String username = CallLabels.getPrimaryName(session, context);
                builder.setContentTitle(username);
            }
            builder.setContentText(CallLabels.getStateLabel(session, context));
        }
    }

    /**
     * Conferences get the bridge image. A contact without a photo gets its default avatar chosen
     * by contact type, and otherwise the photo is scaled. getPhoto must return a Bitmap here,
     * because it is cast.
     */
    private void setContactLargeIcon(final NotificationCompat.Builder builder, final IContact contact, final boolean isConference) {
        final Bitmap picture;
        if (isConference) {
            picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.bridge);
        } else if (contact.getPhoto() == null) {
            final int contactType = contact.getDefaultAvatar();
            final int drawableIdentifier = ContactPhotoSetter.getAvatarResId(contactType, false);
            picture = BitmapFactory.decodeResource(context.getResources(), drawableIdentifier);
        } else {
            final Resources resources = context.getResources();
            // The photo is scaled to the platform's large-icon size, read from android.R.dimen in
            // pixels and truncated to int, without filtering.
            final int height = (int) resources.getDimension(android.R.dimen.notification_large_icon_height);
            final int width = (int) resources.getDimension(android.R.dimen.notification_large_icon_width);
            picture = Bitmap.createScaledBitmap((Bitmap) contact.getPhoto(), width, height, false);
        }
        builder.setLargeIcon(picture);
    }

    /**
     * Same three cases as setContactLargeIcon but with the large avatar variants, and the contact
     * photo is used unscaled as the watch background.
     */
    private void setContactWearableBackground(final NotificationCompat.Builder builder, final IContact contact, final boolean isConference) {
        final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        if (isConference) {
            wearableExtender.setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.big_bridge));
        } else if (contact.getPhoto() == null) {
            final int contactType = contact.getDefaultAvatar();
            final int drawableIdentifier = ContactPhotoSetter.getAvatarResId(contactType, true);
            wearableExtender.setBackground(BitmapFactory.decodeResource(context.getResources(), drawableIdentifier));
        } else {
            wearableExtender.setBackground((Bitmap) contact.getPhoto());
        }
        builder.extend(wearableExtender);
    }

    /**
     * Default watch background that createChannelBuilder applies to every builder.
     * Contact-specific methods extend the builder again afterwards.
     */
    private NotificationCompat.Extender createWearableBackground() {
        final NotificationCompat.WearableExtender bg = new NotificationCompat.WearableExtender();
        bg.setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.wearable_background));
        return bg;
    }

    /**
     * Leaves the notification alone when its defaults are exactly sound (1), vibrate (2) or both
     * (3). For any other value, for example 0 from a silent channel builder or from a user who
     * disabled both, it sets an explicit sound from the app's package and an all-zero vibration
     * pattern.
     */
    private void applyNotificationSoundAndVibration(final Notification notif) {
        switch(notif.defaults) {
        case Notification.DEFAULT_SOUND:
        case Notification.DEFAULT_VIBRATE:
        case Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE:
            break;
        default:
            // Points at a raw resource inside the app's own package, addressed by its numeric id.
            notif.sound = Uri.parse("android.resource://com.lorrero.myic.opentouch/2131820555");
            notif.vibrate = new long[] {0, 0, 0, 0};
        }
    }
    /**
     * Runs when conference loading ends, whatever its success flag. It cancels any pending alert
     * and schedules a new one for the current conference, five minutes before it starts. Nothing
     * is scheduled while the application is stopping or stopped.
     */
    private void onConferenceLoadingFinished() {
        if (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPING || MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED) {
            return;
        }
        LoggerHolder.getLogger().verbose(LOG_TAG, ">onConferenceLoadingFinished");
        // Stopping first guarantees that at most one next-meeting worker is pending, even when
        // loading finishes several times.
        stopNextMeetingWorker();
        final Conference conf = MyIcContext.getInfrastructure().getCollaboration().getCurrentConference();

        if (conf != null) {
            final Date now = new Date();
            // Example: a start at 10:00 gives an alert date of 09:55. At 09:50 that is 300000 ms
            // away, so a worker is started; at 09:54:30 it is 30000 ms away.
            final Date alertDate = DateUtil.shiftDate(conf.getStartDate(), Calendar.MINUTE, ALERT_OFFSET_MINUTES);
            LoggerHolder.getLogger().verbose(LOG_TAG, "Programming NextConf " + conf.getSubject() + " in LocalNotif at " + DateUtil.formatDateWithTime(alertDate));
            final long alertTimeMs = alertDate.getTime() - now.getTime();
            // Delays under one minute, including negative ones for an alert time already passed,
            // show the alert at once instead of starting a worker.
            if (alertTimeMs < 60_000) {
                handleNextMeeting();
            } else {
                MyIcContext.getConfiguration().getPeriodicWorkerManager().startWorker(this::handleNextMeeting, alertTimeMs, COLLABORATION_WORKER);
            }
        }
    }

    /**
     * Builds the notification for a regular IM session. Tapping it opens the communication screen
     * for the session name, and it has a call-back action and a dismiss action. The session must
     * have a last message, since its contact is read without a null check.
     */
    private Notification buildImNotification(final ImSessionImpl imSession) {
        final Intent showViewIntent = new Intent("act_myic2_show_communication_screen");
        showViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        showViewIntent.putExtra(IM_SESSION_ID_EXTRA, imSession.getName());
        showViewIntent.setPackage("com.lorrero.myic.opentouch");

        final PendingIntent showViewPendingIntent = PendingIntent.getActivity(context, 0, showViewIntent, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT);

        // The title and picture come from the sender of the last message, and the body is the
        // session name.
        final IContact contact = imSession.getLastMessage().getContact();
        final String sessionSubject = imSession.getName();

        final NotificationCompat.Builder builder = createChannelBuilder(NOISY_CHANNEL_ID)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_stat_notify_im)
                .setTicker(getText(R.string.notif_im_text))
                .setContentTitle(getNameOrImAddress(contact))
                .setContentText(sessionSubject)
                .setContentIntent(showViewPendingIntent)
                .setOngoing(false)
                .setAutoCancel(true);

        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(sessionSubject);
        builder.setStyle(bigTextStyle);

        addAnswerCallAction(builder, contact, "act_myic2_im_call");

        // Dismiss is delivered to an activity with the session name, so the receiving side knows
        // which conversation to close.
        final Intent dismiss = new Intent("act_myic2_im_dismiss");
        dismiss.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dismiss.putExtra(IM_SESSION_ID_EXTRA, imSession.getName());
        dismiss.setPackage("com.lorrero.myic.opentouch");
        final PendingIntent dismissPendingIntent = PendingIntent.getActivity(context, 0, dismiss, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.acbar_remove, getText(R.string.exit), dismissPendingIntent);

        setContactLargeIcon(builder, contact, false);
        setContactWearableBackground(builder, contact, false);

        // The sound and vibration override must run after build, because it edits the built
        // Notification's fields directly.
        final Notification notif = builder.build();
        applyNotificationSoundAndVibration(notif);
        return notif;
    }

    /**
     * Same layout as buildImNotification, but for OXO sessions. It opens the OXO conversation
     * screen keyed by session name and has no dismiss action.
     */
    private Notification buildOxoImNotification(final ImSessionImpl imSession) {
        final Intent showViewIntent = new Intent("act_myic2_show_oxo_im_conversation_screen");
        showViewIntent.putExtra("sessionCallReference", imSession.getName());
        // Unlike the regular IM intent, this one does not set CLEAR_TOP or SINGLE_TOP, so the
        // conversation screen is started in a new task.
        showViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        showViewIntent.setPackage("com.lorrero.myic.opentouch");

        final PendingIntent showViewPendingIntent = PendingIntent.getActivity(context, 0, showViewIntent, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT);

        final IContact contact = imSession.getLastMessage().getContact();
        final String sessionSubject = imSession.getName();

        final NotificationCompat.Builder builder = createChannelBuilder(NOISY_CHANNEL_ID)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_stat_notify_im)
                .setTicker(getText(R.string.notif_im_text))
                .setContentTitle(getNameOrImAddress(contact))
                .setContentText(sessionSubject)
                .setContentIntent(showViewPendingIntent)
                .setOngoing(false)
                .setAutoCancel(true);

        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(sessionSubject);
        builder.setStyle(bigTextStyle);

        addAnswerCallAction(builder, contact, "act_myic2_im_call");

        setContactLargeIcon(builder, contact, false);
        setContactWearableBackground(builder, contact, false);

        final Notification notif = builder.build();
        applyNotificationSoundAndVibration(notif);
        return notif;
    }

    /**
     * Cancels the IM notification when the remembered session can no longer be found among IM
     * conversations. Nothing happens if no IM notification was ever posted.
     */
    private void cancelStaleImNotification() {
        if (currentImSessionId != null &&
                MyIcContext.getInfrastructure().getImConversations().getSession(currentImSessionId) == null) {
            /* session is missing, cancel the notification */
            notificationManager.cancel(IM_NOTIFICATION_ID);
        }
    }

    /**
     * Cancels the IM notification when the remembered session is missing from the favorite IM list
     * or has no unread messages left. Several IM update events route here.
     */
    private void cancelReadImNotification() {
        if (currentImSessionId != null) {
            final ImSessionImpl imSession = MyIcContext.getInfrastructure().getFavoriteIm().getSessionByContact(currentImSessionId);
            if (imSession == null || imSession.getUnreadCount() == 0) {
                notificationManager.cancel(IM_NOTIFICATION_ID);
            }
        }
    }

    /**
     * Every builder gets the app color and the default watch background. On the noisy channel the
     * defaults follow the sound and vibration preferences; with both disabled, no defaults are set
     * and applyNotificationSoundAndVibration later takes its default branch.
     */
    private NotificationCompat.Builder createChannelBuilder(@NonNull final String channelId) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).
                setColor(context.getResources().getColor(R.color.otc_color));
        if (NOISY_CHANNEL_ID.equals(channelId)) {
            if (userPreferences.isSoundEnabled() && userPreferences.isVibrationEnabled()) {
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            } else if (userPreferences.isSoundEnabled()) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            } else if (userPreferences.isVibrationEnabled()) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
        }
        return builder.extend(createWearableBackground());
    }

    /**
     * Falls back from full name to preferred number, then to the localized unknown-name text, so
     * the result is never empty.
     */
    private String getNameOrNumber(final IContact contact) {
        String name = contact.getFullName("");
        if (StringUtils.isEmpty(name)) {
            name = contact.getPreferredNumber();
        }
        if (StringUtils.isEmpty(name)) {
            name = getText(R.string.unknown_name);
        }
        return name;
    }

    /**
     * Same fallback as getNameOrNumber, but with the IM address as the second choice, for
     * instant-message titles.
     */
    private String getNameOrImAddress(final IContact contact) {
        String name = contact.getFullName("");
        if (StringUtils.isEmpty(name)) {
            name = contact.getImAddress();
        }
        if (StringUtils.isEmpty(name)) {
            name = getText(R.string.unknown_name);
        }
        return name;
    }

    /**
     * Collects entries that are both unread and missed from every call-log group, then sorts them
     * in reverse natural order. Element 0 of the result supplies the call-back action and picture
     * in showMissedCallNotification.
     */
    private List<ICallLogItem> getMissedCallItems() {
        final List<ICallLogGroup> groups = MyIcContext.getInfrastructure().getCommunicationLogs().getItems();
        final List<ICallLogItem> entries = new ArrayList<>();
        for (final ICallLogGroup group : groups) {
            final Iterable<CallLogEntry> items = group.getItems().getItems();
            for (final CallLogEntry item : items) {
                if (item.isUnread() && item.isMissed()) {
                    // The cast requires every missed unread entry to also implement ICallLogItem.
                    entries.add((ICallLogItem) item);
                }
            }
        }
        // reverseOrder uses the entries' own compareTo, so CallLogEntry items must be mutually
        // comparable or the sort throws.
        Collections.sort(entries, Collections.reverseOrder());
        return entries;
    }

    private String getText(@StringRes final int resId) {
        return context.getString(resId);
    }

    private String getFormattedText(@StringRes final int resId, final Object... args) {
        return context.getString(resId, args);
    }

    /**
     * Keeps only unread items, in the order the message list returns them. Element 0 is the one
     * offered for playback.
     */
    private List<IMessageItem> getUnreadVoicemails() {
        final List<IMessageItem> messages = MyIcContext.getInfrastructure().getItemList().getItems();
        final List<IMessageItem> entries = new ArrayList<>();
        for (final IMessageItem item : messages) {
            if (item.isUnread()) {
                entries.add(item);
            }
        }
        return entries;
    }

    /**
     * Posts or cancels the callback notification from the dashboard count. The sound flag picks
     * the noisy or silent channel. When notifications are disabled, nothing is posted or cancelled
     * and any existing notification stays.
     */
    private void updateCallbackNotification(final boolean sound) {
        if (userPreferences.areNotificationsEnabled()) {
            final int unreadCallbacks = MyIcContext.getInfrastructure().getUser().getDashboard().getCallbacks();

            // A count of zero or less cancels the notification, so a cleared dashboard removes it.
            if (unreadCallbacks > 0) {
                showCallbackNotification(unreadCallbacks, sound);
            } else {
                notificationManager.cancel(CALLBACK_NOTIFICATION_ID);
            }
        }
    }

    /**
     * The event carries the session object itself under IM_SESSION_ID_EXTRA. A missing value
     * cancels the IM notification instead of posting one.
     */
    private void handleImReceivedEvent(final IEvent event) {
        if (userPreferences.areNotificationsEnabled()) {
            final ImSessionImpl sessionId = (ImSessionImpl) event.getExtra(IM_SESSION_ID_EXTRA);
            if (sessionId != null) {
                showImNotification(sessionId);
            } else {
                notificationManager.cancel(IM_NOTIFICATION_ID);
            }
        }
    }

    /**
     * Alerts only for the first conference in the list, and only when the new-meeting popup
     * preference is on. The list must not be empty when that preference is on, because get(0)
     * would throw IndexOutOfBoundsException.
     */
    private void showNewConferencePopup(final List<Conference> newConferences) {
        if (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPING || MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED) {
            return;
        }
        LoggerHolder.getLogger().verbose(LOG_TAG, "Received (" + newConferences.size() + ") new confs > show popup");
        if (userPreferences.isNewMeetingPopupEnabled()) {
            showNewMeetingNotification(newConferences.get(0));
        }
    }

    /**
     * Called immediately or by the worker. It stops the worker, then shows the upcoming-meeting
     * alert for the current conference unless meeting notifications are disabled or this
     * conference was already alerted.
     */
    private void handleNextMeeting() {
        LoggerHolder.getLogger().verbose(LOG_TAG, ">handleNextMeeting");
        stopNextMeetingWorker();
        if (userPreferences.isMeetingNotificationEnabled()) {
            LoggerHolder.getLogger().verbose(LOG_TAG, "notifications are enabled");
            final Conference conf = MyIcContext.getInfrastructure().getCollaboration().getCurrentConference();
            if (conf != null) {
                // Comparing the stored call id prevents a reload of the same conference from
                // alerting twice. The conference's call id must not be null here.
                if (conf.getCallId().equals(lastConferenceId)) {
                    return;
                }
                lastConferenceId = conf.getCallId();
                showNextMeetingNotification(conf);
            } else {
                LoggerHolder.getLogger().error(LOG_TAG, "Next conference is missing. Impossible to create notification.");
            }
        }
    }

    /**
     * Looks the session up by the key in the event extra. A found session gets an OXO IM
     * notification; an unknown key cancels the IM notification.
     */
    private void handleImSessionEvent(final IEvent event) {
        if (userPreferences.areNotificationsEnabled()) {
            // Show the notification for the session of the event
            final String sessionId = (String) event.getExtra(SESSION_ID_EXTRA);
            final ImSessionImpl imSession = MyIcContext.getInfrastructure().getFavoriteIm().getSessionByContact(sessionId);
            if (imSession != null) {
                showOxoImNotification(imSession);
            } else {
                notificationManager.cancel(IM_NOTIFICATION_ID);
            }
        }
    }

    /**
     * true always shows VoIP activated. false shows VoIP deactivated only when the user turned
     * VoIP off while dual mode is active; any other failure removes the VoIP notification.
     */
    private void handleRegistrationChange(final boolean isRegisterOk) {
        LoggerHolder.getLogger().debug(LOG_TAG, "handle registration " + isRegisterOk);
        if (isRegisterOk) {
            showVoipNotification(R.drawable.ic_stat_notify_voip_activated, R.string.notif_voip_activated_description);
        } else {
            final IClientManagementConfig clientManagementConfig = MyIcContext.getConfiguration().getClientManagementConfig();
            LoggerHolder.getLogger().verbose(LOG_TAG, "VoIP activated = " + userPreferences.isVoipEnabled());
            LoggerHolder.getLogger().verbose(LOG_TAG, "dual mode activated = " + clientManagementConfig.isDualModeActivated());
            // Example: VoIP disabled with dual mode on gives the deactivated notice. VoIP enabled
            // but registration failed falls through to the cancel branch.
            if (!userPreferences.isVoipEnabled() && clientManagementConfig.isDualModeActivated()) {
                showVoipNotification(R.drawable.ic_stat_notify_voip_deactivated, R.string.notif_voip_deactivated_description);
            } else {
                LoggerHolder.getLogger().debug(LOG_TAG, "VoIP notification cancel");
                // Resetting the sentinel is required, otherwise a later identical
                // showVoipNotification would be skipped by its repeat check.
                lastVoipTextResId = NO_PREVIOUS_MESSGAGE;
                notificationManager.cancel(VOIP_NOTIFICATION_ID);
            }
        }
    }

    /**
     * With no sessions both call notifications are removed. Otherwise the first session that is
     * not held is shown, and if every session is held, the first one is shown.
     */
    private void updateCallNotification() {
        final ReadOnlyCallSession[] sessions = MyIcContext.getInfrastructure().getSessionManager().getSessions();
        if (sessions.length == 0) {
            notificationManager.cancel(CALL_NOTIFICATION_ID);
            notificationManager.cancel(CALL_UPDATE_NOTIFICATION_ID);
        } else {
            boolean done = false;
            // Example: sessions [held A, active B, ringing C] show B. Sessions [held A, held B]
            // show A through the fallback below.
            for (final ReadOnlyCallSession session : sessions) {
                if (session.getState() != MediaState.HELD) {
                    showCallNotification(session);
                    done = true;
                    break;
                }
            }
            if (!done) {
                showCallNotification(sessions[0]);
            }
        }
    }

    /**
     * Same flow as updateCallbackNotification, driven by the dashboard's unanswered-call count.
     */
    private void updateMissedCallNotification(final boolean sound) {
        if (userPreferences.areNotificationsEnabled()) {
            final int unreadCallLogs = MyIcContext.getInfrastructure().getUser().getDashboard().getUnansweredCalls();

            if (unreadCallLogs > 0) {
                showMissedCallNotification(unreadCallLogs, sound);
            } else {
                notificationManager.cancel(MISSED_CALL_NOTIFICATION_ID);
            }
        }
    }

    /**
     * Same flow as updateCallbackNotification, driven by the dashboard's voicemail count.
     */
    private void updateVoicemailNotification(final boolean sound) {
        if (userPreferences.areNotificationsEnabled()) {
            final int unreadMessages = MyIcContext.getInfrastructure().getUser().getDashboard().getVoiceMails();
            if (unreadMessages > 0) {
                showVoicemailNotification(unreadMessages, sound);
            } else {
                notificationManager.cancel(VOICEMAIL_NOTIFICATION_ID);
            }
        }
    }

    /**
     * List-change callbacks always pass false, so refreshes use the silent channel and keep the
     * earlier timestamp.
     */
    private void onMissedCallsChanged() {
        updateMissedCallNotification(false);
    }

    private void onVoicemailsChanged() {
        updateVoicemailNotification(false);
    }

    private void onCallbacksChanged() {
        updateCallbackNotification(false);
    }

    /**
     * Posts an ongoing, group-summary call notification with a chronometer from the session start,
     * then a second copy through postSilentCallUpdate. The buttons depend on the media state: hang
     * up while active or ringing out, and answer or forward to voicemail while ringing in.
     */
    private void showCallNotification(final ReadOnlyCallSession session) {
        final Intent intent = new Intent("act_myic2_show_communication_screen");
        intent.setPackage("com.lorrero.myic.opentouch");
        intent.putExtra(SESSION_ID_EXTRA, session.getSessionId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        final int icon;

        final AppServices appServices = MyIcContext.getConfiguration();
        // The encrypted icon is used only when media encryption is enabled, the SIP phone is not
        // idle and the notification service reports secured media. Any one of these failing gives
        // the plain icon.
        if (!appServices.getClientManagementConfig().isMediaEncryptionEnabled()
                || appServices.getSipPhone().isCallStateIdle()
                || !MyIcContext.getNotificationService().isMediaSecured()) {
            icon = R.drawable.ic_incom;
        } else {
            icon = R.drawable.ic_incom_crypted;
        }


        final NotificationCompat.Builder builder = createChannelBuilder(SILENT_CHANNEL_ID)
                .setWhen(session.getStartTime())
                .setSmallIcon(icon)
                .setOngoing(true)
                .setGroupSummary(true)
                .setUsesChronometer(true)
                .setLocalOnly(true)
                .setGroup(GROUP_TELEPHONY);

        applyCallTitle(builder, session);
        // With no participants, the default large icon and watch background from
        // createChannelBuilder stay in place.
        if (session.getParticipants().length > 0) {
            setContactLargeIcon(builder, session.getParticipants()[0].getContact(), session.getParticipants().length > 1);
            setContactWearableBackground(builder, session.getParticipants()[0].getContact(), session.getParticipants().length > 1);
        }
        // call actions
        final Intent actionHangUpIntent = new Intent("act_myic2_call_hang_up");
        actionHangUpIntent.setPackage("com.lorrero.myic.opentouch");
        actionHangUpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        actionHangUpIntent.putExtra(SESSION_ID_EXTRA, session.getSessionId());

        final Intent actionPickUpIntent = new Intent("act_myic2_call_pick_up");
        actionPickUpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        actionPickUpIntent.putExtra(SESSION_ID_EXTRA, session.getSessionId());
        actionPickUpIntent.setPackage("com.lorrero.myic.opentouch");

        final Intent actionToVoicemailIntent = new Intent("act_myic2_forward_to_voicemail");
        actionToVoicemailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        actionToVoicemailIntent.putExtra(SESSION_ID_EXTRA, session.getSessionId());
        actionToVoicemailIntent.setPackage("com.lorrero.myic.opentouch");


        // The three action intents differ by action, so request code 0 still gives three distinct
        // PendingIntents, and FLAG_UPDATE_CURRENT refreshes their session id extra.
        final PendingIntent actionHangUpPendingIntent = PendingIntent.getActivity(context, 0, actionHangUpIntent, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT);
        final PendingIntent actionPickUpPendingIntent = PendingIntent.getActivity(context, 0, actionPickUpIntent, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT);
        final PendingIntent actionToVoicemailPendingIntent = PendingIntent.getActivity(context, 0, actionToVoicemailIntent, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT);

        // Held and other states get no action buttons, only the content intent.
        if (session.getState() == MediaState.ACTIVE || session.getState() == MediaState.RINGING_OUTGOING) {
            builder.addAction(R.drawable.acbar_hangup, context.getString(R.string.button_end_call), actionHangUpPendingIntent);
        } else if (session.getState() == MediaState.RINGING_INCOMING) {
            builder.addAction(R.drawable.acbar_audio, getText(R.string.button_answer_call), actionPickUpPendingIntent);
            builder.addAction(R.drawable.acbar_voicemail, getText(R.string.id_card_voice_mail), actionToVoicemailPendingIntent);
        }
        // This uses the same action and package as the IM content intent in buildImNotification,
        // so its own request code keeps the two tokens, and their extras, apart.
        builder.setContentIntent(PendingIntent.getActivity(context, CALL_NOTIFICATION_ID, intent, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT));

        final Notification notification = builder.build();

        // Must be posted before postSilentCallUpdate, because that method edits the same builder
        // and would otherwise change this notification's ongoing and summary flags.
        notificationManager.notify(CALL_NOTIFICATION_ID, notification);
        postSilentCallUpdate(builder, session);
    }

    /**
     * Reuses the call builder to post a second, dismissible, non-summary notification that may
     * reach a watch. The chronometer is kept only for an active call, and the sound override is
     * applied before posting under CALL_UPDATE_NOTIFICATION_ID.
     */
    private void postSilentCallUpdate(final NotificationCompat.Builder builder, final ReadOnlyCallSession session) {
        builder.setOngoing(false);
        builder.setGroupSummary(false);
        builder.setLocalOnly(false);
        if (session.getState() != MediaState.ACTIVE) {
            builder.setUsesChronometer(false);
        }
        final Notification notification = builder.build();
        applyNotificationSoundAndVibration(notification);
        notificationManager.notify(CALL_UPDATE_NOTIFICATION_ID, notification);
    }

    /**
     * Builds the callback notification from the dashboard count and the callback request list.
     * isNewEvent picks the noisy channel and a fresh timestamp, and the post time is stored for
     * later silent refreshes.
     */
    private void showCallbackNotification(final int callbackNumber, final boolean isNewEvent) {

        final Intent showViewIntent = new Intent("act_myic2_notif_callback");
        showViewIntent.setPackage("com.lorrero.myic.opentouch");
        showViewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // No FLAG_UPDATE_CURRENT is needed here, because this intent carries no extras that could
        // change.
        final PendingIntent showViewPendingIntent = PendingIntent.getActivity(context, 0, showViewIntent, Util.DEFAULT_PENDING_INTENT_FLAG);

        long timeStamp = System.currentTimeMillis();
        // A silent refresh keeps the previous post time, so the notification does not move to the
        // top of the list.
        if (lastCallbackTime != 0 && !isNewEvent) {
            timeStamp = lastCallbackTime;
        }

        String title = getText(R.string.notif_callback_text);
        String shortText;

        // Example: a count of 1 picks the singular text and 3 picks the plural text, with the
        // count passed as a string argument.
        if (callbackNumber == 1) {
            shortText = getFormattedText(R.string.notif_callback_description_one, String.valueOf(callbackNumber));
        } else {
            shortText = getFormattedText(R.string.notif_callback_description_several, String.valueOf(callbackNumber));
        }
        String longText = shortText;
        final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();


        // With a non-empty list the title becomes the count text and the body the joined names.
        // With an empty list the title stays generic and the body is the count text.
        final List<CallBackRequest> callbacks = MyIcContext.getInfrastructure().getCallbackRequests().getItems();
        if (callbacks.size() > 0) {
            final CommaJoiner titles = new CommaJoiner();
            style.setSummaryText(longText);
            // Walks the list from its last element to its first, so the last request is the first
            // line and the first name, and the same element feeds the action and picture below.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                final String currentTitle = getNameOrNumber(callbacks.get(i).getContact());
                titles.appendItem(currentTitle);
                style.addLine(currentTitle);
            }
            longText = titles.toString();
            title = shortText;
        }

        final NotificationCompat.Builder builder = createChannelBuilder(isNewEvent ? NOISY_CHANNEL_ID : SILENT_CHANNEL_ID)
                .setWhen(timeStamp)
                .setSmallIcon(R.drawable.ic_stat_notify_callback)
                .setTicker(getText(R.string.notif_callback_text))
                .setContentTitle(title)
                .setContentText(longText)
                .setContentIntent(showViewPendingIntent)
                .setOngoing(false)
                .setAutoCancel(true)
                .setGroup(GROUP_CALLBACK);

        if (callbacks.size() > 0) {
            addAnswerCallAction(builder, callbacks.get(callbacks.size() - 1).getContact(), "act_myic2_callback_call");

            setContactLargeIcon(builder, callbacks.get(callbacks.size() - 1).getContact(), false);
            builder.setStyle(style);
            setContactWearableBackground(builder, callbacks.get(callbacks.size() - 1).getContact(), false);
        }

        final Notification notif = builder.build();
        applyNotificationSoundAndVibration(notif);
        // Taken from the built notification, so it equals the timestamp that was actually shown.
        lastCallbackTime = notif.when;
        notificationManager.notify(CALLBACK_NOTIFICATION_ID, notif);
    }

    /**
     * Posts the non-clearable connection status under EVENT_NOTIFICATION, unless the application
     * is stopping or stopped or the same text was already shown. Minimum priority selects the
     * service channel and any other priority the silent channel.
     */
    private void showEventingNotification(final int statusIcon, final int statusLabel, final int text, final int priority) {
        LoggerHolder.getLogger().debug(LOG_TAG, ">notifyEventingChannel");
        if (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPING || MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STOPPED) {
            return;
        }

        // The sentinel is mapped to 0 before the comparison. The stored value below is the
        // unmapped text id.
        final int tickerText = text == NO_PREVIOUS_MESSGAGE ? 0 : text;
        LoggerHolder.getLogger().debug(LOG_TAG, "Event info: " + getText(statusLabel) + " Notification text: " + getText(tickerText));
        // Example: two events-unavailable checks in a row both pass the same text, so the second
        // one only logs and returns.
        if (lastNotifiedTextResId == tickerText) {
            LoggerHolder.getLogger().info(LOG_TAG, "Do not replace existing notification");
            return;
        }
        lastNotifiedTextResId = text;

        // Tapping opens the app's launcher screen. The intent has no extras, so no update flag is
        // set.
        final PendingIntent intent = PendingIntent.getActivity(context, 0, MyICIntent.getLauncherIntent(context), Util.DEFAULT_PENDING_INTENT_FLAG);

        final NotificationCompat.Builder builder = createChannelBuilder(priority == NotificationCompat.PRIORITY_MIN ? SERVICE_CHANNEL_ID : SILENT_CHANNEL_ID)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(statusIcon)
                .setTicker(getText(text))
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getText(statusLabel))
                .setContentIntent(intent)
                .setOngoing(false)
                .setAutoCancel(false);


        final Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the status from being removed by clear-all. Priority is written on
        // the built object after build.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.priority = priority;

        notificationManager.notify(EVENT_NOTIFICATION, notification);
    }

    /**
     * Replaces any IM notification with one for the given session and remembers its name, so the
     * cancel paths can later check it.
     */
    private void showImNotification(final ImSessionImpl imSessionId) {
        // cancel existing notif if any
        notificationManager.cancel(IM_NOTIFICATION_ID);

        if (imSessionId == null) {
            LoggerHolder.getLogger().warn(LOG_TAG, ">notifyImReceived; imSession is null");
            return;
        }

        // Recorded before posting, so the cancel paths compare against the session that is now
        // shown.
        currentImSessionId = imSessionId.getName();
        final Notification notif = buildImNotification(imSessionId);
        notificationManager.notify(IM_NOTIFICATION_ID, notif);
    }

    /**
     * Mirrors showCallbackNotification for missed calls. Lines include a formatted date, and the
     * first sorted entry supplies the action and picture, which becomes a bridge image when it has
     * more than one party.
     */
    private void showMissedCallNotification(final int missedCallCount, final boolean isNewEvent) {

        final Intent intent = new Intent("act_myic2_notif_missed_call");
        intent.setPackage("com.lorrero.myic.opentouch");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        final PendingIntent showViewPendingIntent = PendingIntent.getActivity(context, 0, intent, Util.DEFAULT_PENDING_INTENT_FLAG);

        long timeStamp = System.currentTimeMillis();
        if (lastMissedCallTime != 0 && !isNewEvent) {
            timeStamp = lastMissedCallTime;
        }

        String title = getText(R.string.notif_missed_call_text);
        String shortText;
        if (missedCallCount == 1) {
            shortText = getFormattedText(R.string.notif_missed_call_description_one, String.valueOf(missedCallCount));
        } else {
            shortText = getFormattedText(R.string.notif_missed_call_description_several, String.valueOf(missedCallCount));
        }
        String longText = shortText;
        final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();


        final List<ICallLogItem> missedCalls = getMissedCallItems();
        if (missedCalls.size() > 0) {
            style.setSummaryText(longText);
            final CommaJoiner titles = new CommaJoiner();
            for (final ICallLogItem missedCall : missedCalls) {
                // formatName receives both the contact name and the localized anonymous label, so
                // the item itself decides which to show.
                final String currentTitle = missedCall.formatName(getNameOrNumber(missedCall.getContact()), context.getString(R.string.anonymous));
                titles.appendItem(currentTitle);
                style.addLine(DateUtil.formatDateOrTime(missedCall.getDate()) + " - " + currentTitle);
            }
            longText = titles.toString();
            title = shortText;
        }

        final NotificationCompat.Builder builder = createChannelBuilder(isNewEvent ? NOISY_CHANNEL_ID : SILENT_CHANNEL_ID)
                .setWhen(timeStamp)
                .setSmallIcon(R.drawable.ic_stat_notify_missedcall)
                .setTicker(context.getString(R.string.notif_missed_call_text))
                .setContentTitle(title)
                .setContentText(longText)
                .setContentIntent(showViewPendingIntent)
                .setOngoing(false)
                .setAutoCancel(true)
                .setGroup(GROUP_TELEPHONY);

        if (missedCalls.size() > 0) {
            addAnswerCallAction(builder, missedCalls.get(0).getContact(), "act_myic2_missed_call");

            // More than one party marks the missed call as a conference for the bridge image and
            // watch background.
            setContactLargeIcon(builder, missedCalls.get(0).getContact(), missedCalls.get(0).getParties().size() > 1);
            builder.setStyle(style);
            setContactWearableBackground(builder, missedCalls.get(0).getContact(), missedCalls.get(0).getParties().size() > 1);
        }

        final Notification notif = builder.build();
        applyNotificationSoundAndVibration(notif);
        lastMissedCallTime = notif.when;
        notificationManager.notify(MISSED_CALL_NOTIFICATION_ID, notif);
    }

    /**
     * Shows a new-meeting notice timed at the conference start, with subject, start and end in an
     * inbox layout. Tapping opens the meeting detail by call id.
     */
    private void showNewMeetingNotification(final Conference conference) {
        final String subjectConference = conference.getSubject();

        // intent
        final Intent actionIntent = new Intent("act_myic2_notif_detail_meeting");
        actionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        actionIntent.putExtra(IDENTIFIER_EXTRA, conference.getCallId());
        actionIntent.setPackage("com.lorrero.myic.opentouch");
        // Request code 0 here and MEETING_NOTIFICATION_ID in showNextMeetingNotification keep the
        // two detail intents, which share one action, as separate PendingIntents.
        final PendingIntent newPI = PendingIntent.getActivity(context, 0, actionIntent, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builderMeeting = createChannelBuilder(NOISY_CHANNEL_ID)
                .setWhen(conference.getStartDate().getTime())
                .setSmallIcon(R.drawable.ic_stat_new_conference)
                .setTicker(getText(R.string.new_meeting))
                .setContentTitle(getText(R.string.new_meeting))
                .setContentText(subjectConference)
                .setContentIntent(newPI)
                .setOngoing(false)
                .setAutoCancel(true)
                .setGroup(GROUP_CONFERENCE);

        // The empty line only separates the subject from the dates in the expanded view.
        final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.addLine(subjectConference);
        style.addLine("");
        style.addLine(context.getString(R.string.scheduledConference_startDate) + " "
                + DateUtil.formatDateTime(conference.getStartTime().getTime()));
        style.addLine(context.getString(R.string.scheduledConference_endDate) + " "
                + DateUtil.formatDateTime(conference.getEndTime().getTime()));
        builderMeeting.setStyle(style);

        final Notification notificationMeeting = builderMeeting.build();
        applyNotificationSoundAndVibration(notificationMeeting);
        notificationManager.notify(NEW_MEETING_NOTIFICATION_ID, notificationMeeting);
    }

    /**
     * Shows the upcoming-meeting alert with a detail content intent and a join action, both keyed
     * by the conference call id.
     */
    private void showNextMeetingNotification(final Conference conf) {
        final String subjectConference = conf.getSubject();

        // intent
        final Intent actionDetailIntent = new Intent("act_myic2_notif_detail_meeting");
        actionDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        actionDetailIntent.putExtra(IDENTIFIER_EXTRA, conf.getCallId());
        actionDetailIntent.setPackage("com.lorrero.myic.opentouch");
        final PendingIntent detailPI = PendingIntent.getActivity(context, MEETING_NOTIFICATION_ID, actionDetailIntent, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT);

        final Intent actionJoinIntent = new Intent("act_myic2_notif_join_meeting");
        actionJoinIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        actionJoinIntent.putExtra(IDENTIFIER_EXTRA, conf.getCallId());
        actionJoinIntent.setPackage("com.lorrero.myic.opentouch");
        // The join intent has its own action, so request code 0 does not clash with the detail
        // intent.
        final PendingIntent joinPI = PendingIntent.getActivity(context, 0, actionJoinIntent, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builderMeeting = createChannelBuilder(NOISY_CHANNEL_ID)
                .setWhen(conf.getStartDate().getTime())
                .setTicker(getText(R.string.next_Conference_alert_title))
                .setSmallIcon(R.drawable.ic_stat_notify_conf)
                .setContentTitle(getText(R.string.next_Conference_alert_title))
                .setContentText(subjectConference)
                .setContentIntent(detailPI)
                .setOngoing(false)
                .setAutoCancel(true)
                .setGroup(GROUP_CONFERENCE);

        final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.addLine(subjectConference);
        style.addLine("");
        style.addLine(getText(R.string.scheduledConference_startDate) + " " + DateUtil.formatDateTime(conf.getStartDate()));
        style.addLine(getText(R.string.scheduledConference_endDate) + " " + DateUtil.formatDateTime(conf.getEndTime().getTime()));
        builderMeeting.setStyle(style);

        builderMeeting.addAction(R.drawable.acbar_audio, context.getString(R.string.Join_conference), joinPI);

        final Notification notificationMeeting = builderMeeting.build();
        applyNotificationSoundAndVibration(notificationMeeting);
        notificationManager.notify(MEETING_NOTIFICATION_ID, notificationMeeting);
    }

    /**
     * Posts only when the session has a last message, because buildOxoImNotification reads its
     * contact. Otherwise the old IM notification stays cancelled and a warning is logged.
     */
    private void showOxoImNotification(final ImSessionImpl imSession) {
        // cancel existing notif if any
        notificationManager.cancel(IM_NOTIFICATION_ID);

        if (imSession == null) {
            LoggerHolder.getLogger().warn(LOG_TAG, ">notifyOxoImReceived; imSession is null");
            return;
        }
        if (imSession.getLastMessage() != null) {
            currentImSessionId = imSession.getName();
            final Notification notif = buildOxoImNotification(imSession);
            notificationManager.notify(IM_NOTIFICATION_ID, notif);
        } else {
            LoggerHolder.getLogger().warn(LOG_TAG, "Problem with IMSESSION ; nothing in the list");
        }
    }

    /**
     * Reports whether the wearable feature is now on or off, with text and icon chosen from the
     * preference. The notification is dismissible and not local-only, so it can reach a watch.
     */
    private void showWearableNotification() {

        String description;
        int iconId;
        if (userPreferences.isWearableEnabled()) {
            description = context.getString(R.string.notif_events_wearable);
            iconId = R.drawable.wearable;
        } else {
            description = context.getString(R.string.notif_events_wearable_desactivate);
            iconId = R.drawable.wearable_disabled;
        }
        final PendingIntent intent = PendingIntent.getActivity(context, 0, MyICIntent.getLauncherIntent(context), Util.DEFAULT_PENDING_INTENT_FLAG);

        final NotificationCompat.Builder builder = createChannelBuilder(SILENT_CHANNEL_ID)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(iconId)
                .setTicker(getText(R.string.notif_events_wearable_title))
                .setContentTitle(getText(R.string.notif_events_wearable_title))
                .setContentText(description)
                .setContentIntent(intent)
                .setOngoing(false)
                .setAutoCancel(true)
                .setLocalOnly(false);

        final Notification notification = builder.build();
        applyNotificationSoundAndVibration(notification);
        notificationManager.notify(WEARABLE_NOTIFICATION_ID, notification);
    }

    /**
     * Posts the non-clearable VoIP status in the app group. The description resource id doubles as
     * the repeat check, so the same state is posted only once until handleRegistrationChange
     * resets it.
     */
    private void showVoipNotification(final int icon, final int description) {
        LoggerHolder.getLogger().debug(LOG_TAG, "notify VoIP " + lastVoipTextResId + " " + description);

        if (lastVoipTextResId == description) {
            return;
        }
        lastVoipTextResId = description;
        final PendingIntent intent = PendingIntent.getActivity(context, 0, MyICIntent.getLauncherIntent(context), Util.DEFAULT_PENDING_INTENT_FLAG);

        final NotificationCompat.Builder builder = createChannelBuilder(SILENT_CHANNEL_ID)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(icon)
                .setTicker(getText(R.string.notif_voip_text))
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getText(description))
                .setContentIntent(intent)
                .setOngoing(false)
                .setAutoCancel(false)
                .setGroup(GROUP_APP);

        final Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;

        notificationManager.notify(VOIP_NOTIFICATION_ID, notification);
    }

    /**
     * Mirrors showMissedCallNotification for unread voicemails, and adds a play action for the
     * first unread message by its id.
     */
    private void showVoicemailNotification(final int voicemailCount, final boolean isNewEvent) {

        final Intent intent = new Intent("act_myic2_notif_voicemail");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage("com.lorrero.myic.opentouch");
        final PendingIntent showViewPendingIntent = PendingIntent.getActivity(context, 0, intent, Util.DEFAULT_PENDING_INTENT_FLAG);

        long timeStamp = System.currentTimeMillis();
        if (lastVoicemailTime != 0 && !isNewEvent) {
            timeStamp = lastVoicemailTime;
        }

        String title = getText(R.string.notif_voicemail_text);
        String shortText;

        if (voicemailCount == 1) {
            shortText = getFormattedText(R.string.notif_voicemail_description_one, String.valueOf(voicemailCount));
        } else {
            shortText = getFormattedText(R.string.notif_voicemail_description_several, String.valueOf(voicemailCount));
        }
        String longText = shortText;
        final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();


        final List<IMessageItem> newVoicemails = getUnreadVoicemails();
        if (newVoicemails.size() > 0) {
            final CommaJoiner titles = new CommaJoiner();
            style.setSummaryText(longText);
            for (final IMessageItem newVoicemail : newVoicemails) {
                final String currentTitle = getNameOrNumber(newVoicemail.getContact());
                titles.appendItem(currentTitle);
                style.addLine(DateUtil.formatDateOrTime(newVoicemail.getDate()) + " - " + currentTitle);
            }
            longText = titles.toString();
            title = shortText;
        }

        final NotificationCompat.Builder builder = createChannelBuilder(isNewEvent ? NOISY_CHANNEL_ID : SILENT_CHANNEL_ID)
                .setWhen(timeStamp)
                .setSmallIcon(R.drawable.ic_stat_notify_voicemail)
                .setTicker(getText(R.string.notif_voicemail_text))
                .setContentTitle(title)
                .setContentText(longText)
                .setContentIntent(showViewPendingIntent)
                .setOngoing(false)
                .setAutoCancel(true)
                .setGroup(GROUP_VOICEMAIL);

        if (newVoicemails.size() > 0) {
            final Intent playVoicemailIntent = new Intent("act_myic2_message_play");
            playVoicemailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT on this request-code-0 intent makes a later post replace the
            // message id, so the button always plays the current first voicemail.
            playVoicemailIntent.putExtra("msgIdToPlay", newVoicemails.get(0).getId());
            playVoicemailIntent.setPackage("com.lorrero.myic.opentouch");
            final PendingIntent newPI = PendingIntent.getActivity(context, 0, playVoicemailIntent, Util.DEFAULT_PENDING_INTENT_FLAG | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.acbar_play, context.getString(R.string.button_play), newPI);

            setContactLargeIcon(builder, newVoicemails.get(0).getContact(), false);
            builder.setStyle(style);
            setContactWearableBackground(builder, newVoicemails.get(0).getContact(), false);
        }

        final Notification notif = builder.build();
        applyNotificationSoundAndVibration(notif);
        lastVoicemailTime = notif.when;
        notificationManager.notify(VOICEMAIL_NOTIFICATION_ID, notif);
    }

    /**
     * Session callbacks may arrive on any thread. Posting to mainHandler runs the update on the
     * handler's thread and serializes the updates there.
     */
    private void postCallNotificationUpdate() {
        mainHandler.post(this::updateCallNotification);
    }

    /**
     * New conferences go to the popup, and a finished load reschedules the next-meeting alert; the
     * load-started callback is ignored.
     */
    private void registerCollaborationListener() {
        collaborationListener = new ICollaboration.ConferenceListener() {
            @Override
            public void onNewConferenceDetected(final List<Conference> cc) {
                showNewConferencePopup(cc);
            }

            @Override
            public void onConferenceLoadingStarted() {
            }

            @Override
            public void onConferenceLoadingFinished(boolean success) {
                ApplicationEventsHandler.this.onConferenceLoadingFinished();
            }
        };
        MyIcContext.getInfrastructure().getCollaboration().addConferenceListener(collaborationListener);
    }

    /**
     * Adds the silent-refresh watchers to call logs, messages and callback requests. It is called
     * from the login receiver, and stop removes the watchers.
     */
    private void registerEventListeners() {
        MyIcContext.getInfrastructure().getCallLogs().addListener(missedCallsWatcher);
        MyIcContext.getInfrastructure().getItemList().addListener(voicemailsWatcher);
        MyIcContext.getInfrastructure().getCallbackRequests().addListener(callbacksWatcher);
    }

    /**
     * Every kind of session change, including removing all sessions, triggers the same full
     * refresh of the call notification.
     */
    private void registerSessionListener() {
        sessionListener = new SessionCollection.SessionListener() {
            @Override
            public void sessionAdded(final ReadOnlyCallSession session) {
                postCallNotificationUpdate();
            }

            @Override
            public void allSessionsRemoved() {
                postCallNotificationUpdate();
            }

            @Override
            public void sessionRemoved(final ReadOnlyCallSession session) {
                postCallNotificationUpdate();
            }

            @Override
            public void sessionUpdated(final ReadOnlyCallSession session) {
                postCallNotificationUpdate();
            }
        };
        MyIcContext.getInfrastructure().getSessionManager().addListener(sessionListener);
    }

    /**
     * Cancels the pending next-meeting alert, if any, by its worker name.
     */
    private void stopNextMeetingWorker() {
        MyIcContext.getConfiguration().getPeriodicWorkerManager().stopWorker(COLLABORATION_WORKER);
    }

    /**
     * Registers every receiver for app-internal actions. RECEIVER_NOT_EXPORTED limits delivery to
     * broadcasts from this app.
     */
    private void registerBroadcastReceivers() {
        loginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // After login, the VoIP notification is synced with the current registration
                // state, and then the post-login listeners are attached.
                handleRegistrationChange(MyIcContext.getNotificationService().isRegistered());
                registerCollaborationListener();
                registerSessionListener();
                registerEventListeners();
                GoogleAnalyticsLogger.sendAfterLoginSuccess();
            }
        };
        ContextCompat.registerReceiver(context, loginSuccessReceiver, new IntentFilter("act_myic2_login_success"), ContextCompat.RECEIVER_NOT_EXPORTED);

        voipSettingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                handleRegistrationChange(MyIcContext.getNotificationService().isRegistered());
            }
        };
        ContextCompat.registerReceiver(context, voipSettingReceiver, new IntentFilter("act_myic2_voip_setting_changed"), ContextCompat.RECEIVER_NOT_EXPORTED);

        removeImReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Does nothing if no IM notification was recorded. With a session extra it cancels
                // only when that extra matches the shown session; without one it cancels
                // unconditionally.
                if (currentImSessionId != null) {
                    if (intent.hasExtra(IM_SESSION_ID_EXTRA)) {
                        if (currentImSessionId.equals(intent.getStringExtra(IM_SESSION_ID_EXTRA))) {
                            notificationManager.cancel(IM_NOTIFICATION_ID);
                        }
                    } else {
                        notificationManager.cancel(IM_NOTIFICATION_ID);
                    }
                }
            }
        };
        ContextCompat.registerReceiver(context, removeImReceiver, new IntentFilter("act_myic2_remove_im_notification"), ContextCompat.RECEIVER_NOT_EXPORTED);

        removeMissedCallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                notificationManager.cancel(MISSED_CALL_NOTIFICATION_ID);
            }
        };
        ContextCompat.registerReceiver(context, removeMissedCallReceiver, new IntentFilter("act_myic2_remove_missed_notification"), ContextCompat.RECEIVER_NOT_EXPORTED);

        removeCallbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                notificationManager.cancel(CALLBACK_NOTIFICATION_ID);
            }
        };
        ContextCompat.registerReceiver(context, removeCallbackReceiver, new IntentFilter("act_myic2_remove_callback_notification"), ContextCompat.RECEIVER_NOT_EXPORTED);

        removeMeetingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                notificationManager.cancel(MEETING_NOTIFICATION_ID);
            }
        };
        ContextCompat.registerReceiver(context, removeMeetingReceiver, new IntentFilter("act_myic2_remove_meeting_notification"), ContextCompat.RECEIVER_NOT_EXPORTED);

        smartwatchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                showWearableNotification();
            }
        };
        ContextCompat.registerReceiver(context, smartwatchReceiver, new IntentFilter("act_myic2_smartwatch_activation"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Maps framework events to updates. Notify events pass their newEvents flag as the sound
     * choice, events-available and events-unavailable drive the status notification, shutdown
     * clears all notifications, and IM events post or cancel the IM notification.
     */
    @Override
    protected void registerHandlers() {
        addHandler(IEvent.Source.PHONESET, IEvent.Tag.PHONESET_UNANSWERED_CALL_NOTIFY, HandlingMode.PROPAGATED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                // The newEvents extra is cast and unboxed, so it must be present as a Boolean, or
                // a NullPointerException or ClassCastException follows.
                updateMissedCallNotification((Boolean) event.getExtra("newEvents"));
            }
        });

        addHandler(IEvent.Source.PHONESET, IEvent.Tag.PHONESET_VOICE_MAIL_NOTIFY, HandlingMode.PROPAGATED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                updateVoicemailNotification((Boolean) event.getExtra("newEvents"));
            }
        });

        addHandler(IEvent.Source.PHONESET, IEvent.Tag.PHONESET_CALLBACK_NOTIFY, HandlingMode.PROPAGATED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                updateCallbackNotification((Boolean) event.getExtra("newEvents"));
            }
        });

        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_EVENTS_AVAILABLE, HandlingMode.PROPAGATED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                LoggerHolder.getLogger().info(LOG_TAG, "handle " + IEvent.Tag.PHONE_EVENTS_AVAILABLE);
                // Holding the lock makes this cancel and post wait for a running timer task and
                // prevents a stale task from overwriting the OK status afterwards.
                synchronized (ApplicationEventsHandler.this) {
                    if (eventsTimer != null) {
                        eventsTimer.cancel();
                        eventsTimer = null;
                    }
                    // Minimum priority sends this status to the service channel.
                    showEventingNotification(R.drawable.biz_on_status, R.string.notif_events_ok, R.string.notif_events_label_ok, NotificationCompat.PRIORITY_MIN);
                }
            }
        });

        // Each unavailable event restarts the delay, so only the last of several quick reports can
        // raise the failure status.
        addHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_EVENTS_UNAVAILABLE, HandlingMode.HANDLED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                LoggerHolder.getLogger().debug(LOG_TAG, "handle " + IEvent.Tag.PHONE_EVENTS_UNAVAILABLE);
                if (eventsTimer != null) {
                    eventsTimer.cancel();
                }
                eventsTimer = new Timer();
                // The task keeps its own timer reference and compares it with the field, so a task
                // whose timer was replaced or cleared does nothing.
                final Timer timer = eventsTimer;
                final TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (ApplicationEventsHandler.this) {
                            if (eventsTimer == timer) {
                                updateEventsNotification();
                            }
                        }
                    }
                };
                // pollInterval is in seconds. With 3 the delay is 3 * 1000 = 3000 ms. The
                // TimerTask runs on the Timer's own background thread, under the lock that the
                // PHONE_EVENTS_AVAILABLE handler takes, and skips a timer cancelled meanwhile.
                eventsTimer.schedule(task, pollInterval * 1000);
            }
        });

        // Framework shutdown removes every notification posted through the manager, including the
        // non-clearable ones.
        addHandler(IEvent.Source.FRAMEWORK, IEvent.Tag.FRWK_SHUTDOWNED, HandlingMode.HANDLED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                notificationManager.cancelAll();
            }
        });

        addHandler(IEvent.Source.INSTANT_MESSAGING, IEvent.Tag.INSTANT_MESSAGING_ON_IM_RECEIVED, HandlingMode.PROPAGATED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                GoogleAnalyticsLogger.sendReceiveIm();
                handleImReceivedEvent(event);
            }
        });

        addHandler(IEvent.Source.INSTANT_MESSAGING, IEvent.Tag.INSTANT_MESSAGING_OXO_IM_RECEIVED, HandlingMode.PROPAGATED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                GoogleAnalyticsLogger.sendReceiveIm();
                handleImSessionEvent(event);
            }
        });

        // Deleted, updated and summary events all only check whether the shown IM session has been
        // read.
        addHandler(IEvent.Source.INSTANT_MESSAGING, IEvent.Tag.INSTANT_MESSAGING_OXO_IM_MSG_DELETED, HandlingMode.PROPAGATED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                cancelReadImNotification();
            }
        });

        addHandler(IEvent.Source.INSTANT_MESSAGING, IEvent.Tag.INSTANT_MESSAGING_OXO_IM_UPDATED, HandlingMode.PROPAGATED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                cancelReadImNotification();
            }
        });

        addHandler(IEvent.Source.INSTANT_MESSAGING, IEvent.Tag.INSTANT_MESSAGING_SUMMARY_SUCCESS, HandlingMode.PROPAGATED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                cancelReadImNotification();
            }
        });

        // Removed sessions are checked against the conversation list instead of the read count.
        addHandler(IEvent.Source.INSTANT_MESSAGING, IEvent.Tag.INSTANT_MESSAGING_ON_SESSION_REMOVED, HandlingMode.PROPAGATED, new AbstractEventHandler() {
            @Override
            public void handle(final IEvent event) {
                cancelStaleImNotification();
            }
        });
    }

    /**
     * Detaches the SIP listener, conference listener, list watchers, receivers, session listener
     * and the two events handlers. It also cancels the delayed status check and the next-meeting
     * worker. The other framework handlers and any posted notifications are left in place.
     */
    public void stop() {
        LoggerHolder.getLogger().info(LOG_TAG, "> stop");

        MyIcContext.getNotificationService().stopListenSipNotifications(sipNotificationListener);

        MyIcContext.getInfrastructure().getCollaboration().removeConferenceListener(collaborationListener);

        MyIcContext.getInfrastructure().getCallLogs().removeListener(missedCallsWatcher);
        MyIcContext.getInfrastructure().getItemList().removeListener(voicemailsWatcher);
        MyIcContext.getInfrastructure().getCallbackRequests().removeListener(callbacksWatcher);

        // Each receiver is unregistered only if its field was set. Unregistering the same receiver
        // twice would throw IllegalArgumentException.
        if (loginSuccessReceiver != null) {
            context.unregisterReceiver(loginSuccessReceiver);
        }
        if (voipSettingReceiver != null) {
            context.unregisterReceiver(voipSettingReceiver);
        }
        if (removeImReceiver != null) {
            context.unregisterReceiver(removeImReceiver);
        }
        if (removeMissedCallReceiver != null) {
            context.unregisterReceiver(removeMissedCallReceiver);
        }
        if (removeCallbackReceiver != null) {
            context.unregisterReceiver(removeCallbackReceiver);
        }
        if (removeMeetingReceiver != null) {
            context.unregisterReceiver(removeMeetingReceiver);
        }
        if (smartwatchReceiver != null) {
            context.unregisterReceiver(smartwatchReceiver);
        }

        if (sessionListener != null) {
            MyIcContext.getInfrastructure().getSessionManager().removeListener(sessionListener);
        }

        // Only the two handlers that touch eventsTimer are removed here.
        removeHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_EVENTS_AVAILABLE);
        removeHandler(IEvent.Source.PHONE, IEvent.Tag.PHONE_EVENTS_UNAVAILABLE);
        if (eventsTimer != null) {
            eventsTimer.cancel();
            eventsTimer = null;
        }
        // Without this, a pending worker could still fire handleNextMeeting after the handler was
        // stopped.
        stopNextMeetingWorker();
    }

    /**
     * Builds a comma-separated list for notification body text. Example: appending A then B gives
     * "A, B", and appending nothing gives an empty string.
     */
    static class CommaJoiner {
        private final StringBuilder builder = new StringBuilder();

        /**
         * A separator is added only when something was already appended, so the result never
         * starts with a comma. It returns this so that calls can be chained.
         */
        public CommaJoiner appendItem(final String text) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(text);
            return this;
        }

        @Override
        @NonNull
        public String toString() {
            return builder.toString();
        }
    }

}
