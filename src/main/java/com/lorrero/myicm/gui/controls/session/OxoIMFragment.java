/*
 * Shows one instant-messaging conversation taken from the IM manager and keeps it current by
 * reacting to broadcast IM events. onCreateView fetches the manager and reads the session position
 * from the arguments. bindViews registers receivers whose callbacks mostly post work to the
 * handler, and onResume requests history when the cached session needs it. The fields session,
 * contact and imTitle, and the action-mode state, are shared by all these callbacks. Tapping a
 * message opens a contextual action mode whose delete item sends the message id, split on
 * semicolons, to the manager, and any scroll state change ends that mode.
 */
package com.lorrero.myicm.gui.controls.session;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessage;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionManager;
import com.lorrero.myic.opentouch.GoogleAnalyticsLogger;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;

import app.logging.LoggerHolder;

/**
 * This fragment holds one IM session.
 */
public class OxoIMFragment extends AbstractImSessionFragment {

	/** Delete IM failure Dialog */
    private static final int ERROR_DIALOG_ID = 649578;

	/** The IMManager instance */
    private ImSessionManager               imManager;
    
    /** The remote contact */
    private IContact                        contact;
    
    /** ActionMode delete IM */
    private ActionMode actionMode;
    
    /**
     * Row view whose message the open action mode acts on, or null when none; it is compared with
     * the tapped view so that a second tap on the same row only closes the mode.
     */
    private View selectedView;
    
	/**
	 * Set to TRUE in onCreateActionMode and to FALSE in onDestroyActionMode, and read before
	 * calling actionMode.finish() so finish is only called while a mode exists.
	 */
	private Boolean actionModeActive = Boolean.FALSE;

	/**
	 * Runs after a message-deleted broadcast; on the handler thread it closes the view when no
	 * session is bound or when the manager no longer returns a session under this session's name.
	 */
	private void checkSessionAvailable() {
        LoggerHolder.getLogger().info(logTag, ">checkIfSessionIsStillAvailable");
        handler.post(new Runnable() {

            @Override
            public void run() {
                if ((session == null) || (imManager.getSessionByContact(session.getName()) == null)) {
                    LoggerHolder.getLogger().verbose(logTag, "The current session no more exists -> close");
                    closeSession();
                }
            }
        });
    }

    /**
     * This method load all the IM messages of the current session.
     */
    private void loadImMessages() {
        LoggerHolder.getLogger().debug(logTag, ">getImMessages");

        // Without a bound session there is nothing to request, so no progress dialog is opened and
        // the unread count is left unchanged.
        if (session == null) {
            LoggerHolder.getLogger().warn(logTag, ">getImMessages; session is NULL");
            return;
        }

        registerHistoryErrorDialog();

        // Then a get ImMessage request is sent
        progressDialog = ProgressDialog.show(activity.getContext(),
                activity.getContext().getString(R.string.im_dialog_get_history_title),
                activity.getContext().getString(R.string.im_dialog_get_history_message));

        // A session is bound here (checked above), so its messages are counted. For example, a
        // session holding 3 messages reports 3 unread.
        imManager.setUnreadCount(session.getName(), session.getMessages().length);
    }

    /**
     * Registers the dialog that act_myic2_get_im_message_failure shows (thirdDialogId).
     */
    private void registerHistoryErrorDialog() {
        activity.registerDialog(thirdDialogId,
                new MyICDialogBuilder(R.string.im_error_title, R.string.im_alert_dialog_get_history_error_message));
    }

    /**
     * This method launch a get ImMessages request if needed (if there is no message already present in the session
     * object or if the last message in the session object does not match).
     */
    private void loadImMessagesIfNecessary() {

        // Decision table: with no session nothing happens; with no cached messages history is
        // loaded; an open session always reloads; a closed session reloads only when its last
        // message id differs from the id of the last cached message.
        if (session == null) {
            LoggerHolder.getLogger().warn(logTag, ">getImMessagesIfNecessary; session is NULL");
        } else {
            ImMessage[] messages = session.getMessages();
            if (messages.length == 0) {
                LoggerHolder.getLogger().verbose(logTag, "No message available - perform getImMessages");
                loadImMessages();
            } else {
                if (session.isClosed()) {
                    String lastMsgId = session.getLastMessage().getId();
                    // For example, cached ids [a, b, c] and a last message with id c count as up
                    // to date, so the session is only re-added to the manager and no progress
                    // dialog appears.
                    if (lastMsgId.equals(messages[messages.length - 1].getId())) {
                        LoggerHolder.getLogger().debug(logTag, " not performing getImMessages - still done");
                        imManager.addSession(session);
                    } else {
                        LoggerHolder.getLogger().verbose(logTag, "Last message does not match - perform getImMessages");
                        loadImMessages();
                    }
                } else {
                    LoggerHolder.getLogger().verbose(logTag, "Last message does not match - perform getImMessages");
                    loadImMessages();
                }
            }
        }
    }

    /**
     * The get ImMessage request is successful, so let's refresh the conversation list.
     */
    private void onImMessagesLoaded() {
        // Runs after the history-success broadcast; progressDialog is null-checked because a
        // success event can arrive when this fragment never opened the dialog.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                refreshSession();
                scrollToBottom();

                // The manager may hold a newer object under the same name, so the field is
                // replaced before the footer reads isActive from it; when the manager has none,
                // the old session and the footer stay as they were.
                if ((session != null) && (imManager.getSessionByContact(session.getName()) != null)) {
	                // Re-fetch the session
	                session = imManager.getSessionByContact(session.getName());
	
	                // Check whether the session is still active
	                footerView.setFooterVisible(session.isActive());
                }
            }
        });
    }

    /**
     * The broadcast names its session in the sessionId extra; only events for the bound session
     * matter, and they are pushed back to the manager only while the activity is running.
     */
    private void onImReceived(final Intent intent) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                String sessionId = intent.getStringExtra("sessionId");
                if ((session != null) && (session.getName().equals(sessionId))) {
                    LoggerHolder.getLogger().verbose(logTag, "IM Message received in this conversation");
                    // Update just this session if foreground
                    if (activity.isRunning()) {
                        imManager.addSession(session);
                    }
                } else {
                    LoggerHolder.getLogger().verbose(logTag, "IM Message received but not in this conversation");
                }
            }
        });
    }

    /**
     * Handles both the send-success and the sent broadcasts. The analytics event is sent before
     * the session check, so it is sent for every such broadcast, even one that targets another
     * conversation.
     */
    private void onImSent(final Intent intent) {
        // Send analytics data about the sent IM
        GoogleAnalyticsLogger.sendSendIm();

        // Apply as the session may have changed
        handler.post(new Runnable() {

            @Override
            public void run() {
                String sessionId = intent.getStringExtra("sessionId");
                // Three cases: with no bound session, the manager's session of that name is
                // adopted if its participants include the contact, marked active and shown; a
                // different or absent session ends the runnable with no UI change; the bound
                // session has its adapter messages rebuilt. Only the first and third cases clear
                // the input and re-enable the send button.
                if ((session == null) && (imManager.getSessionByContact(sessionId) != null)
                        && (imManager.getSessionByContact(sessionId).getParticipants().contains(contact))) {
                    session = imManager.getSessionByContact(sessionId);
                    session.setActive(true);
                    refreshSession();
                } else if ((session == null) || (!session.getName().equals(sessionId))) {
                    return;
                } else {
                    conversationAdapter.setMessages(displayImHelper.getMergeMessagesFromSameUser(session));
                    conversationAdapter.notifyDataSetChanged();
                }

                inputField.setText("");
                sendButton.setEnabled(true);
            }
        });
    }

    /**
     * Runs after the updated broadcast and rebuilds the adapter content from the bound session
     * through the display helper; with no session it does nothing.
     */
    private void refreshMessageList() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    conversationAdapter.setMessages(displayImHelper.getMergeMessagesFromSameUser(session));
                    conversationAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    @Override
	protected void onImSelected(String explicitRemoteParty) {
		// Not needed
	}

	/**
	 * Rebinds the fragment to the session of remoteParty. When no title is given, the first
	 * participant's IM address becomes the title, and the contact is then resolved from that
	 * title; with no session and a null title, the lookup is made with null.
	 */
	@Override
	public void sendMessage(String remoteParty, String title) {
		// Reset the session index
        sessionIndex = 0;
        
        session = imManager.getSessionByContact(remoteParty);
        imTitle = title;
        if ((session != null) && (imTitle == null)) {
            imTitle = session.getFirstParticipant().getImAddress();
        }
        
        contact = MyIcContext.getContactManager().contactForAddress(imTitle);
        initializeSession();
        
        if(conversationList != null){	      			
			// Any change of scroll state ends an open action mode, so the checked row does not
			// stay selected while the list moves.
			conversationList.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (actionModeActive)
						actionMode.finish();
				}	
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					//Do nothing
				}
			});       			
        }
        
        // Is the session active?
        if (session != null)
        {
	        // Without a session, the footer keeps whatever visibility it had before.
	        footerView.setFooterVisible(session.isActive());
        }
        
        // Make sure a keyboard input is shown
        showKeyboard();
        
        // Force options menu to refresh
        activity.invalidateOptionsMenu();
	}
	
	/**
	 * Starts the full history request, so it opens the progress dialog and sets the unread count
	 * just as a resume-time load does.
	 */
	@Override
	protected void onLoadMoreClicked() {
		// Load the IM messages
        loadImMessages();
	}
	
	/**
	 * Toggles the action mode for the tapped row; see showMessageActionMode.
	 */
	@Override
    protected void onMessageClicked(ImMessage message, View view) {        	
    	showMessageActionMode(view, message);
    }
	
	/**
     * Registers the delete failure dialog.
     */
    @Override
    protected void initConversation() {
        // ERROR_DIALOG_ID is the id that the delete-failure receiver in bindViews shows.
        activity.registerDialog(ERROR_DIALOG_ID, new MyICDialogBuilder(R.string.chat_header_title, R.string.im_delete_failure));
    }
	
	/**
	 * Empty input only re-enables the send button. Otherwise the text goes to the manager through
	 * setSessionName, keyed by imTitle, and the button is later enabled again by the send-failure
	 * receiver or by onImSent.
	 */
	@Override
	protected void sendInputText() {
			
		// Get the input
		String conversation = inputField.getText().toString();
		
		if (StringUtils.isEmpty(conversation)) {
			LoggerHolder.getLogger().debug(logTag, "Message to send is empty");
			sendButton.setEnabled(true);
		}
		else {
		
			// Send the IM
			imManager.setSessionName(imTitle, conversation);			
		}
	}
	
	/**
	 * The send button state is set directly by sendInputText and by the receivers, so this hook
	 * has nothing to do.
	 */
	@Override
	protected void setSendEnabled(boolean enable) {
		// do nothing
	}
    
    /**
     * Every receiver is registered through the activity's managed registration, is not exported
     * and is keyed on an action string. Six of the nine forward to the private handlers above,
     * which post to the handler; the three failure receivers act directly.
     */
    @Override
	protected void bindViews() {

        // Register for IM events
        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                activity.showRegisteredDialog(97397311);
                sendButton.setEnabled(true);
            }
        }, new IntentFilter("act_myic2_send_im_failure"), Context.RECEIVER_NOT_EXPORTED);
        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                onImSent(intent);
            }
        }, new IntentFilter("act_myic2_send_im_success"), Context.RECEIVER_NOT_EXPORTED);
        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Dismiss
                progressDialog.dismiss();
                // Dismisses the progress dialog opened by loadImMessages and shows the footer's
                // next-page button again before the error dialog.
                footerView.showNextPageButton();
                
                // Display error
                activity.showRegisteredDialog(19173379);
            }
        }, new IntentFilter("act_myic2_get_im_message_failure"), Context.RECEIVER_NOT_EXPORTED);
        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                onImMessagesLoaded();
            }
        }, new IntentFilter("act_myic2_get_im_message_success"), Context.RECEIVER_NOT_EXPORTED);
        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Display error
                activity.showRegisteredDialog(ERROR_DIALOG_ID);
            }
        }, new IntentFilter("act_myic2_delete_singleim_failure"), Context.RECEIVER_NOT_EXPORTED);
        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                onImReceived(intent);
            }
        }, new IntentFilter("act_myic2_im_received"), Context.RECEIVER_NOT_EXPORTED);
        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                checkSessionAvailable();
            }
        }, new IntentFilter("act_myic2_im_msg_deleted"), Context.RECEIVER_NOT_EXPORTED);
        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The sent action is handled exactly like a send success.
                onImSent(intent);
            }
        }, new IntentFilter("act_myic2_im_sent"), Context.RECEIVER_NOT_EXPORTED);

        activity.registerManagedReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                refreshMessageList();
            }
        }, new IntentFilter("act_myic2_im_updated"), Context.RECEIVER_NOT_EXPORTED);
	}
    
    /**
     * The fragment's menu is added after the superclass items; onPrepareOptionsMenu then hides
     * entries depending on whether a session and a contact are set.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LoggerHolder.getLogger().debug(logTag, ">onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        activity.getMenuInflater().inflate(R.menu.oxo_im_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LoggerHolder.getLogger().userAction("Creating OXO IM Fragment");

        // Instanciate the view
        super.onCreateView(inflater, container, savedInstanceState);

        // Get a local reference of the service
        imManager = activity.getInfrastructure().getFavoriteIm();

        // rootView is replaced with this fragment's own layout after the superclass call, so this
        // layout is the view that is returned. The manager must be fetched before
        // initializeSession runs. Without arguments, sessionIndex keeps its previous value.
        rootView = (ViewGroup)inflater.inflate(R.layout.oxo_instant_messaging_view, container, false);

        // Get the bundle
        Bundle bundle = getArguments();

        if (bundle != null) {
            sessionIndex = bundle.getInt("sessionPos");
        } else {
            LoggerHolder.getLogger().warn(logTag, "No Bundle given with arguments");
        }

        // Initialize the conversation
        initializeSession();

        return rootView;
    }
    
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Remove a possible IM notification
		removeImNotification();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem p_item) {
        LoggerHolder.getLogger().info(logTag, ">onOptionsItemSelected");

        // Returns false for every item. The call item passes the contact resolved in sendMessage.
        if (p_item.getItemId() == R.id.menu_item_call) {
            callContact(contact);
        }else if (p_item.getItemId() == R.id.menu_refreshim) {
            LoggerHolder.getLogger().verbose(logTag, "Refresh");
            // flush current messages locally and restart session
            session.clearMessages();
            // The refresh item is only visible while a session is bound. Clearing the messages
            // empties the cache, so the next loadImMessagesIfNecessary call, for example on
            // resume, requests the history again.
            session.setActive(false);
            imManager.setUnreadCount(session.getName(), 0);
        }else if (p_item.getItemId() == R.id.menu_copyim) {
            copyChatToClipboard();
        }
        return false;

    }

    /**
     * Update menu options.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LoggerHolder.getLogger().debug(logTag, ">onPrepareOptionsMenu");

        // If a session exist display the menu option
        menu.findItem(R.id.menu_refreshim).setVisible(session != null);
        
        // The call entry needs a resolved contact, because callContact is given this field.
        menu.findItem(R.id.menu_item_call).setVisible(contact != null);
    }
	
    @Override
    public void onResume() {
        super.onResume();
        // Each resume checks again whether history must be fetched.
        loadImMessagesIfNecessary();
    }
    
  //Show the action mode delete IM
    private void showMessageActionMode(View currentView, ImMessage message){
    	// The selection is saved before finish(), because finishing runs onDestroyActionMode,
    	// which clears selectedView. Comparing the saved value lets a tap on the selected row only
    	// close the mode, while a tap on another row moves the check and opens a new mode.
    	View currentSelection = selectedView;
    	if(actionModeActive)
    		actionMode.finish();
        
        if((currentSelection != currentView) && (message != null)){
        	int checkedItemPosition = conversationList.getPositionForView(currentView);
			conversationList.setItemChecked(checkedItemPosition, true);
			selectedView = currentView;
        	
        	MessageActionCallback actionCallback = new MessageActionCallback(message);
        	// Start the CAB using the ActionMode.Callback defined above
        	actionMode = activity.startActionMode(actionCallback); 
			// startActionMode returns null when no mode is started, so invalidate is only called
			// on a real mode.
			if (actionMode != null)
				actionMode.invalidate();
        }
    }
    
	/**
	 * Carries the tapped message into the contextual menu; creating the mode sets
	 * actionModeActive, and destroying it clears the flag and unchecks the row.
	 */
	private final class MessageActionCallback implements ActionMode.Callback{   	
    	private ImMessage message;
    	
    	private MessageActionCallback(ImMessage message){
    		this.message = message;
    	}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			LoggerHolder.getLogger().info(logTag, ">onActionItemClicked");
			if (item.getItemId() == R.id.menu_item_delete && message!=null) {
				// The id is split on ';' and the parts are passed with the session name; for
				// example "x;y" gives [x, y], and an id without ';' gives a one-element array.
				String []participants = message.getId().split(";");
				imManager.setParticipants(session.getName(), participants);
                mode.finish();
            }
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			LoggerHolder.getLogger().info(logTag, ">onCreateActionMode");
	        MenuInflater inflater = mode.getMenuInflater();
	        inflater.inflate(R.menu.oxo_im_conversation_menu, menu);
	        actionModeActive = Boolean.TRUE;
	        return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode p_mode) {
			actionModeActive = Boolean.FALSE;
			if(selectedView != null){
				// The row is unchecked through the list's checked position rather than through
				// selectedView, which is then cleared.
				int checkedItemPosition = conversationList.getCheckedItemPosition();
				conversationList.setItemChecked(checkedItemPosition, false);
				selectedView = null;
			}
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) { 
			LoggerHolder.getLogger().info(logTag, ">onPrepareActionMode");
			// Each mode is created for a single message, so the title is the fixed count "1".
			mode.setTitle("1");
			return true;
		} 		
    }
}
