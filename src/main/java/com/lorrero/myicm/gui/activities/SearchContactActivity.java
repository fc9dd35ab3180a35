/*
 * Hosts a SearchContactFragment and turns what the user picks into a result intent with "number",
 * "name" and "im" extras and the RESULT_SELECTED code. The "requestCode" extra picks the mode.
 * With REQUEST_CODE_PICK, a clicked contact's profile is fetched first and the contact is returned
 * only if it has an IM address; otherwise an error dialog is shown. In any other mode the fragment
 * lists only contacts with numbers, and those are returned directly. A typed number is returned
 * only when it is dialable. Back sets RESULT_CANCELLED_BY_BACK.
 */
package com.lorrero.myicm.gui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.contactprofile.ContactProfileLookup;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.search.SearchContactFragment;

/**
 * The Activity used for searching and selecting a contact.
 */
public class SearchContactActivity extends AbstractMyICActivity{
    
    private static final String TAG = "SearchContactActivity";
	private static final int DIALOG_ERROR_INVALID = 3;
    /**
     * Result codes handed to setResult; a caller tells a selection from a back press by these
     * values.
     */
    public static final int RESULT_NONE = 0;
    public static final int RESULT_SELECTED = 1;
    public static final int RESULT_CANCELLED_BY_BACK = 2;
    
    public static final int DIALOG_INVALID_USER = 3;
    
    /**
     * Compared with the "requestCode" extra read in onCreate, not with the code the caller used
     * when starting this activity.
     */
    public static final int REQUEST_CODE_PICK = 1;
    public static final int REQUEST_CODE_PICK_NUMBER = 2;
    
    private int requestCode;
    
    private SearchContactFragment searchFragment;
    
    private ProgressDialog progressDialog;
    
    /**
     * Created with the activity, so runnables posted here run on the thread that built it,
     * whatever thread calls handleContactSelection.
     */
    private final Handler handler = new Handler();
    
    /**
     * Each extra is always present; a typed number comes with empty name and IM strings.
     */
    private void finishWithResult(String num, String name, String im){
        Intent myIntent = new Intent();
        myIntent.putExtra("number", num);
        myIntent.putExtra("name", name);
        myIntent.putExtra("im", im);
        setResult(RESULT_SELECTED, myIntent);
        finish();
        return;
    }
    
    private void showProgressDialog() {

        progressDialog = ProgressDialog.show(
                this,
                getString(R.string.contact_tab_bar),
                getString(R.string.favorite_uda_search_in_progress),
                true);
    }

    private void dismissProgressDialog() {
        // The reference is cleared only after a dismiss, so a dialog that is not showing keeps its
        // reference.
        if (progressDialog != null &&
            progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A contact with no IM address leaves the activity open and shows the invalid-user dialog
     * instead of returning.
     */
    private void handleContactSelection(IContact foundContact) {
        if (!StringUtils.isEmpty(foundContact.getImAddress())) {
            returnContact(foundContact);
        } else {
            // display an error to pick only contacts with an IM address.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showRegisteredDialog(DIALOG_ERROR_INVALID);
                }
            });
        }
    }

    private void handleContactProfile (IContact contact) {

        // In pick mode the progress dialog appears only if the lookup reports onStarted; a skipped
        // lookup goes straight to the IM check with no dialog.
        if (requestCode == REQUEST_CODE_PICK) {
            MyIcContext.getInfrastructure().getContactProfile().getProfileForContact(contact,new ContactProfileLookup.ProfileCallback() {

                @Override
                public void onStarted() {
                    showProgressDialog();
                }

                @Override
                public void onFinished() {
                    dismissProgressDialog();
                    handleContactSelection(contact);
                }

                @Override
                public void onSkipped() {
                    handleContactSelection(contact);
                }
            });
        } else {
            returnContact(contact);
        }
    }

    private void handleContactInfo(IContact contact) {
        // Contacts without a number are ignored without feedback.
        if (contact.hasPhoneNumbers()) {
            returnContact(contact);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.contact_tab_bar);
		setContentView(R.layout.search_contact_activity);
		
        // A missing extra yields -1, which counts as a mode other than picking and so limits the
        // search to contacts with numbers.
        requestCode = getIntent().getIntExtra("requestCode", -1);
        
		searchFragment = (SearchContactFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
		
		searchFragment.setSelectionListener(new SearchContactFragment.ContactSelectionListener() {
            @Override
            public void onContactClicked(IContact contact) {
                handleContactProfile (contact);
            }

            @Override
            public void onSelectClicked(String mobile) {
                handleNumber(mobile);
            }

            @Override
            public void onContactSelected(IContact contact) {
                handleContactInfo(contact);
            }
	    });
		
	    if (requestCode != REQUEST_CODE_PICK) {
	        searchFragment.setContactsWithNumberOnly(true);
	    }

		
		//Setup action bar
		Toolbar toolbar;
		toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	}	

	@Override
	protected void initBeforeCreate() {
		super.initBeforeCreate();
		
        registerDialog(DIALOG_ERROR_INVALID, new MyICDialogBuilder(R.string.contact_tab_bar ,R.string.error_invalid_user));
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LoggerHolder.getLogger().verbose(TAG, ">onCreateOptionsMenu");
        
        getMenuInflater().inflate(R.menu.search_contact_menu, menu);
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELLED_BY_BACK with an empty intent, so callers can tell
        // it apart from the up button.
        setResult(RESULT_CANCELLED_BY_BACK, new Intent());
        finish();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LoggerHolder.getLogger().verbose(TAG, ">onMenuItemSelected");
        
        if (item.getItemId() == android.R.id.home) {
            // Up finishes without calling setResult, so the caller gets the platform's default
            // cancel result.
            finish();
            return true;
        }
        
        // Items this activity does not handle go to the fragment first, and the superclass sees
        // them only if the fragment declines.
        if (searchFragment.onOptionsItemSelected(item)) {
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (searchFragment != null) {
            searchFragment.onPrepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    
    /**
     * Handles mobile entry.
     */
    private void handleNumber(String mobile) {
       // A dialable entry is returned at once with empty name and IM; otherwise a toast is shown
       // and the search stays open.
       if (NumberingUtils.isDialable(mobile)) {
           finishWithResult(mobile, "", "");
       } else {
           Toast.makeText(this, getString(R.string.routingmanagment_number_notdialable), Toast.LENGTH_LONG).show();
       }
    }

    /**
     * Returns a contact.
     */ 
    private void returnContact(IContact contact) {
        // Returns the contact's preferred number, its full name with an empty string as the
        // getFullName argument, and its IM address.
        finishWithResult(contact.getPreferredNumber(), contact.getFullName(""), contact.getImAddress());
    }
}
