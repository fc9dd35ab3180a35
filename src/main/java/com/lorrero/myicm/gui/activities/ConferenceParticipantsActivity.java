/*
 * Shows the participants of a live multi-party call session, named by the "sessionCallReference"
 * intent extra. From the list the user can open a participant's contact or drop a participant
 * after confirming. Each participant's contact and the session collection have listeners that post
 * work through a main-thread handler. Session events rebuild the list while the session is still
 * present and multi-party, and close the screen otherwise. A row action stores the participant id
 * and shows the confirmation; Yes passes the session and id to a participant setter and runs it.
 * onDestroy detaches the listeners added in onCreate.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.internal.action.IParticipantSetter;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myicm.gui.adapters.ConferenceParticipantsListAdapter;
import com.lorrero.myicm.gui.adapters.ContactRowBinder;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.List;

public class ConferenceParticipantsActivity extends AbstractMyICActivity implements AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "ConferenceParticipantsActivity";
    private SessionCollection sessionManager;
	private ReadOnlyCallSession conferenceSession;
	private ConferenceParticipantsListAdapter participantsAdapter;
	private Button cancelButton;
    private IParticipantSetter conferenceService;
    private static final int DROP_PARTICIPANT_DIALOG_ID = 159;
    /**
     * Written by selectParticipant just before the confirmation dialog opens, read by
     * dropParticipant when Yes is pressed.
     */
    private String selectedParticipantId;
    /**
     * Recorded so onDestroy removes the listener from exactly the contacts it was added to.
     */
    private final List<IContact> listenedContacts = new ArrayList<IContact>();
    private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Lookup happens before super.onCreate. For an unknown id finish() is requested, the base
        // onCreate still runs, and the method then returns, skipping layout and listener setup.
        sessionManager = getInfrastructure().getSessionManager();
        
        String sessionId = getIntent().getStringExtra("sessionCallReference");
		conferenceSession = sessionManager.getSessionById(sessionId);        
		
        // make sure the session is still alive
		if(conferenceSession == null)
		{
			finish();
		}

        super.onCreate(savedInstanceState);
		if(conferenceSession == null)
		{
			return;
		}
        // requestWindowFeature must come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conference_participants_activity);
        
        cancelButton = (Button)findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        
		// One setter is created here and reused by dropParticipant.
		conferenceService = getInfrastructure().getActionManager().createParticipantSetter();

        setupParticipantList();
        registerContactListeners();
        // Listeners are added last, once participantsAdapter exists, since their callbacks refresh
        // it.
        registerSessionListener();
    }

	@Override
	protected void initBeforeCreate()
    {
    	LoggerHolder.getLogger().debug(LOG_TAG, ">registerDialogBuilders");
		
		registerDialog(DROP_PARTICIPANT_DIALOG_ID, new IDialogBuilder(){
			// Reports the confirmation dialog as not cancelable, so it is left through Yes or No.
			public boolean isCancelable() {return false;}
			public Dialog createDialog(AlertDialog.Builder builder) {
				return buildDropDialog(builder);
			}
		});
    }

	private Dialog buildDropDialog(AlertDialog.Builder builder) {
		builder.setTitle(R.string.conference);
		builder.setMessage(R.string.drop_participant_confimation_msg);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,	int which) {
				// Yes drops the stored participant and closes the screen; No only dismisses.
				dropParticipant();
			}
		});
		builder.setNegativeButton(R.string.no,
        		new DialogInterface.OnClickListener()
            	{
            		public void onClick(DialogInterface dialog,	int which) {
            			dialog.dismiss();
            		}
            	});
		return builder.create();
	}

	private void setupParticipantList() {
		participantsAdapter = new ConferenceParticipantsListAdapter(this, new ContactRowBinder.SessionActionListener() {

			public void onSessionAction(Participant contact) {
				selectParticipant(contact.getId());
			}
		});
        // The adapter reads its rows from the session itself, and refreshParticipants repeats this
        // call.
        participantsAdapter.setParticipants(conferenceSession);
        ListView listView = (ListView)findViewById(android.R.id.list);

        listView.setOnItemClickListener(this);
        listView.setAdapter(participantsAdapter);
	}

    private void registerContactListeners()
    {
    	Participant[] participants = conferenceSession.getParticipants();
    	for (Participant participant : participants) {
    		// Each participant's contact gets the listener and is recorded; onDestroy removes it
    		// from every recorded contact.
    		IContact contact = participant.getContact();
    		contact.addContactUpdateListener(contactUpdateListener);
    		listenedContacts.add(contact);
		}
    }

    private void registerSessionListener()
    {
		sessionManager.addListener(sessionListener);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are Participant objects, so the cast matches what setParticipants loaded.
        Participant contact = (Participant) participantsAdapter.getItem(position);
        displayContactDetails(contact.getContact());
        // Closes this screen after starting contact details.
        finish();
    }

	private void displayContactDetails(IContact contact) {
		LoggerHolder.getLogger().verbose(LOG_TAG, "> displayContactDetails");
		Intent activityIntent = new Intent(this, ContactDetailsActivity.class);
		ContactDetailsActivity.putContact(contact);
		activityIntent.putExtra("contactHashCode", contact.hashCode());
		activityIntent.setPackage("com.lorrero.myic.opentouch");
		startActivity(activityIntent);
	}

	private IContact.ContactUpdateListener contactUpdateListener = new IContact.ContactUpdateListener() {
		public void onContactUpdated(IContact contact) {

			handler.post(new Runnable() {
				public void run() {
					// Any change to any listened contact redraws the whole list.
					participantsAdapter.notifyDataSetChanged();
	            }
	        });
		}
	};

    private SessionCollection.SessionListener sessionListener = new SessionCollection.SessionListener()
    {
        // Every session event, for any session in the collection, leads to the same check in
        // refreshParticipants.
        public void allSessionsRemoved()
        {
            refreshParticipants();
        }

        public void sessionAdded(ReadOnlyCallSession session)
        {
            refreshParticipants();
        }

        public void sessionRemoved(ReadOnlyCallSession session)
        {
            refreshParticipants();
        }

        public void sessionUpdated(ReadOnlyCallSession session)
        {
            refreshParticipants();
        }
    };

    private void selectParticipant(String sessionId)
	{
		selectedParticipantId = sessionId;
		showRegisteredDialog(DROP_PARTICIPANT_DIALOG_ID);
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();

		// listenedContacts is filled only after the session was found, so removal is tied to the
		// same condition.
		if (conferenceSession != null)
		{
			for (IContact contact : listenedContacts)
			{
				contact.removeContactUpdateListener(contactUpdateListener);
			}
		}
		
        sessionManager.removeListener(sessionListener);
	}

	private void dropParticipant()
	{
		LoggerHolder.getLogger().verbose(LOG_TAG, ">onDropParticipant : " + selectedParticipantId);
		// Session and participant id must both be set before execute().
		conferenceService.setSession(conferenceSession);
		conferenceService.setParticipantId(selectedParticipantId);
		// The screen closes right after execute() without waiting for a result.
		conferenceService.execute();
		finish();
	}
	
	private void refreshParticipants() {
            handler.post(new Runnable() {
                public void run() {
                    // The list stays only while the session is in the collection and still
                    // multi-party; otherwise the screen closes, e.g. when the conference ends.
                    if(sessionManager.containsSession(conferenceSession) && conferenceSession.isMultiParty()) 
                        participantsAdapter.setParticipants(conferenceSession);
                    else 
                        finish();
                }
            });
	}
}
