/*
 * Drives the chat screen of one instant-messaging session on top of the shared session fragment.
 * onCreateView takes the messaging proxy and resolves the session from the "sessionPos" and
 * "sessionCallReference" arguments, then inflates the view and initialises it. bindViews registers
 * broadcast receivers that open or close the keyboard, refresh the list and input area when
 * participants change, show who is typing, and close the screen when the session leaves the
 * registry. Asynchronous proxy callbacks post their UI work through the inherited handler.
 * Options-menu visibility is recomputed from menuEnabled, the input area's visibility and
 * canDropParticipant each time the menu is invalidated.
 */
package com.lorrero.myicm.gui.controls.session;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessage;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.proxy.instantmessaging.ImStatusCallback;
import com.lorrero.ics_frk.proxy.instantmessaging.SessionRegistryImpl;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.ImParticipantsActivity;
import com.lorrero.myicm.gui.activities.SearchContactActivity;

import app.logging.LoggerHolder;

public class IMFragment extends AbstractImSessionFragment {

    private TextView typingStateView;
    private ImService imProxy;
    /**
     * Cleared by sendMessage, and nothing in this class sets it back to true. Once cleared,
     * onPrepareOptionsMenu hides every menu item.
     */
    private boolean menuEnabled = true;

    /**
     * With no participants left, the input area becomes INVISIBLE and the keyboard is hidden.
     * Either way the options menu is invalidated so onPrepareOptionsMenu reads the new visibility.
     * Nothing happens while session is null.
     */
    private void updateTypeArea() {
        if (session != null) {
            View typeAreaView = rootView.findViewById(R.id.typeArea);
            if (typeAreaView != null) {
                if (session.getParticipants().size() == 0) {
                    typeAreaView.setVisibility(View.INVISIBLE);
                    hideKeyboard();
                } else {
                    typeAreaView.setVisibility(View.VISIBLE);
                }
            }
            activity.invalidateOptionsMenu();
        }
    }

    private void initTypingView() {
        typingStateView = (TextView) rootView.findViewById(R.id.typingStateTv);
        typingStateView.setVisibility(View.GONE);
    }

    /**
     * True when there is no session, no session manager, or the manager has no session under this
     * session's name. Both the drop action and the add-participant menu item depend on it.
     */
    private boolean canDropParticipant() {
        return session == null || MyIcContext.getInfrastructure().getSessionManager() == null
                || MyIcContext.getInfrastructure().getSessionManager().getSessionById(session.getName()) == null;
    }

    /**
     * Needs a non-null session; the typing receiver checks this first. Each active participant
     * gets its own line, "<name> <is-typing text>", with the IM address as fallback name. With no
     * one active, the view is removed from the layout.
     */
    private void showTypingState() {
        StringBuffer names = new StringBuffer();
        IContact[] activeParticipants = session.getActiveParticipants();
        if (activeParticipants.length == 0) {
            typingStateView.setVisibility(View.GONE);
        } else {
            for (IContact contactName : activeParticipants) {
                if (names.length() > 0) {
                    names.append("\n");
                }
                names.append(contactName.getFullName(contactName.getImAddress()));
                names.append(" ");
                names.append(activity.getContext().getString(R.string.im_is_typing));
            }
            typingStateView.setText(names.toString());
            typingStateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The add-participant dialogs are registered before any dialog id is shown. The progress
     * dialog opens first and is dismissed again when an existing participant already has exactly
     * this IM address.
     */
    @Override
    protected void onImSelected(final String imAddress) {
        registerAddParticipantDialogs();
        progressDialog = ProgressDialog.show(activity.getContext(),
                activity.getContext().getString(R.string.add_im_participant_dialog_title),
                activity.getContext().getString(R.string.add_im_participant_dialog_message));

        // checks if this im address is already in the session
        for (IContact participant : session.getParticipants()) {
            if (participant.getImAddress().equals(imAddress)) {
                progressDialog.dismiss();
                activity.showRegisteredDialog(28121989);
                return;
            }
        }

        // sends a pending message to add this participant
        imProxy.sendPendingMessage(session.getName(), imAddress, new ImStatusCallback() {
            @Override
            public void onResult(boolean isSuccessful) {
                // The callback may arrive off the UI thread, so dismissing the dialog and
                // re-enabling the send button are posted to the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        activity.showRegisteredDialog(13061989);
                        sendButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void onError(String errorDescription) {
                GoogleAnalyticsLogger.sendAddParticipant();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Switches the fragment to the session with this id and resets sessionIndex to 0. The input
     * area is set to GONE only after initializeSession, because that call's updateTypeArea would
     * otherwise make it VISIBLE again.
     */
    @Override
    public void sendMessage(final String sessionId, String text) {
        sessionIndex = 0;
        session = activity.getInfrastructure().getImConversations().getSession(sessionId);
        menuEnabled = false;
        activity.invalidateOptionsMenu();
        initializeSession();
        View viewById = rootView.findViewById(R.id.typeArea);
        if (viewById != null) {
            viewById.setVisibility(View.GONE);
        }
    }

    /**
     * The footer is hidden and the typing line reset before updateTypeArea decides whether input
     * is possible.
     */
    @Override
    protected void initializeSession() {
        super.initializeSession();
        if (footerView != null) {
            footerView.setFooterVisible(false);
        }
        initTypingView();
        updateTypeArea();
    }

    @Override
    protected void onLoadMoreClicked() {

    }

    @Override
    protected void onMessageClicked(ImMessage message, View v) {

    }

    @Override
    protected void initConversation() {

    }

    @Override
    protected void sendInputText() {
        // An empty or null input never reaches the proxy, and the send button is enabled again at
        // once. Both proxy callbacks also re-enable it on the UI thread.
        String textMessage = inputField.getText().toString();
        if (!StringUtils.isEmpty(textMessage)) {
            imProxy.sendMessageToSession(session, textMessage, new ImStatusCallback() {
                @Override
                public void onResult(boolean isSuccessful) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.showRegisteredDialog(97397311);
                            sendButton.setEnabled(true);

                        }
                    });
                }

                @Override
                public void onError(String errorDescription) {
                    GoogleAnalyticsLogger.sendSendIm();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            inputField.setText("");
                            sendButton.setEnabled(true);
                        }
                    });
                }
            });

        } else {
            LoggerHolder.getLogger().debug(logTag, "Message to send is empty");
            sendButton.setEnabled(true);
        }
    }

    /**
     * Forwards the local typing state to the proxy for the current session.
     */
    @Override
    protected void setSendEnabled(boolean isTyping) {
        LoggerHolder.getLogger().debug(logTag, "isTYPING; " + isTyping);
        imProxy.setSessionActive(session, isTyping);
    }

    @Override
    protected void bindViews() {
        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (rootView != null) {
                    View typeAreaView = rootView.findViewById(R.id.typeArea);
                    // The keyboard opens only while the input area is visible, so no keyboard
                    // appears for a session without participants.
                    if (typeAreaView.getVisibility() == View.VISIBLE) {
                        showKeyboard();
                    }
                }
            }

        }, new IntentFilter("act_myic2_open_keyboard"),
                4);

        activity.registerManagedReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                hideKeyboard();
            }
        }, new IntentFilter("act_myic2_close_keyboard"),
        4);

        activity.registerManagedReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A participant change refreshes the message list only when a session is loaded.
                // updateTypeArea then shows or hides the input area and the menu items.
                if (session != null) {
                    conversationAdapter.notifyDataSetChanged();
                }
                updateTypeArea();
            }
        }, new IntentFilter("act_myic2_im_participant_added"),
                4);

        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (session != null) {
                    conversationAdapter.notifyDataSetChanged();
                }
                updateTypeArea();
            }
        }, new IntentFilter("act_myic2_im_participant_dropped"),
                4);

        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (session != null) {
                    showTypingState();
                }
            }
        }, new IntentFilter("act_myic2_im_participant_typing"),
                4);

        activity.registerManagedReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SessionRegistryImpl sessionRegistry = MyIcContext.getInfrastructure().getImConversations();
                // The removal broadcast can concern any session, so this screen closes only when
                // its own session is no longer found by name in the registry.
                if (session != null && sessionRegistry.findSessionByName(session.getName()) == null) {
                    closeSession();
                }
            }
        }, new IntentFilter("act_myic2_im_session_removed"), 4);
    }

    /**
     * Starts the participant list in drop mode only when a drop was asked for and
     * canDropParticipant allows it; otherwise it starts in call mode.
     */
    protected void openParticipants(ImSessionImpl am, boolean withDropOption) {
        Intent callIntent = new Intent(activity, ImParticipantsActivity.class);
        callIntent.putExtra("imSessionId", am.getName());
        if (withDropOption && canDropParticipant()) {
            callIntent.putExtra("action", "action_drop");
        } else {
            callIntent.putExtra("action", "action_call");
        }
        activity.startActivity(callIntent);
    }

    protected void openSearchContact() {
        Intent intent = new Intent(activity, SearchContactActivity.class);
        intent.putExtra("requestCode", SearchContactActivity.REQUEST_CODE_PICK);
        // The contact picker is started with request code 1 and returns its pick to this fragment.
        this.startActivityForResult(intent, 1);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LoggerHolder.getLogger().debug(logTag, ">onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        activity.getMenuInflater().inflate(R.menu.im_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logTag = "IMFragment";
        LoggerHolder.getLogger().userAction("Creating IM Fragment");
        super.onCreateView(inflater, container, savedInstanceState);

        imProxy = activity.getInfrastructure().getInstantMessaging();

        // Without arguments, session stays null. updateTypeArea then does nothing, and the menu
        // code that reads session assumes one is set.
        if (getArguments() != null) {
            sessionIndex = getArguments().getInt("sessionPos");
            session = activity.getInfrastructure().getImConversations()
                    .findSessionByName(getArguments().getString("sessionCallReference"));
        } else {
            LoggerHolder.getLogger().warn(logTag, "No Bundle given with arguments");
        }

        rootView = (ViewGroup) inflater.inflate(R.layout.instant_messaging_view, container, false);
        initializeSession();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        LoggerHolder.getLogger().info(logTag, ">onOptionsItemSelected");
        if (menuItem.getItemId() == R.id.menu_item_participant_list) {
            openParticipants(this.session, true);
        } else if (menuItem.getItemId() == R.id.menu_item_add_participant) {
            openSearchContact();
        } else if (menuItem.getItemId() == R.id.menu_exitim) {
            // The dialog is registered before the asynchronous call, so the id exists when the
            // callback shows it.
            activity.registerDialog(11379379,
                    new MyICDialogBuilder(R.string.dialog_im_disconnection_failed_title,
                            R.string.dialog_im_disconnection_failed_message));
            imProxy.notifyTyping(session.getName(), new ImStatusCallback() {
                @Override
                public void onResult(boolean isSuccessful) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.showRegisteredDialog(11379379);
                        }
                    });

                }

                @Override
                public void onError(String errorDescription) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeSession();
                        }
                    });
                }
            });

        } else if (menuItem.getItemId() == R.id.menu_item_call) {
            // With more than one participant, the list opens in call mode so the user picks whom
            // to call. Otherwise the first participant is called directly.
            if (session.getParticipants().size() > 1) {
                openParticipants(session, false);
            } else {
                callContact(session.getFirstParticipant());
            }
        } else if (menuItem.getItemId() == R.id.menu_copyim) {
            copyChatToClipboard();
        }
        // Returns false for every item, handled or not.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LoggerHolder.getLogger().debug(logTag, ">onPrepareOptionsMenu");

        // A missing root view counts as a visible input area. A GONE or INVISIBLE input area hides
        // the call, participant-list and add items, while exit depends only on menuEnabled.
        boolean isInputAreaVisible = rootView == null
                || rootView.findViewById(R.id.typeArea).getVisibility() == View.VISIBLE;
        menu.findItem(R.id.menu_item_call).setVisible(menuEnabled && isInputAreaVisible);
        menu.findItem(R.id.menu_exitim).setVisible(menuEnabled);
        menu.findItem(R.id.menu_item_participant_list).setVisible(menuEnabled && isInputAreaVisible);
        // Adding is also offered only when canDropParticipant is true.
        menu.findItem(R.id.menu_item_add_participant).setVisible(menuEnabled && isInputAreaVisible && canDropParticipant());
    }

}
