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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.action.ConferenceCallAction;
import com.lorrero.ics_frk.internal.action.HoldCallAction;
import com.lorrero.ics_frk.internal.action.IClearSecondCall;
import com.lorrero.ics_frk.internal.action.ITransferCall;
import com.lorrero.ics_frk.internal.action.ReconnectAction;
import com.lorrero.ics_frk.internal.action.SessionBoundAction;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.session.CallStateInfo;
import com.lorrero.ics_frk.session.MutableCallSession;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;

import app.logging.LoggerHolder;

import java.util.List;

public class SimpleConvFragment extends AbstractCallFragment {
	static final String TAG = "SimpleConvFragment";
	private boolean pendingTransferFailure;
	private ImageButton releaseButton;
	private ImageButton holdButton;
	private ImageButton newCallButton;
	private ImageButton transferButton;

	// ======================================================================
	// Methods
	// ======================================================================

	/**
	 * Method to check if conference Call action is acceptable or not.
	 * 
	 * @return true if conference call option acceptable false otherwise.
	 */
	private boolean canMakeConferenceCall() {
		// Conference needs a held session whose state allows it. The held session, not this one,
		// must be supported, and no media change may be pending.
		ReadOnlyCallSession heldCallSession = this.callManager
				.resolveHeldSession(this.session);

		if (heldCallSession == null) {
			return false;
		}

		CallStateInfo lHeldState = heldCallSession.getCapabilities();

		if (lHeldState == null) {
			return false;
		}

		if (!lHeldState.canMerge()) {
			return false;
		}

		// avoid confcall on unsupported boxes
		if (heldCallSession.isUnsupported()) {
			return false;
		}

		// avoid confcall for media change
		if (MyICApplication.instance().getPhoneStateContext().isMediaChangePending()) {
			return false;
		}

		return true;
	}

	/**
	 * Method to check if retrieve call is acceptable or not.
	 * 
	 * @return true if retrieve call option acceptable false otherwise.
	 */
	private boolean canRetrieveCall() {
		// Retrieve state is read from the other session, while the unsupported check applies to
		// this session.
		ReadOnlyCallSession heldCallSession = this.callManager
				.getOtherSession(this.session);

		if (heldCallSession == null) {
			return false;
		}

		CallStateInfo lHeldState = heldCallSession.getCapabilities();

		if (lHeldState == null) {
			return false;
		}

		if (!lHeldState.canRetrieve()) {
			return false;
		}

		// avoid retrieve on unsupported boxes
		if (this.session.isUnsupported()) {
			return false;
		}

		// avoid retrieve for media change
		if (MyICApplication.instance().getPhoneStateContext().isMediaChangePending()) {
			return false;
		}

		return true;
	}

	/**
	 * Method to check if hold call is acceptable or not.
	 * 
	 * @return true if hold call option acceptable false otherwise.
	 */
	private boolean canHoldCall() {
		CallStateInfo lActiveState = this.session.getCapabilities();

		if (lActiveState == null) {
			return false;
		}

		if (!lActiveState.canHold()) {
			return false;
		}

		// avoid hold on unsupported boxes
		if (this.session.isUnsupported()) {
			return false;
		}

		// avoid hold for media change
		if (MyICApplication.instance().getPhoneStateContext().isMediaChangePending()) {
			return false;
		}

		return true;
	}

	/**
	 * Method to check if New Call action is acceptable or not.
	 * 
	 * @return true if New Call option acceptable false otherwise.
	 */
	private boolean canMakeNewCall() {
		// A held session may start a new call only while a conference is active. An active session
		// may do so only if it could be held. Every other state allows it.
		if (this.session.getState() == MediaState.HELD && !this.hasActiveConference()) {
			return false;
		}

		if (this.session.getState() == MediaState.ACTIVE && !this.canHoldCall()) {
			return false;
		}

		return true;
	}

	/**
	 * Method to check if release call action is acceptable or not.
	 * 
	 * @return true if release call option acceptable false otherwise.
	 */
	private boolean canReleaseCall() {
		// Release is not blocked by a pending media change, unlike hold, retrieve, conference and
		// transfer.
		CallStateInfo lActiveState = this.session.getCapabilities();

		if (lActiveState == null) {
			return false;
		}
		// If not allowed to close call leave immediately
		if (!lActiveState.canTakeCall()) {
			return false;
		}

		// avoid close for unsupported boxes
		if (this.session.isUnsupported()) {
			return false;
		}

		return true;
	}

	/**
	 * Method to check if transfer call action is acceptable or not.
	 * 
	 * @return true if transfer call option acceptable false otherwise.
	 */
	private boolean canForwardCall() {
		// Transfer needs a held session. A disconnected held session, or a disconnected other
		// session when one exists, blocks it. The other session may be null.
		ReadOnlyCallSession lHeldCallSession = this.callManager
				.resolveHeldSession(this.session);
		ReadOnlyCallSession lOtherCallSession = this.callManager
				.getOtherSession(this.session);

		// check that the other call is not disconnected
		// otherwise the button will be disabled, if it exists
		if (lHeldCallSession == null) {
			return false;
		}
		if (lHeldCallSession.isDisconnected()
				|| (null != lOtherCallSession && lOtherCallSession.isDisconnected())) {
			return false;
		}
		CallStateInfo lActiveState = lHeldCallSession.getCapabilities();

		if (lActiveState == null) {
			return false;
		}
		if (!lActiveState.canTransfer()) {
			return false;
		}

		// checks specific for diversion
		// avoid diversion on unsupported boxes
		if (this.session.isUnsupported()) {
			return false;
		}
		// avoid diversion for media change
		if (MyICApplication.instance().getPhoneStateContext().isMediaChangePending()) {
			return false;
		}

		return true;
	}

	@Override
	protected void initializeView() {
	}

	/**
	 * Release Call
	 */
	private void releaseCall() {
		LoggerHolder.getLogger().debug(TAG, "Call Release");
		// With more than one call, both the held and the other session must exist and the PBX must
		// not be OXE_NODE to reconnect them. Otherwise only the second call is cleared.
		if (this.activity.getInfrastructure().getSessionManager().getSessionCount() > 1) {
			PBXtype pbxType = MyIcContext.getConfiguration()
					.getClientManagementConfig().getPbxType();

			ReadOnlyCallSession myHeldCall = this.callManager.resolveHeldSession(this.session);
			ReadOnlyCallSession myGroupCall = this.callManager.getOtherSession(this.session);

			if (myHeldCall == null || myGroupCall == null
					|| pbxType == PBXtype.OXE_NODE) {
				//not supported or not applicable to join the conf call
				//the call on hold will be deleted
				this.performRelease();
			} else {
				this.startConference();
			}
		} else {
			List<ImSessionImpl> imSessions = this.activity.getInfrastructure().getImConversations().getSessions();
			// The IM session count is read before startInstantMessage runs, so the branch below
			// depends on the sessions that existed before the call was bound.
			int nbOfIMsessions = imSessions.size();
			LoggerHolder.getLogger().info(TAG, "number of IM sessions = " + nbOfIMsessions);
			this.startInstantMessage();
			if (nbOfIMsessions > 0) {

				// The most recent entry in the list is shown, for example index 2 when three IM
				// sessions exist.
				ImSessionImpl lastSession = imSessions
						.get(imSessions.size() - 1);
				
				Intent lIntent = new Intent("act_myic2_show_communication_screen");
			    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
			    // application context and not from an Activity. SINGLE_TOP with CLEAR_TOP reuses
			    // an existing communication screen.
			    lIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    lIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			    lIntent.putExtra("sessionId", lastSession.getName());
			    lIntent.setPackage("com.lorrero.myic.opentouch");
			    MyICApplication.instance().startActivity(lIntent);
			} else {
				this.closeConversation();
			}
		}

		// The conversation flag is cleared on every path, including when a conference is started.
		MyICApplication.instance().getPhoneStateContext().setCallActive(false);
	}

	/**
	 * Actually release performer
	 */
	private void performRelease() {
		IClearSecondCall lAction = this.activity.getInfrastructure().getActionManager().createClearSecondCall();
		lAction.setSession(this.session);

		lAction.execute();
	}

	/**
	 * Start new session
	 */
	private void startNewCall() {

		// The conference action takes the other and held sessions; either may be null if the
		// manager has none.
		ConferenceCallAction lAction = this.activity.getInfrastructure().getActionManager().createConferenceCall();

		lAction.startSession(this.callManager.getOtherSession(this.callManager.resolveHeldSession(this.session)));
		lAction.endSession(this.callManager.resolveHeldSession(this.session));

		lAction.execute();
	}

	/**
	 * Start MessagingSession
	 */
	private void startInstantMessage() {
		SessionBoundAction lAction = this.activity.getInfrastructure().getActionManager().createSessionBound();
		lAction.setSession(this.session);

		lAction.execute();
	}

	/**
	 * Start hold the call
	 */
	private void holdCall() {
		HoldCallAction lAction = this.activity.getInfrastructure().getActionManager().createHoldCall();
		lAction.setSession(this.session);

		lAction.execute();
	}

	/**
	 * Enter Conference Call
	 */
	private void startConference() {

		// Reconnect takes the held and other sessions, as the release path above requires both to
		// exist.
		ReconnectAction lAction = this.activity.getInfrastructure().getActionManager().createReconnect();

		lAction.endSession(this.callManager.resolveHeldSession(this.session));
		lAction.startSession(this.callManager.getOtherSession(this.callManager.resolveHeldSession(this.session)));

		lAction.execute();
	}

	/**
	 * Enter Call Forward
	 */
	private void forwardCall() {
		ITransferCall lAction = this.activity.getInfrastructure().getActionManager().createTransferCall();
		lAction.startSession(this.callManager.getOtherSession(this.callManager.resolveHeldSession(this.session)));

		lAction.endSession(this.callManager.resolveHeldSession(this.session));

		lAction.execute();
	}

	// ======================================================================
	// Broadcast Receivers Callbacks
	// ======================================================================


	/**
	 * Called to inform about blind transfer failure
	 */
	private void showBlindTransferFailure() {
		Toast.makeText(this.activity, R.string.transfer_call_failed, Toast.LENGTH_LONG).show();
	}

	/**
	 * Called to show deskphone transfer failure
	 */
	private void showDeskphoneTransferFailure() {
		Toast.makeText(this.activity, R.string.transfer_call_failed, Toast.LENGTH_LONG).show();
	}

	/**
	 * Called to show a failure that obtained when transferring the call.
	 */
	private void showPendingTransferFailure() {
		// The flag is cleared after one toast, so a later failure broadcast without a new retrieve
		// shows nothing.
		if (this.pendingTransferFailure) {
			Toast.makeText(this.activity, R.string.transfer_call_failed, Toast.LENGTH_LONG).show();
			this.pendingTransferFailure = false;
		}
	}

	// ======================================================================
	// Private Methods
	// ======================================================================

	/**
	 * Initialize controls based on the current session state
	 */
	private void initSessionState() {
		this.showTransferDialog();
	}

	/**
	 * Register for results of various calls that may fail.
	 */
	private void registerTransferReceivers() {

		BroadcastReceiver lDeskphoneTransferFailed = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Deskphone and blind transfer failures always show a toast; only the invite
				// failure depends on pendingTransferFailure.
				SimpleConvFragment.this.showDeskphoneTransferFailure();
			}
		};

		// RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent from this app. They are
		// registered on every initializeControls call.
		this.activity.registerManagedReceiver(lDeskphoneTransferFailed,
				new IntentFilter("act_myic2_transfer_call_to_deskphone_failed"),
				Context.RECEIVER_NOT_EXPORTED);


		// register for failure of sending a transfer invite.
		BroadcastReceiver lTransferCallFailed = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SimpleConvFragment.this.showPendingTransferFailure();
			}
		};

		this.activity.registerManagedReceiver(lTransferCallFailed,
				new IntentFilter("act_myic2_transfer_call_failed"),
				Context.RECEIVER_NOT_EXPORTED);

		BroadcastReceiver lBlindTransferCallFailed = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SimpleConvFragment.this.showBlindTransferFailure();
			}
		};
		this.activity.registerManagedReceiver(lBlindTransferCallFailed,
				new IntentFilter(
						"act_myic2_blindtransfer_call_failed"),
				Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Updating Hold/Conference call button
	 * @param isSimpleModel true if one communication call.
	 */
	private void updateHoldButton(boolean isSimpleModel) {
		
		// A split call disables the button and returns early, so the image and listener from the
		// previous refresh stay in place.
		if (this.session.isSplitCall()) {
			// if the SAC call contains split call b-party, do not allow
			// conference (with either AddParticipant or Hold/Conf) nor Hold (with either HoldCall or Hold/Conf).
			holdButton.setEnabled(false);
			return;
		}

		// With one call this button holds. With several calls it runs the conference call action
		// on the other and held sessions.
		if (isSimpleModel) {
			holdButton.setImageResource(R.drawable.hold);
			holdButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoggerHolder.getLogger().userAction(
							"Hold button pressed");
					holdCall();
				}
			});
			holdButton.setEnabled(this.canHoldCall());
		} else {
			holdButton.setImageResource(R.drawable.make_conf_call);
			holdButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoggerHolder.getLogger().userAction(
							"NewCall button pressed");
					startNewCall();
				}
			});
			holdButton.setEnabled(this.canMakeConferenceCall());
		}
	}

	private void updateNewCallButton(boolean isSimpleModel) {
		if (this.session.isSplitCall()) {
			// if the SAC call contains split call b-party, do not allow
			// conference (with either AddParticipant or Hold/Conf) nor Hold (with either HoldCall or Hold/Conf).
			newCallButton.setEnabled(false);
			return;
		}

		// With one call this button opens a new call. With several calls it retrieves the other
		// session.
		if (isSimpleModel) {
			newCallButton.setImageResource(R.drawable.new_call);
			newCallButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoggerHolder.getLogger().userAction(
							"NewCall button pressed");
					openNewCall();
				}
			});
			newCallButton.setEnabled(this.canMakeNewCall());

		} else {
			newCallButton.setImageResource(R.drawable.back_n_forth);
			newCallButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoggerHolder.getLogger().userAction(
							"Retrieve button pressed");
					retrieveCall();
				}
			});
			newCallButton.setEnabled(this.canRetrieveCall());

		}
	}

	private void updateReleaseButton() {
		// A held session that is part of an active conference shows a take-call button that is
		// always enabled. Any other state shows end call, enabled by canReleaseCall. This button
		// is not disabled for split calls.
		if (this.session.getState() == MediaState.HELD && hasActiveConference()) {
			releaseButton.setImageResource(R.drawable.take_call);
			releaseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoggerHolder.getLogger().userAction(
							"Retrieve button pressed");
					// an outgoing call still ringing means a pending transfer
					ReadOnlyCallSession[] allCalls = SimpleConvFragment.this.callManager
							.getSessions();
					for (ReadOnlyCallSession callSession : allCalls) {
						if (callSession.getState() == MediaState.RINGING_OUTGOING) {
							SimpleConvFragment.this.pendingTransferFailure = true;
						}
					}

					retrieveCall();
				}
			});
			releaseButton.setEnabled(true);
		} else {
			releaseButton.setImageResource(R.drawable.end_call);
			releaseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoggerHolder.getLogger().userAction(
							"EndCall button pressed");
					LoggerHolder.getLogger().info(
							TAG, "Switchover FALSE release button pressed");
					((MutableCallSession) (SimpleConvFragment.this.session))
							.setAutoAnswer(true);
					releaseCall();
				}
			});
			releaseButton.setEnabled(this.canReleaseCall());
		}
	}

	private void updateTransferButton(boolean isSimpleModel) {
		if (this.session.isSplitCall()) {
			// if the SAC call contains split call b-party, do not allow
			// conference (with either AddParticipant or Hold/Conf) nor Hold (with either HoldCall or Hold/Conf).
			transferButton.setEnabled(false);
			return;
		}

		// With one call, enabling depends on isCallActionAvailable. With several calls, it depends
		// on canForwardCall.
		if (isSimpleModel) {
			transferButton.setImageResource(R.drawable.divert_call);
			transferButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoggerHolder.getLogger().userAction(
							"Transfer button pressed");
					onTransferRequested();
				}
			});
			transferButton.setEnabled(this.isCallActionAvailable());

		}
		else {
			transferButton.setImageResource(R.drawable.forward_call);
			transferButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoggerHolder.getLogger().userAction(
							"Transfer button pressed");
					forwardCall();
				}
			});
			transferButton.setEnabled(this.canForwardCall());

		}
	}

	// ======================================================================
	//		
	// Methods
	// ======================================================================

	public boolean isSimpleConversation() {
		return true;
	}

	@Override
	public boolean getLayoutResId() {
		return !isSimpleConversation();
	}


	@Override
	protected void populateContent(ViewGroup aGroup) {
		releaseButton = (ImageButton) aGroup.findViewById(R.id.button_release_call);
		holdButton = (ImageButton) aGroup.findViewById(R.id.button_hold_or_conference);
		newCallButton = (ImageButton) aGroup.findViewById(R.id.button_new_call_or_back_n_forth);
		transferButton = (ImageButton) aGroup.findViewById(R.id.button_transfer);
	}

	public void initializeControls(ViewGroup aGroup) {
		// The base controls are set up first. The transfer dialog state and receivers come before
		// refreshControls, so the first refresh sees them.
		super.setupView(aGroup);
		this.initSessionState();
		this.registerTransferReceivers();
		this.applyMediaState(null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		LoggerHolder.getLogger().debug(TAG, ">onCreateOptionsMenu");
		this.activity.getMenuInflater().inflate(R.menu.simple_conv_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LoggerHolder.getLogger().userAction("Creating SimpleConv Fragment");
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup lView = (ViewGroup) inflater.inflate(R.layout.call_simple_conv, container, false);
		this.initializeControls(lView);
		return lView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LoggerHolder.getLogger().info(TAG, ">onOptionsItemSelected");
		if (item.getItemId() == R.id.menu_keypad) {
			this.activity.showKeypad();
		} else if (item.getItemId() == R.id.menu_handover) {
			this.activity.getMyICApplication().getPhoneStateMachine().startHandover();
		} else if (item.getItemId() == R.id.add_participant) {
			this.activity.openAddParticipant(this.session.getSessionId());
		} else if (item.getItemId() == R.id.start_record
				|| item.getItemId() == R.id.record) {
			this.startRecording();
		} else if (item.getItemId() == R.id.stop_record) {
			this.stopRecording();
		} else if (item.getItemId() == R.id.contact_card) {
			// The first participant is used, so the session must have at least one participant or
			// an ArrayIndexOutOfBoundsException is thrown.
			this.displayContactDetails(this.session.getParticipants()[0].getContact());
		}
		// Always returns false, even when an item was handled here.
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		LoggerHolder.getLogger().debug(TAG, ">onPrepareOptionsMenu");
		this.prepareRecordMenu(menu);
		this.prepareHandoverMenuItem(menu);
		menu.findItem(R.id.contact_card).setVisible(true);
		// Add participant is only ever shown here, never hidden; its hidden state must come from
		// the menu resource.
		if (this.session.getCapabilities() != null
				&& this.session.getCapabilities().canAddParticipant()) {
			menu.findItem(R.id.add_participant).setVisible(true);
		}
	}

	public void updateSession(ReadOnlyCallSession aSession) {
		LoggerHolder.getLogger().debug(TAG, ">update;" + aSession.getSessionId());
		// The session is replaced before the header and buttons are refreshed, so both read the
		// new session.
		this.session = aSession;
		this.updateSession();
		this.applyMediaState(null);
	}

	/**
	 * isSimpleModel is true only when exactly one call is registered; zero calls or two and more
	 * give the multi-call layout. The argument is not read, so updateSession can pass null.
	 */
	@Override
	protected void applyMediaState(CallStateInfo aState) {
		boolean isSimpleModel = false;
		if (this.activity.getInfrastructure().getSessionManager().getSessionCount() == 1) {
			isSimpleModel = true;
		}
		this.updateReleaseButton();
		this.updateNewCallButton(isSimpleModel);
		this.updateHoldButton(isSimpleModel);
		this.updateTransferButton(isSimpleModel);
	}

}
