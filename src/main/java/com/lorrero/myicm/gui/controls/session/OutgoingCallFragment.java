/*
 * Drives the screen for a call the user placed, with release, divert-to-voicemail and callback
 * buttons. Each button handler hands the fragment's current session to one of the actions created
 * in initializeView and executes it. updateTransferSession refreshes the session and passes its
 * capabilities to applyMediaState, which enables the divert and callback buttons. Divert and
 * release share the phone state context's media-change-pending flag: divert sets it and release
 * clears it. After setup, a toast is shown when Bluetooth audio can be used.
 */
package com.lorrero.myicm.gui.controls.session;

import android.content.Context;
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

import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.action.ActionFactory;
import com.lorrero.ics_frk.internal.action.IClearSecondCall;
import com.lorrero.ics_frk.internal.action.InvokeCallbackAction;
import com.lorrero.ics_frk.internal.action.OverflowToVoiceMailAction;
import com.lorrero.ics_frk.internal.action.ReconnectAction;
import com.lorrero.ics_frk.internal.action.SessionBoundAction;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.session.CallStateInfo;
import com.lorrero.ics_frk.session.MutableCallSession;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.helpers.BluetoothHelper;

import app.logging.LoggerHolder;

/**
 * Fragment handling outgoing call
 * 
 */
public class OutgoingCallFragment extends AbstractCallFragment {
	static protected final String LOG_TAG = "OutgoingCallFragment";

	/**
	 * Kept as fields because applyMediaState enables them on every update, long after
	 * populateContent has run.
	 */
	private ImageButton callbackButton;
	private ImageButton divertButton;

	/**
	 * Holds the overflow-to-voicemail action that the divert button runs.
	 */
	private OverflowToVoiceMailAction retrieveAction;
	private SessionBoundAction endCallAction;
	/**
	 * Holds the reconnect action, which divertOrTransfer gives the base call as start and the
	 * conference as end.
	 */
	private ReconnectAction transferAction;
	private InvokeCallbackAction callbackAction;
	/**
	 * Holds the clear-second-call action, used on release when several sessions exist but no
	 * transfer to a conference is made.
	 */
	private IClearSecondCall sessionAction;
	
	/**
	 * Set in onCreateView before setupView runs, so the toast in showHeadsetMessage has a context.
	 */
	private Context context;
	
	private void requestCallback() {

		// The session is set again on every request, so the action always targets the fragment's
		// current session.
		callbackAction.setSession(session);
		callbackAction.execute();
	}
	
	/**
	 * Sets the media-change-pending flag before the overflow-to-voicemail action runs. divertOrTransfer
	 * clears it again.
	 */
	private void overflowToVoicemail() {
		MyICApplication.instance().getPhoneStateContext().setMediaChangePending(true);
		retrieveAction.setSession(session);
		retrieveAction.execute();
	}
	
	
	/**
	 * Clears the media-change-pending flag first so a release does not keep the state left by an earlier
	 * divert. With one session the call is ended and the conversation closes at once; with more, a
	 * transfer or a second-call clear is sent instead.
	 */
	private void divertOrTransfer() {
		MyICApplication.instance().getPhoneStateContext().setMediaChangePending(false);
		// with several sessions transfer to a found conference (not on OXE_NODE), otherwise end the call
		if (activity.getInfrastructure().getSessionManager().getSessionCount() > 1) {
		    ReadOnlyCallSession baseCall = this.session;
			
			// findConference can return null; that case, like an OXE_NODE PBX, falls to the
			// second-call clear.
			ReadOnlyCallSession conferenceSession = this.callManager.findConference(this.session);
			
			PBXtype pbxType = MyIcContext.getConfiguration().getClientManagementConfig().getPbxType();
			
			// Example: two sessions, a conference is found and the PBX type is not OXE_NODE, so
			// the base call is reconnected with the conference; with the same sessions on OXE_NODE
			// the second call is cleared instead.
			if (conferenceSession != null && 
				pbxType != PBXtype.OXE_NODE)
			{
				transferAction.startSession(baseCall);
				transferAction.endSession(conferenceSession);
				transferAction.execute();
			}
			else {
				sessionAction.setSession(this.session);
				sessionAction.execute();
			}
		}
		else {
			// Only this session exists: the call is ended, then the conversation screen is closed.
			endCallAction.setSession(this.session);
			endCallAction.execute();
			closeConversation();
		}
	}
	
	
	@Override
	protected void initializeView() {
		ActionFactory factory = activity.getInfrastructure().getActionManager();
		retrieveAction = factory.createOverflowToVoiceMail();
		endCallAction = factory.createSessionBound();
		transferAction = factory.createReconnect();
		callbackAction = factory.createInvokeCallback();
		sessionAction = factory.createClearSecondCall();
	}

	
	@Override
	public boolean getLayoutResId() {
		return false;
	}

	@Override
	protected void populateContent(ViewGroup layout) {

		OnClickListener onReleaseClick = new OnClickListener() {
			public void onClick(View v) {
				LoggerHolder.getLogger().userAction("Release button pressed");
				
				// Requires the session's runtime type to be MutableCallSession; any other type
				// throws ClassCastException here. Auto-answer is set before the release runs.
				MutableCallSession mutableCallSession = (MutableCallSession) session;
				mutableCallSession.setAutoAnswer(true);
				
				divertOrTransfer();
			}
		};
		
		
		ImageButton releaseButton = (ImageButton) layout.findViewById(R.id.button_call_release);
		releaseButton.setOnClickListener(onReleaseClick);
		

		OnClickListener onDivertVoicemailClick = new OnClickListener() {
			public void onClick(View v) {
				LoggerHolder.getLogger().userAction("Divert button pressed");
				overflowToVoicemail();
				
			}
		};
		
		divertButton = (ImageButton) layout.findViewById(R.id.button_divert_vm);
		divertButton.setOnClickListener(onDivertVoicemailClick);

		OnClickListener onRequestCallbackClick = new OnClickListener() {
			public void onClick(View v) {
				LoggerHolder.getLogger().userAction("CallBack button pressed");
				requestCallback();
			}
		};
		
		callbackButton = (ImageButton) layout.findViewById(R.id.button_callback_request);
		callbackButton.setOnClickListener(onRequestCallbackClick);

		// The callback button shows only for OXE and OXE_FLEXOFFICE user types; for all others it
		// is hidden but still holds its place in the layout.
		if(activity.getInfrastructure().getUser().getUserType().equals(UserType.OXE) || activity.getInfrastructure().getUser().getUserType().equals(UserType.OXE_FLEXOFFICE))
			callbackButton.setVisibility(View.VISIBLE);
		else
			callbackButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setupView(ViewGroup layout) {
		super.setupView(layout);
		// Runs after super.setupView, and relies on context already set in onCreateView.
		showHeadsetMessage();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		LoggerHolder.getLogger().debug(LOG_TAG, ">onCreateOptionsMenu");
		activity.getMenuInflater().inflate(R.menu.simple_conv_menu, menu);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LoggerHolder.getLogger().userAction("Creating Outgoing Fragment");
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Must come before setupView below, because the headset toast uses this context.
		context = this.getActivity();
	    ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.call_outgoing, container, false);
		
		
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
			default:
				break;
		}

		// Always returns false, including after showing the keypad, so the menu event is not
		// consumed here.
		return false;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		LoggerHolder.getLogger().debug(LOG_TAG, ">onPrepareOptionsMenu");
	}

	@Override
	public void updateTransferSession(ReadOnlyCallSession session) {
		super.updateTransferSession(session);
		LoggerHolder.getLogger().debug(LOG_TAG, ">update");
		if (this.session == null)
			return;

		updateSession();

		CallStateInfo capabilities = this.session.getCapabilities();
		applyMediaState(capabilities);
	}

	@Override
	protected void applyMediaState(CallStateInfo capabilities) {
		// Either argument may be null: capabilities can be absent, and the buttons stay null until
		// populateContent has run.
		if (capabilities != null && divertButton != null) {
			divertButton.setEnabled(capabilities.canRetrieve());
		}
		if (capabilities != null && callbackButton != null) {
			callbackButton.setEnabled(capabilities.canCallBack());
		}
	}
	
	private void showHeadsetMessage () {
		
		LoggerHolder.getLogger().debug(LOG_TAG, "Setting msg for headset connected");	
		// No toast at all when Bluetooth audio cannot be used.
		if (BluetoothHelper.canUseBluetoothAudio()) {
			Toast.makeText(context, R.string.transfer_call_to_BTheadset, Toast.LENGTH_LONG).show();
		}
	}

}
