/*
 * Drives the phone screen for a conference call, with buttons for participant details, a new call,
 * leaving or retrieving, and transfer. setupView makes the header open the participant list,
 * registers receivers that turn two transfer-failure broadcasts into toasts, and registers the
 * transfer dialog. Each updateTransferSession refreshes the session and then applyMediaState
 * re-reads the session's own state to set up the buttons, ignoring any capabilities argument. The
 * options menu offers keypad, handover and IM; IM opens the communication screen when a
 * conversation named after the conference id exists, and otherwise refreshes IM sessions from the
 * server first.
 */
package com.lorrero.myicm.gui.controls.session;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.InfrastructureContext;
import com.lorrero.ics_frk.internal.action.ITransferConferenceCall;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.session.CallStateInfo;
import com.lorrero.ics_frk.session.MutableCallSession;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.ConferenceParticipantsActivity;
import com.lorrero.myicm.gui.activities.SchedulConfDetailsActivity;

import app.logging.LoggerHolder;

/**
 * Fragment managing conferences in the phone screen. 
 */
public class ScheduledConferenceFragment extends AbstractCallFragment {
	private static final String LOG_TAG = "ConferenceFragment";

	/** Button to open the conference details */
	private ImageButton participantListButton;
	/** Button to initiate new call */
	private ImageButton newCallButton;
	/** Button to leave conference */
	private ImageButton leaveButton;
	/** Button to transfer the call */
	private ImageButton transferButton;
		
	
	/**
	 * Created in initializeView and used only by the leave button's handler.
	 */
	private ITransferConferenceCall conferenceAction;
	
	/**
	 * Shows the start IM menu item when a session and an activity are present
	 */
	private void showStartImMenuItem(Menu menu) {
		// Without a session or activity the start IM item keeps its default visibility.
		if (this.session==null || this.activity ==null) return;
		MenuItem item = menu.findItem(R.id.start_im);
		item.setVisible(true);
	}
	
	/**
	 * Returns flag indicating whether session can be left
	 * @return TRUE if can be left FALSE otherwise
	 */
	private boolean isLeaveEnabled() {
		// A held session can never be left; otherwise the session's drop-me capability decides.
		if (session.getState() == MediaState.HELD) {
			return false;
		}
		return session.getCapabilities().canDropMe();
	}
	
	private void showHistoryError() {
		if (activity.isFinishing()) {
			return;
		}

		// Posted through handler rather than shown directly; the IM callbacks in
		// startImConversation call this method.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(activity, activity.getText(R.string.im_alert_dialog_get_history_error_message), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Shown for the blind-transfer failure broadcast; the deskphone failure below shows the same
	 * message.
	 */
	private void showTransferFailed() {
		Toast.makeText(activity, R.string.transfer_call_failed, Toast.LENGTH_LONG).show();
	}

	private void leaveConferenceAction() {
		// The session is bound again on each leave, so the action always targets the current
		// session.
		conferenceAction.setSession(session);
		conferenceAction.execute();
	}
	
	private void showDeskphoneTransferFailed() {
		Toast.makeText(activity, R.string.transfer_call_failed, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Shows activity corresponding to communication screen 
	 */
	private void showCommunicationScreen() {
		if (activity.isFinishing()) {
			return;
		}

		handler.post(new Runnable() {
			public void run() {
				if (activity != null) {
					// The conference id travels as the IM session id, the same key used to look up
					// the conversation by name.
					Intent intent = new Intent("act_myic2_show_communication_screen");
			        intent.putExtra("imSessionId", session.getConferenceId());
			        
			        // NEW_TASK and EXCLUDE_FROM_RECENTS are added to the intent, and setPackage
			        // limits it to the app's own package.
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					intent.setPackage("com.lorrero.myic.opentouch");
					activity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Opens details of conference represented by the calling activity
	 */
private void openConfDetails() {
		
			// The details screen receives only the conference id under the confId key.
			Intent outIntent = new Intent(activity, SchedulConfDetailsActivity.class);
			outIntent.putExtra("confId", session.getConferenceId());
			activity.startActivity(outIntent);
		}	

	
	private void registerDialogBuilders() {
		LoggerHolder.getLogger().verbose(LOG_TAG, ">registerDialogBuilders");
		
	    // Registering dialogs here consists only of the superclass's transfer dialog.
	    showTransferDialog();	    	    	
	}
	
	private void startImConversation() {
		
		// Declared final so the anonymous callback below can read it.
		final InfrastructureContext infraContext = activity.getInfrastructure();
		
		// The user's IM sessions are first read again from the server. The screen opens only if a
		// conversation for the conference exists afterwards; otherwise, or on failure, a history
		// error is shown.
		infraContext.getInstantMessaging().cancelPending(new ImService.ImCallback() {
			public void onSuccess() {
				// Even after a successful refresh, the screen opens only if a conversation for the
				// conference id is now present.
				if (infraContext.getImConversations().findSessionByName(session.getConferenceId()) != null) {
					showCommunicationScreen();				
				} else {
					showHistoryError();
				}				
			}
			
			public void onFailure() {
				showHistoryError();
			}
		});
	}
	
	private void registerTransferReceivers() 
	{
		
		BroadcastReceiver failedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showDeskphoneTransferFailed();
			}
		};
		IntentFilter filter = new IntentFilter("act_myic2_transfer_call_to_deskphone_failed");
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering this broadcast. Registration goes
		// through the activity's managed receiver method.
		activity.registerManagedReceiver(failedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		
		BroadcastReceiver failedReceiver2 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showTransferFailed();
			}
		};
		IntentFilter filter2 = new IntentFilter("act_myic2_blindtransfer_call_failed");
		// The second receiver handles failed blind transfers.
		activity.registerManagedReceiver(failedReceiver2, filter2, Context.RECEIVER_NOT_EXPORTED);
		
	}

	@Override
	protected void initializeView() {
		conferenceAction = activity.getInfrastructure().getActionManager().createTransferConferenceCall();
	}

	@Override
	public boolean getLayoutResId() {
		return true;
	}

	@Override
	protected void populateContent(ViewGroup layout) {
		
		participantListButton = (ImageButton) layout.findViewById(R.id.button_participant_list);
		
		participantListButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LoggerHolder.getLogger().userAction("Participant list button pressed");
				openConfDetails();
			}
		});
		
		newCallButton = (ImageButton) layout.findViewById(R.id.button_new_call);
		newCallButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LoggerHolder.getLogger().userAction("NewCall button pressed");
				openNewCall();
			}
		});
		
		// No listener is set for leaveButton here; applyMediaState chooses its icon and handler on
		// each update.
		leaveButton = (ImageButton) layout.findViewById(R.id.button_leave_conference);
		transferButton = (ImageButton) layout.findViewById(R.id.button_transfer);

		transferButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LoggerHolder.getLogger().userAction("Transfer button pressed");
				onTransferRequested();
			}
		});

		
	}

	@Override
	public void setupView(ViewGroup layout) {
		super.setupView(layout);
		// The header may be absent from the layout, in which case no click handler is attached.
		if (header != null ){
			header.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ConferenceParticipantsActivity.class);
					// The participants screen is keyed by the session id, while the details button
					// uses the conference id.
					intent.putExtra("sessionCallReference", session.getSessionId());
					intent.setPackage("com.lorrero.myic.opentouch");
					getActivity().startActivity(intent);
				}
			});
		}
		registerTransferReceivers();
		registerDialogBuilders();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		LoggerHolder.getLogger().debug(LOG_TAG, ">onCreateOptionsMenu");
		activity.getMenuInflater().inflate(R.menu.simple_conv_menu, menu);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LoggerHolder.getLogger().userAction("Creating Conference Fragment");
		super.onCreateView(inflater, container, savedInstanceState);
		
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.call_scheduled_conference, container, false);
		setupView(layout);
		
		return layout;
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LoggerHolder.getLogger().info(LOG_TAG, ">onOptionsItemSelected");
		int itemId = item.getItemId();
		switch (itemId) {
			case R.id.menu_keypad: {
				activity.showKeypad();
			}
			break;
			
			case R.id.menu_handover: {
				// Handover is started directly on the application's phone state machine.
				activity.getMyICApplication().getPhoneStateMachine().startHandover();
			}
			break;
			
			// show communication screen
			case R.id.start_im: {
				// The start_im case has no break and runs on into default, which only breaks.
				if(activity.getInfrastructure().getImConversations().findSessionByName(session.getConferenceId()) != null)
					showCommunicationScreen();
				else
					startImConversation();
			}
			
			default:
				break;
		}

		// Always returns false, so no menu event is reported as consumed.
		return false;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		LoggerHolder.getLogger().debug(LOG_TAG, ">onPrepareOptionsMenu");
		// The handover item is prepared by the superclass before the start IM item is made
		// visible.
		prepareHandoverMenuItem(menu);
		showStartImMenuItem(menu);
	}

	@Override
	public void updateTransferSession(ReadOnlyCallSession session) {
		super.updateTransferSession(session);
		LoggerHolder.getLogger().debug(LOG_TAG, ">update;" + session.getSessionId());
		
		// Checks the fragment's session field, not the parameter, which the log line above already
		// dereferences.
		if (this.session == null) {
			return;
		}

		updateSession();
		// null is passed because this fragment's applyMediaState reads everything from the
		// session.
		applyMediaState(null);
	}

	@Override
	protected void applyMediaState(CallStateInfo ignored) {
		// New call is always disabled on this screen, whatever the session state.
		newCallButton.setEnabled(false);
		
		// Example: a held session with an active conference turns this button into retrieve; a
		// held session without one gets the end-call icon, but isLeaveEnabled returns false for
		// held sessions, so it stays disabled.
		if (session.getState() == MediaState.HELD && hasActiveConference()) {
			leaveButton.setImageResource(R.drawable.take_call);
			leaveButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					LoggerHolder.getLogger().userAction("Retrieve button pressed");
					retrieveCall();
				}
			});
			
			leaveButton.setEnabled(true);

		} else {
			leaveButton.setImageResource(R.drawable.end_call);
			leaveButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					LoggerHolder.getLogger().userAction("LeaveConference button pressed");

					MutableCallSession mutableCallSession = (MutableCallSession) session;
					mutableCallSession.setAutoAnswer(true);
					
					// A hidden session is only removed through the notification service; otherwise
					// the transfer-conference action runs.
					if (session.isHidden() == true) {
						LoggerHolder.getLogger().info(LOG_TAG, "Just remove call");
						MyIcContext.getNotificationService().endCall();
					}
					else {
						leaveConferenceAction();
					}
					
				}
			});
			
			leaveButton.setEnabled(isLeaveEnabled());
		}

		// Transfer needs the superclass's call-action check to pass and the session to be visible.
		transferButton.setEnabled(isCallActionAvailable() && !session.isHidden());

		// Participant details are enabled only when the collaboration service knows a conference
		// for this conference id.
		participantListButton.setEnabled(activity.getInfrastructure().getCollaboration().getConference(session.getConferenceId()) != null);
		
	}
	
}
