/*
 * Turns infrastructure events into Android intents. handleEvent first offers each event to the
 * pre-handlers added with registerHandler, in insertion order, and stops as soon as one returns
 * false. Otherwise createIntent picks an adapter by the event's source, and the resulting intent
 * is either started as an activity, for a fixed set of actions, or broadcast. Adapters are built
 * lazily on the first event from their source and reused afterwards.
 */
package com.lorrero.myic.opentouch;

import android.content.Context;
import android.content.Intent;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.ics_frk.internal.event.IInfrastructureEventHandler;
import com.lorrero.myic.opentouch.adapters.DirectoryIntentAdapter;
import com.lorrero.myic.opentouch.adapters.FrameworkIntentAdapter;
import com.lorrero.myic.opentouch.adapters.InstantMessagingIntentAdapter;
import com.lorrero.myic.opentouch.adapters.MessagingIntentAdapter;
import com.lorrero.myic.opentouch.adapters.PhoneIntentAdapter;
import com.lorrero.myic.opentouch.adapters.PhoneSetIntentAdapter;
import com.lorrero.myic.opentouch.adapters.SystemIntentAdapter;
import com.lorrero.myic.opentouch.events.AbstractEventsHandler;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class which broadcasts intents from events received from the service.
 *
 */
public class MyICEventHandler implements IInfrastructureEventHandler {
    private static final String LOG_TAG = "MyICEventHandler";

    /**
     * Each adapter stays null until its getter is first called; one instance per source then
     * serves every later event.
     */
    private IIntentAdapter frameworkAdapter = null;
    private IIntentAdapter directoryAdapter = null;
    private IIntentAdapter phoneAdapter = null;
    private IIntentAdapter phoneSetAdapter = null;
    private IIntentAdapter messagingAdapter = null;
    private IIntentAdapter systemAdapter = null;
    private IIntentAdapter instantMessagingAdapter = null;

    /**
     * Checked in insertion order. Duplicates are kept, so a handler added twice is asked twice.
     */
    private final Collection<AbstractEventsHandler> hEventHandlers = new ArrayList<AbstractEventsHandler>();
    private final Context context;

    public MyICEventHandler(Context androidContext) {
        context = androidContext;
    }

    private IIntentAdapter getDirectoryAdapter() {
        if (directoryAdapter == null) {
            directoryAdapter = new DirectoryIntentAdapter();
        }

        return directoryAdapter;
    }

    private IIntentAdapter getFrameworkAdapter() {
        if (frameworkAdapter == null) {
            frameworkAdapter = new FrameworkIntentAdapter();
        }

        return frameworkAdapter;
    }

    private IIntentAdapter getInstantMessagingAdapter() {
        if (instantMessagingAdapter == null) {
            instantMessagingAdapter = new InstantMessagingIntentAdapter();
        }

        return instantMessagingAdapter;
    }

    /**
     * A source without a case yields null, which handleEvent logs as an error instead of sending
     * anything.
     */
    private Intent createIntent(IEvent event) {
        Intent result = null;
        switch (event.getSource()) {
            case FRAMEWORK :
                result = getFrameworkAdapter().createIntent(event);
                break;
            case PHONE :
                result = getPhoneAdapter().createIntent(event);
                break;
            case PHONESET :
                result = getPhoneSetAdapter().createIntent(event);
                break;
            case DIRECTORY :
                result = getDirectoryAdapter().createIntent(event);
                break;
            case MESSAGING :
                result = getMessagingAdapter().createIntent(event);
                break;
            case INSTANT_MESSAGING :
                result = getInstantMessagingAdapter().createIntent(event);
                break;
            case SYSTEM :
                result = getSystemAdapter().createIntent(event);
                break;
            default :
                result = null;
                break;
        }

        return result;
    }

    private IIntentAdapter getMessagingAdapter() {
        if (messagingAdapter == null) {
            messagingAdapter = new MessagingIntentAdapter();
        }

        return messagingAdapter;
    }

    private IIntentAdapter getPhoneAdapter() {
        if (phoneAdapter == null) {
            phoneAdapter = new PhoneIntentAdapter();
        }

        return phoneAdapter;
    }

    private IIntentAdapter getPhoneSetAdapter() {
        if (phoneSetAdapter == null) {
            phoneSetAdapter = new PhoneSetIntentAdapter();
        }

        return phoneSetAdapter;
    }

    private IIntentAdapter getSystemAdapter() {
        if (systemAdapter == null) {
            systemAdapter = new SystemIntentAdapter();
        }

        return systemAdapter;
    }

    /*
     * (non-Javadoc)
     *
     * @see IInfrastructureEventHandler#handleEvent(IEvent)
     */
    @Override
    public void handleEvent(IEvent arg0) {
        // Stays true when no handlers are registered or all entries are null, so such events go
        // straight to createIntent.
        boolean propagateEvent = true;
        for (AbstractEventsHandler curPreHandler : hEventHandlers) {
            if (curPreHandler == null) {
                continue;
            }

            // Each handler's answer overwrites the flag, and the first false ends the loop. With
            // the order used in MyICApplication, a false from phoneStateMachine means
            // applicationEventsHandler never sees the event and no intent is sent.
            propagateEvent = curPreHandler.handleEvent(arg0);
            if (!propagateEvent) {
                break;
            }
        }

        if (propagateEvent == true) {
            Intent intent = createIntent(arg0);
            if (intent != null) {
                LoggerHolder.getLogger().info(LOG_TAG, "Propagated event:" + intent);
                // Intents telling about unauthorized events are started instead of broadcasted
                if ("act_myic2_unauthorized".equals(intent.getAction()) ||
                        "act_myic2_unknown_certificates".equals(intent.getAction()) ||
                        "act_myic2_login_authentication_failed".equals(intent.getAction()) ||
                "act_myic2_update".equals(intent.getAction()) ||
                        "act_myic2_pwd_to_change".equals(intent.getAction())) {
                    // These actions are started as activities. NEW_TASK is needed because
                    // MyICApplication passes the Application as context, and CLEAR_TOP removes
                    // activities above an existing instance of the target.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.setPackage("com.lorrero.myic.opentouch");
                    context.startActivity(intent);
                } else {
                    // Every other action is broadcast as the adapter built it.
                    context.sendBroadcast(intent);
                }
            } else {
                LoggerHolder.getLogger().error(LOG_TAG, "Propagated event, null intent");
            }
        }
    }

    /**
     * Handlers are not deduplicated, and null is accepted; handleEvent skips null entries.
     */
    public void registerHandler(AbstractEventsHandler anEventHandler) {
        hEventHandlers.add(anEventHandler);
    }
}
