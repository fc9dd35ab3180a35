/*
 * Shows the details of one scheduled conference, looked up through the collaboration manager by
 * the required "confId" extra, and lets the user join, edit, delete or mail an invitation for it.
 * onCreate wires an expandable list adapter over the conference and starts a profile lookup for
 * each contact, and each lookup's completion refreshes that list on the UI thread. The invitation
 * mail is built as a string of sections: date, smartphone dial string, online links, dial-in
 * numbers and access codes. The smartphone and dial-in sections appear only when the conference
 * settings' domain matches the conference's server. A "act_myic2_set_ringing" broadcast from
 * inside the app closes the screen.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfDialInfo;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfSettings;
import com.lorrero.ics_frk.proxy.contactprofile.ContactProfileLookup;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.meeting.MeetingDeleteHelper;
import com.lorrero.myicm.gui.adapters.ConferenceDetailsAdapter;
import com.lorrero.myicm.gui.helpers.JoinConferenceHelper;

public class SchedulConfDetailsActivity extends AbstractMyICActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    private static final String TAG = "SchedulConfDetailsActivity";
    /**
     * Dialog id registered in initBeforeCreate and shown from the send-email menu item, where the
     * owner chooses whether the leader's access code goes into the mail.
     */
    private static final int DIALOG_EMAIL_INVITE = 1;
	
    private ICollaboration mConfManager;
    /**
     * Settings and conference are read once in onCreate; when onCreate returns early they stay
     * null, which onPrepareOptionsMenu checks for mConf.
     */
    private ConfSettings mConfSettings;
        
    private ConferenceDetailsAdapter mListAdapter;
    
    private Conference mConf;
    
    private JoinConferenceHelper mJoinHelper;
    
    private MeetingDeleteHelper mDeleteMeetingHelper;
    
    /**
     * Yes builds the mail with the leader's information and No without it; each button dismisses
     * the dialog after handing off the send intent.
     */
    private Dialog buildEmailInviteDialog(final AlertDialog.Builder builder) {
        
        builder.setTitle(getString(R.string.schedulconf_email_invite_title));
        builder.setMessage(getString(R.string.schedulconf_email_invite_message));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendInviteEmail(true);
                dialog.dismiss();
                
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendInviteEmail(false);
                dialog.dismiss();
                
            }
        });
        
        return builder.create();
    }
        
    
    /**
     * automatically formats the smartphone string to be
     * added to the conference invite email body.
     * 
     * @param resultBuilder  a reusable StringBuilder that eventually the formatted string can be appended to.
     */
    private void appendSmartphoneNumber(StringBuilder resultBuilder) {
        
        // The smartphone line is written only when the settings domain equals the conference's
        // server. A null domain would throw here instead of skipping.
        if (! mConfSettings.getDomain().equals(mConf.getHostName())) {
            return;
        }
        
        // Regions are walked in the key order of the phone-number map, and only the first number
        // starting with "*" found across all regions is written, because the method returns right
        // after it.
        for(String region : mConfSettings.getPhoneNumbers().keySet()){
            for (ConfDialInfo dInfo : mConfSettings.getPhoneNumbers().get(region)) {
                if (!StringUtils.isEmpty(dInfo.getNumber()) && dInfo.getNumber().startsWith("*")) {
                    
                    // Produces "tel:<number without star>,<recurrence>#". For example, number "*1"
                    // and recurrence "42" give "tel:1,42#", followed by a blank line.
                    resultBuilder.append(getString(R.string.scheduledConference_joinBySmartphone));
                    resultBuilder.append("\n");
                    resultBuilder.append("tel:");
                    resultBuilder.append(dInfo.getNumber().substring(1));
                    resultBuilder.append(",");
                    resultBuilder.append(mConf.getParticipantVanity());
                    resultBuilder.append("#");
                    resultBuilder.append("\n\n");
                    return;
                }
            }
        }
    }
    
    /**
     * automatically formats the online meeting id and leader vanity to be
     * added to the conference invite email body.
     * 
     * @param resultBuilder  a reusable StringBuilder that eventually the formatted string can be appended to.
     */
    private void appendOnlineMeetingLinks(StringBuilder resultBuilder) {
        // This section depends only on a non-empty domain, not on the domain/server equality that
        // gates the phone sections.
        if (! StringUtils.isEmpty(mConfSettings.getDomain())) {
            resultBuilder.append(getString(R.string.scheduledConference_joinOnlineMeeting));
            resultBuilder.append("\n");
            
            String urlPre = mConf.getHostName() + mConf.getJoinUrlRoot();
            StringBuilder participantsList = new StringBuilder();
    
            // in case the local user is the conference leader, the leader vanity can be skipped.
            if (! mConf.isOwner() && ! StringUtils.isEmpty(mConf.getLeaderVanity())) {
                participantsList.append("https://");
                participantsList.append(urlPre);
                participantsList.append(mConf.getLeaderVanity());
                participantsList.append(" (");
                participantsList.append(getString(R.string.scheduledConference_leader));
                participantsList.append(")\n");
            }
            
            // The participant link gets no newline of its own; the two newlines appended after the
            // list end the section, and with both vanities empty only the heading and a blank line
            // remain.
            if (! StringUtils.isEmpty(mConf.getParticipantVanity())) {
                participantsList.append("https://");
                participantsList.append(urlPre);
                participantsList.append(mConf.getParticipantVanity());
            }
            
            resultBuilder.append(participantsList.toString());
            resultBuilder.append("\n\n");
        }
    }
    
    /**
     * Automatically formats a list of the  dial-in number to be
     * added to the conference invite email body.
     * 
     * @param resultBuilder  a reusable StringBuilder that eventually the formatted string can be appended to.
     */
    private void appendDialInNumbers(StringBuilder resultBuilder) {
        
        // Same gate as the smartphone line: the heading and numbers are written only when the
        // domain equals the conference's server.
        if (! mConfSettings.getDomain().equals(mConf.getHostName())) {
            return;
        }
        
        // Append dial in numbers list
        resultBuilder.append(getString(R.string.scheduledConference_joinByPhone)).append("\n\n");
        StringBuilder nums = new StringBuilder();
        for(String region : mConfSettings.getPhoneNumbers().keySet()){
            
            // A newline before every region after the first leaves a blank line between region
            // blocks, since each entry line already ends in a newline.
            if (nums.length() > 0) {
                nums.append("\n");
            }
            
            // Region names are printed only when the map holds more than one region; with a single
            // region its numbers appear without a heading.
            if (!StringUtils.isEmpty(region) && mConfSettings.getPhoneNumbers().size() > 1){
                nums.append(region).append(" :\n");
            }
            for (ConfDialInfo dInfo : mConfSettings.getPhoneNumbers().get(region)) {
                // Every entry writes its type even when it has no number, giving a line such as ">
                // <type>"; the number and the toll-free marker follow only when a number exists.
                nums.append(">  ").append(dInfo.getType());
                
                if (!StringUtils.isEmpty(dInfo.getNumber())) {
                    
                    nums.append(" ");
                    
                    // remove star
                    if (dInfo.getNumber().startsWith("*")) {
                        nums.append(dInfo.getNumber().substring(1));
                    } else {
                        nums.append(dInfo.getNumber());
                    }
                    
                    if (dInfo.isTollFree()) {
                        nums.append(" ");
                        nums.append(getString(R.string.scheduledConference_tollFree));
                    }
                }
                nums.append("\n");
            }
                
        }
        
        // Empty only when the map has no regions, or has one region with no entries; then the
        // heading stands alone, followed by its blank line.
        if (nums.length() > 0) {
            resultBuilder.append(nums);
            resultBuilder.append("\n");
        }
        
    }
    
    /**
     * Appends access code to the result string builder. Optionally, the conference leader
     * can skip the access code (meaning only the participation accesscode will be appended).
     */
    private void appendAccessCodeAndParticipants(StringBuilder resultBuilder, boolean leaderAccessCode) {
        
        // The access-code heading is always written, even when neither vanity is set, leaving just
        // the heading and a blank line.
        resultBuilder.append(getString(R.string.scheduledConference_accessCode));
        resultBuilder.append("\n");
        
        StringBuilder participantsList = new StringBuilder();
        
        // in case the local user is the conference leader, the leader vanity can be skipped.
        if (leaderAccessCode && ! StringUtils.isEmpty(mConf.getLeaderVanity())) {
            participantsList.append("");
            participantsList.append(mConf.getLeaderVanity());
            participantsList.append(" ");
            participantsList.append(getString(R.string.scheduledConference_leader));
            participantsList.append("\n");
        }
        
        if (! StringUtils.isEmpty(mConf.getParticipantVanity())) {
            participantsList.append("");
            participantsList.append(mConf.getParticipantVanity());
            participantsList.append(" ");
            participantsList.append(getString(R.string.scheduledConference_participant));
            participantsList.append("");
        }
        
        resultBuilder.append(participantsList.toString()).append("\n\n");
    }
    
    /**
     * Appends date and time to the result string builder.
     */
    private void appendWhen(StringBuilder resultBuilder) {
        
        resultBuilder.append(getString(R.string.scheduledConference_when)).append("\n");
        // The conference start time is formatted by DateUtil's default date format, followed by a
        // blank line.
        resultBuilder.append(DateUtil.formatDefaultDate(mConf.getStartTime().getTime())).append("\n\n");
    }
    
    private void displayContactDetails(IContact contact) {
        
        LoggerHolder.getLogger().verbose(TAG, "> displayContactDetails");
        Intent intent = new Intent(this, ContactDetailsActivity.class);
        
        // The contact object is handed over through ContactDetailsActivity.putContact, while the
        // intent carries only its hash code under "contactHashCode".
        ContactDetailsActivity.putContact(contact);
        int contactHashCode = contact.hashCode();
        intent.putExtra("contactHashCode", contactHashCode);
        startActivity(intent);    
    }

    private void setupList() {
                
        mListAdapter = new ConferenceDetailsAdapter(this, mConf);

        // The layout must provide an ExpandableListView with the platform list id; group and child
        // clicks both come back to this activity.
        ExpandableListView listview = (ExpandableListView)findViewById(android.R.id.list);
        listview.setAdapter(mListAdapter);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
    }

    private void setupJoinButton() {
        
        ImageButton joinButton = (ImageButton) findViewById(R.id.actionJoinConf);

        // The join button is shown only for a conference that is not active and is audio only; in
        // every other case it is removed from the layout.
        if (mConf.isActive() || !mConf.isAudioOnly()) {
            joinButton.setVisibility(View.GONE);
        } else {
            joinButton.setVisibility(View.VISIBLE);
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mJoinHelper.joinConference(mConf);
                }
            });
        }
    }

    private void refreshList() {
        mListAdapter.notifyDataSetChanged();
    }
    
    private void onContactProfileUpdated() {
        // Profile completions go through runOnUiThreadIfAlive before the adapter is told to
        // redraw.
        runOnUiThreadIfAlive(() ->refreshList());
    }
    
    private void sendInviteEmail(boolean includeLeader) {

        Intent sendIntent = new Intent(Intent.ACTION_SEND); 
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 

        // The subject reads "<conference subject> - <owner name>", the name coming from
        // getFullName with the owner's IM address as its argument.
        String subjectName = mConf.getOwner().getFullName(mConf.getOwner().getImAddress());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, mConf.getSubject() + " - " + subjectName); 

        sendIntent.putExtra(Intent.EXTRA_TEXT, buildInviteText(includeLeader));
        // The "message/rfc822" type limits the targets to mail apps; when none is installed, the
        // user gets a toast and an error is logged instead of a crash.
        sendIntent.setType("message/rfc822"); 

        try{ 
            startActivity(sendIntent);
        }catch(ActivityNotFoundException e){
            Toast.makeText(this, R.string.no_activity_found_email, Toast.LENGTH_LONG).show();   
            LoggerHolder.getLogger().error(TAG, "No activity associated with an email intent.");
        }
    	
    }
    
    private String buildInviteText(boolean withLeaderInfo) {
        // The section order here fixes the order in the mail body; each append method decides on
        // its own whether it writes anything, except the date and access-code headings, which are
        // always written.
        StringBuilder resultBuilder = new StringBuilder();
        appendWhen(resultBuilder);
        appendSmartphoneNumber(resultBuilder);
        appendOnlineMeetingLinks(resultBuilder);
        appendDialInNumbers(resultBuilder);
        appendAccessCodeAndParticipants(resultBuilder, withLeaderInfo);
        
        return resultBuilder.toString();
    }
    
    private void loadContactProfile(IContact contact) {
     
        // if nameless, it will probably have better luck
        // with a chance of retrieving a firstname/lastname
        // from the contact details search
        if (StringUtils.isEmpty(contact.getFullName(""))) {
            // With an empty full name, the contact is flagged so that the details update also runs
            // a contact-details search.
            contact.setContactDetailsSearchNeeded(true);
        }
        
        ContactProfileLookup.Completion completion = ()->onContactProfileUpdated();
        // Each contact gets its own completion, so the list is refreshed once per finished lookup.
        MyIcContext.getInfrastructure().getContactManager().updateContactDetails(contact, completion);
    }
    
    @Override
    protected void initBeforeCreate() {
        // Registered before creation so the id can be shown later through showRegisteredDialog;
        // the dialog can be cancelled, which sends nothing.
        registerDialog(DIALOG_EMAIL_INVITE, new IDialogBuilder(){
            
            @Override
            public boolean isCancelable() {
                return true;
            }

            @Override
            public Dialog createDialog(final AlertDialog.Builder builder) {
                return buildEmailInviteDialog(builder);
            }
        });
    }
    
    @Override
    protected void onAfterCreate() {
        // Any "act_myic2_set_ringing" broadcast closes this screen; with RECEIVER_NOT_EXPORTED,
        // other apps cannot send it.
        registerManagedReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        finish();
                    }
                },
                new IntentFilter("act_myic2_set_ringing"),
                Context.RECEIVER_NOT_EXPORTED);
    }
    
    @Override
    public boolean onChildClick(ExpandableListView parentView, View childView, int groupPosition, int childPosition, long id) {
        
        // The clicked group decides which conference list the child position indexes; clicks in
        // other groups open nothing, and true is returned either way.
        if(groupPosition == mListAdapter.getLeadersGroup()) {
            // leader
            displayContactDetails(mConf.getParticipants().get(childPosition));
        } else if (groupPosition == mListAdapter.getParticipantsGroup()) {
            // participant
            displayContactDetails(mConf.getContacts().get(childPosition));
        }
        
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without this extra there is nothing to show, so the activity finishes before any field
        // is set.
        String confId = getIntent().getStringExtra("confId");
        if (confId == null) {
            LoggerHolder.getLogger().error(TAG, "confId missing ; impossible to open Activity");
            finish();
            return;
        }
        
        mJoinHelper = new JoinConferenceHelper(this);
        mConfManager = getInfrastructure().getCollaboration();
        mConfSettings = mConfManager.getConfSettings();
        mConf = mConfManager.getConference(confId);
        
        if (mConf == null) {
            LoggerHolder.getLogger().error(TAG, "ConfItem missing ; impossible to open Activity");
            finish();
            return;
        }
        
        setTitle(R.string.scheduledConference_details);
        setContentView(R.layout.schedule_conference_details_activity);
        setupList();
        
        // Lookups start only after setupList, because their completions refresh mListAdapter.
        for (IContact contact : mConf.getContacts()) {
            loadContactProfile(contact);
        }
        
        setupJoinButton();
        MeetingDeleteHelper.DeleteCallback deleteCallback = new MeetingDeleteHelper.DeleteCallback() {
            @Override
            public void onDeleted() {
                finish();
            }
        };
        // A completed deletion closes the details screen.
        mDeleteMeetingHelper = new MeetingDeleteHelper(this, deleteCallback);
        
        //Setup action bar
        Toolbar toolbar;
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LoggerHolder.getLogger().verbose(TAG, ">onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.schedul_conf_details_menu, menu);    
        return true;
    }
    
    @Override
    protected void onDestroy() {
        // the helper is not created when the activity is closed early for a missing conference id
        if (mJoinHelper != null) {
            mJoinHelper.dismissProgressDialog();
        }
        super.onDestroy();        
    }

    /**
     * Returning true marks group clicks as handled, so the list does not run its own expand or
     * collapse on them.
     */
    @Override
    public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        if (item.getItemId() == R.id.sendEmail) {
            LoggerHolder.getLogger().verbose(TAG, "Click on Menu SendEmail");  
            
            // Only an owner whose conference has a leader vanity gets the Yes/No choice; everyone
            // else sends with leader information included.
            if (mConf.isOwner() && ! StringUtils.isEmpty(mConf.getLeaderVanity())) {
                
                // if the leader does not have vanity, no option to be provided
                // to include or exclude leader number.
                showRegisteredDialog(DIALOG_EMAIL_INVITE);
            } else {
                sendInviteEmail(true);
            }
            
            return true;
        }else if (item.getItemId() == R.id.menu_item_edit){
            
            //Edit the conference
            Intent intent = new Intent(this, MeetingCreateActivity.class);
            // The editor receives the conference's call id under "conferenceId", and this screen
            // finishes so it is not left showing the data from before the edit.
            intent.putExtra("conferenceId", mConf.getCallId());
            startActivity(intent);
            finish();
            
            return true;
            
        }else if (item.getItemId() == R.id.menu_item_delete){
            
            // Confirm the deletion of this meeting.
            mDeleteMeetingHelper.confirmDelete(mConf);
            return true;
            
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        
        LoggerHolder.getLogger().debug(TAG, ">onPrepareOptionsMenu");
        
        //if is the owner 
        if( mConf != null && mConf.getOwner() == MyIcContext.getContactManager().contactForSelf()) {
            
            MenuItem mI = menu.findItem(R.id.menu_item_edit);
            mI.setVisible(true);
            
            // A conference with a non-empty schedule context cannot be deleted from here.
            if (!StringUtils.isEmpty(mConf.getScheduleContext())) {
                mI = menu.findItem(R.id.menu_item_delete);
                mI.setVisible(false);
            }
            else {
            	mI = menu.findItem(R.id.menu_item_delete);
                mI.setVisible(true);
            }
        }

        return true;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// The adapter is null when onCreate finished early, so the redraw is skipped then.
    	if (mListAdapter != null) {
    		mListAdapter.notifyDataSetChanged();
    	}
    }
}
