package com.lorrero.myicm.gui.controls.session;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.ics_frk.internal.action.ActionFactory;
import com.lorrero.ics_frk.internal.action.DeflectCallAction;
import com.lorrero.ics_frk.internal.action.IDeflectCallToVoiceMail;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.ics_frk.session.CallStateInfo;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.list.MenuIconListAdapter;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.contactdetails.ContactNumberItem;
import com.lorrero.myicm.gui.activities.contactdetails.ForwardDestinationNumberList;
import com.lorrero.myicm.gui.activities.contactdetails.ImAddressItem;

import app.logging.LoggerHolder;

/**
 * Screen for an incoming call: take the call, divert it to voicemail or to a chosen number, or
 * reply by IM. Which divert buttons appear depends on whether the user has a voicemail number.
 */
public class IncomingCallFragment extends AbstractCallFragment {
	
	private static final String LOG_TAG = "IncomingCallFragment";

	private ImageButton takeCallButton;
	private ImageButton divertButton;
	private ImageButton divertNumberButton;
	private int dialogId;
	private Context context;
	private ImageButton imButton;

	private DeflectCallAction divertNumberAction;
	private IDeflectCallToVoiceMail divertVoicemailAction;
	private ForwardDestinationNumberList forwardDestinations;
	
	private void updateTakeCallButton(CallStateInfo callState) {
		if (callState == null) {
			return;
		}
		Boolean canTake = callState.canTakeCall();

		takeCallButton.setEnabled(canTake);
		LoggerHolder.getLogger().debug(LOG_TAG, ">updateTakeCallButton, callref="
				+ session.getSessionId() + ", canTake capability=" + canTake);
	}



	/**
	 * The IM button is enabled only when voicemail divert is allowed, because its click ends by
	 * diverting the call to voicemail. It also needs exactly one non-anonymous participant with a
	 * phone number; a null or multi-party list returns false.
	 */
	private boolean canShowContactDetails(boolean canForward2VMail) {
		if (canForward2VMail == false)
			return false;

		Participant[] participants = session.getParticipants();
		if (participants == null)
			return false;
		
		if (participants.length != 1)
			return false;
		
		if (participants[0].isAnonymous() == true)
			return false;
		
		if (StringUtils.isEmpty(participants[0].getContact().getImAddress()))
			return false;
		
		ImAddressItem imAddress = new ImAddressItem(participants[0].getContact(),participants[0].getContact().getImAddress(), activity);
		return imAddress.canStartIm();
	}


	
	/**
	 * The click index is used directly on forwardDestinations, so the adapter and the handler must
	 * read the same list in the same order.
	 */
	private Dialog buildDivertDialog(AlertDialog.Builder builder) {

		MenuIconListAdapter<ContactNumberItem> adapter = new MenuIconListAdapter<ContactNumberItem>(
				context, forwardDestinations);

		builder.setTitle(R.string.divert_dialog_title);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dlg, int idx) {
				ContactNumberItem item = forwardDestinations.get(idx);
				divertToNumber(item.getNumber());
			}
		});
		return builder.create();
	}



	private void bindImButton (ViewGroup layout) {
		imButton = (ImageButton) layout.findViewById(R.id.button_im);
		imButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LoggerHolder.getLogger().userAction("SendIM button pressed");
				// The activity is finished first. Then the IM request is broadcast with the call
				// reference, and then the call goes to voicemail, which does nothing for
				// users without a voicemail number.
				activity.finish();
				Intent i = new Intent( "act_myic2_send_im");
				i.putExtra( "callReference", session.getSessionId());
				i.setPackage("com.lorrero.myic.opentouch");
				activity.sendBroadcast(i);
				divertToVoicemail();
			}
		});
	}
	
	
	
		
	private void bindTakeCallButton(ViewGroup layout) {
		takeCallButton = (ImageButton) layout.findViewById(R.id.button_call_take);
		bindTakeCallClick();

	}
	
	private void answerCall() {
		LoggerHolder.getLogger().debug(LOG_TAG, ">onAnswerCall");

		activity.getMyICApplication().getPhoneStateMachine().answerSession(session);
	}

	
	/**
	 * A null destination does nothing. The number is normalized before use, and because the action
	 * object is reused, session and target are set again before each execute.
	 */
	private void divertToNumber(String destination) {
		if (destination != null) {
			String phone = NumberingUtils.toDialableNumber(destination);

			divertNumberAction.setSession(session);
			divertNumberAction.setTarget(phone);

			divertNumberAction.execute();
		}
	}
	
	/**
	 * Only users with a voicemail number can divert to voicemail; for anyone else this is a no-op.
	 */
	private void divertToVoicemail() {
		if (activity.getInfrastructure().getUser().hasVoiceMailNumber()) {

			divertVoicemailAction.setSession(session);
			divertVoicemailAction.execute();
		}
	}
	
	@Override
	protected void initializeView() {
		ActionFactory factory = activity.getInfrastructure().getActionManager();

		divertNumberAction = factory.createDeflectCall();
		divertVoicemailAction = factory.createDeflectCallToVoiceMail();
	}


	@Override
	public boolean getLayoutResId() {
		return false;
	}


	@Override
	protected void populateContent(ViewGroup layout) {
			
		OnClickListener divertToVoicemailClick = new OnClickListener() {
			public void onClick(View v) {
				LoggerHolder.getLogger().userAction("DivertVM button pressed");
				divertToVoicemail();
			}
		};

		OnClickListener divertNumberClick = new OnClickListener() {
			public void onClick(View v) {
				LoggerHolder.getLogger().userAction("DivertNumber button pressed");
				// Opens the divert list dialog registered under dialogId in
				// registerDialogBuilders.
				activity.showRegisteredDialog(dialogId);
			}
		};
		
		divertButton = (ImageButton) layout.findViewById(R.id.button_redirect);
		divertNumberButton = (ImageButton) layout.findViewById(R.id.button_redirect_number);

		// Numbered divert
		divertNumberButton.setOnClickListener(divertNumberClick);

		// Users with a voicemail number divert to voicemail, others to a number
		if (activity.getInfrastructure().getUser().hasVoiceMailNumber()) {
		   divertButton.setImageResource(R.drawable.forward2voicemail);
		   divertButton.setOnClickListener(divertToVoicemailClick);
		}
		else {
		   divertButton.setImageResource(R.drawable.divert_call);
		   divertButton.setOnClickListener(divertNumberClick);
		   // For users without a voicemail number the main button already diverts to a number, so the second
		   // button is hidden. INVISIBLE keeps its space in the layout.
		   divertNumberButton.setVisibility(View.INVISIBLE);
		}
		
		bindTakeCallButton(layout);
		
		bindImButton(layout);
	}

	@Override
	public void setupView(ViewGroup layout) {
		// The destination list is built before the divert dialog is registered, because that
		// dialog reads it.
		if (session != null) {
			forwardDestinations = new ForwardDestinationNumberList(activity.getInfrastructure().getUser(), false);
		}
		super.setupView(layout);
		registerDialogBuilders();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LoggerHolder.getLogger().userAction("Creating Incoming Fragment");
		super.onCreateView(inflater, container, savedInstanceState);
		
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.call_incoming, container, false);
		// The id must exist before setupView, which registers the divert dialog under it.
		dialogId = nextRequestCode();
		
		context = this.getActivity();
				
		setupView(layout);
		
		return layout;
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


	private void registerDialogBuilders() {

		activity.registerDialog(dialogId, new IDialogBuilder() {
			public Dialog createDialog(AlertDialog.Builder builder) {
				return buildDivertDialog(builder);
			}
			public boolean isCancelable() {
				return true;
			}
		});
	}
					

	private void bindTakeCallClick() {
		if (takeCallButton == null)
			return;

		takeCallButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				answerCall();
			}
		});
			
	}
	
	@Override
	protected void applyMediaState(CallStateInfo capabilities) {
		if (capabilities == null) {
			return;
		}

		IUser currentUser = activity.getInfrastructure().getUser();
		boolean canVoicemail = capabilities.canRedirectToVoiceMail();
		boolean canDivert = capabilities.canRedirect();
		
		// Voicemail divert is off when the first participant is local or the user has no voicemail number.
		// Number divert is off when no forward destinations exist.
		if ((session.isFirstParticipantLocal()) || (!currentUser.hasVoiceMailNumber()))
			canVoicemail = false;

		if (forwardDestinations.getCount() == 0)
			canDivert = false;

		// Users with a voicemail number have two buttons. For others the single divert button diverts to a
		// number, so it follows canDivert.
		if (activity.getInfrastructure().getUser().hasVoiceMailNumber()) {
			divertButton.setEnabled(canVoicemail);
			divertNumberButton.setEnabled(canDivert);
		} else {
			divertButton.setEnabled(canDivert);
		}
		
		// Uses the adjusted canVoicemail, not the raw capability.
		imButton.setEnabled(canShowContactDetails(canVoicemail));

		updateTakeCallButton(capabilities);
	}
}
