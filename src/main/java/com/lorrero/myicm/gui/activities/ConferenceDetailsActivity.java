/*
 * Shows one conference call-log entry, with its date and the list of parties. The entry is handed
 * over beforehand through the static setCallLogItem, because nothing is read from the intent.
 * Tapping a row opens contact details for parties that have a phone number, and the adapter's
 * party callback dials that party's number. For IM entries the options menu offers to fetch the IM
 * history asynchronously. The result is posted through a handler that dismisses a progress dialog
 * and then either opens IMHistoryActivity or shows a registered error dialog.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.collaboration.ICollaboration;
import com.lorrero.ics_frk.proxy.communicationlog.CallLogType;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogParty;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.adapters.ConferenceDetailsListAdapter;
import com.lorrero.myicm.phone.MakeCallHelper;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.List;

public class ConferenceDetailsActivity extends AbstractMyICActivity {
	private static final String LOG_TAG = "ConferenceDetailsActivity";
	/**
	 * Static handoff filled by setCallLogItem before launch; it stays set after the activity ends,
	 * and onCreate finishes when it is null.
	 */
	private static ICallLogItem currentCallLogItem;

    private ConferenceDetailsListAdapter partyAdapter;
    private MakeCallHelper makeCallHelper;
    /**
     * Same key for registration in initBeforeCreate and for showRegisteredDialog in the failure
     * branch.
     */
    private static final int IM_HISTORY_ERROR_DIALOG_ID = 6;
    private Dialog progressDialog;
    /**
     * A Handler built with no arguments binds to the constructing thread's looper, the main thread
     * for an activity, so posted runnables may touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void initBeforeCreate()
    {
        registerDialog(IM_HISTORY_ERROR_DIALOG_ID, new MyICDialogBuilder(R.string.im_error_title, R.string.im_alert_dialog_get_history_error_message));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before the null check; partyClickListener dials through it.
        makeCallHelper = getMyICApplication().getMakeCallHelper();

        // if call log item has not been set then quit
        if(currentCallLogItem == null)
        {
            finish();
            // Returning here keeps the layout and list code from dereferencing a null item.
            return;
        }

        setTitle(R.string.conference);
        setContentView(R.layout.conference_details_activity);

        updateDateText();
        ArrayList<ICallLogParty> partyList = currentCallLogItem.getParties();
        ListView listView = (ListView)findViewById(android.R.id.list);
        // Creates partyAdapter, which must exist before subscribePresence is called on it two
        // lines below.
        setupPartyList(partyList, listView);
        setupPartyClickListener(partyList, listView);
        partyAdapter.subscribePresence();
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupPartyClickListener(final List<ICallLogParty> parties, ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ICallLogParty call = parties.get(position);
                // Parties with no phone number ignore row taps.
                if(!StringUtils.isEmpty(call.getPhoneNumber())) {
                    displayContactDetails(call.getContact());
                }
            }
        });
    }

    private void setupPartyList(List<ICallLogParty> parties, ListView listView) {
        // partyClickListener is a field initializer, so it is already assigned when onCreate runs.
        partyAdapter = new ConferenceDetailsListAdapter(this, partyClickListener);
        partyAdapter.setParties(parties);
        listView.setAdapter(partyAdapter);
    }

    private void updateDateText() {
        ((TextView)findViewById(R.id.conferenceDetailsDate)).setText(DateUtil.formatDateTime(currentCallLogItem.getDate()));
    }

	public static void setCallLogItem(ICallLogItem item) {
		currentCallLogItem = item;
	}

	private void displayContactDetails(IContact caller) {
		LoggerHolder.getLogger().verbose(LOG_TAG, "> displayContactDetails");
		Intent activityIntent = new Intent(this, ContactDetailsActivity.class);
		ContactDetailsActivity.putContact(caller);
		// The contact object itself goes through the static putContact; only its hashCode travels
		// in the intent.
		activityIntent.putExtra("contactHashCode", caller.hashCode());
		activityIntent.setPackage("com.lorrero.myic.opentouch");
		startActivity(activityIntent);
	}
	
	private void displayImHistory(String imHistorySessionCallRef) {
		Intent imHistoryIntent = new Intent(this, IMHistoryActivity.class);
		imHistoryIntent.putExtra("sessionCallReference", imHistorySessionCallRef);
                imHistoryIntent.setPackage("com.lorrero.myic.opentouch");
		startActivity(imHistoryIntent);
	}

    private ConferenceDetailsListAdapter.PartyClickListener partyClickListener = new ConferenceDetailsListAdapter.PartyClickListener() {
        public void onPartyClick(ICallLogParty party) {
            // Dials through the shared MakeCallHelper, unlike a row tap, which opens contact
            // details.
            makeCallHelper.makeCallToNumber(ConferenceDetailsActivity.this, party.getPhoneNumber());
        }
    };
    
    private void getImHistory(ICallLogItem callLogItem)
    {
    	LoggerHolder.getLogger().verbose(LOG_TAG, ">getImHistory");
    	
    	// Returns before any progress dialog is shown when no item is set.
    	if(currentCallLogItem == null) {
    		LoggerHolder.getLogger().warn(LOG_TAG, "callLogItem is NULL");
    		return;
    	}
    	
        // show progress dialog
    	progressDialog = ProgressDialog.show(getContext(), getContext().getString(R.string.im_dialog_get_history_title), getContext().getString(R.string.im_dialog_get_history_message));
    	
    	// execute async call
    	MyIcContext.getInfrastructure().getCollaboration().getImHistory(callLogItem.getDisplayName(), new ICollaboration.StatusListener() {
    		
    		// The result is posted through handler, so the dialog and activity work below run on
    		// the main thread.
    		public void onImHistoryResult(final String imHistorySessionCallRef, final boolean success) {
    			
    			handler.post(new Runnable() {
    				
    				public void run() {
    	                // The null check covers the callback arriving when progressDialog was
    	                // never assigned.
    	                if(progressDialog != null)
    	                {
    	                	progressDialog.dismiss();
    	                }
    	                
    	                if(success)
    	                {
    	                	displayImHistory(imHistorySessionCallRef);
    	                }
    	                else
    	                {
							LoggerHolder.getLogger().warn(LOG_TAG, "Problem when getting IM history");
    	                	showRegisteredDialog(IM_HISTORY_ERROR_DIALOG_ID);
    	                }
    	            }
    	        });
    		}
    	});
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
    	LoggerHolder.getLogger().debug(LOG_TAG, ">onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.conference_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // The history item is shown only for entries of type CallLogType.IM; this runs each time
        // the menu is prepared, after onCreate has set the item.
        menu.findItem(R.id.menu_item_im_get_history).setVisible(currentCallLogItem.getType() == CallLogType.IM);
    	return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_item_im_get_history:
                        ICallLogItem callLogItem = currentCallLogItem;
                        getImHistory(callLogItem);
                        // break falls through to the base handler, so this case returns whatever
                        // the superclass returns, while home returns true directly.
                        break;
        }
        
        return super.onOptionsItemSelected(item);
    }
}
