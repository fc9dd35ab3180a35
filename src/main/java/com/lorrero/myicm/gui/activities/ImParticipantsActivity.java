/*
 * Lists the participants of an instant-messaging session and acts on one of them. The session is
 * looked up by the intent extra "imSessionId", and the "action" extra picks the mode. In drop mode
 * a row action opens a confirmation dialog that leads to performDrop, which sends the request
 * through ImService. In the other mode the row action calls the contact's office number. Tapping a
 * row itself opens contact details and closes the screen. One shared update listener is attached
 * to the participants present at creation and refreshes the list on the handler. Dialogs are
 * registered by id before showRegisteredDialog displays them.
 */
package com.lorrero.myicm.gui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.proxy.instantmessaging.ImStatusCallback;
import com.lorrero.ics_frk.proxy.instantmessaging.SessionRegistryImpl;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.IDialogBuilder;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myicm.gui.adapters.ContactRowBinder;
import com.lorrero.myicm.gui.adapters.ImParticipantsListAdapter;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.List;

public class ImParticipantsActivity extends AbstractMyICActivity implements OnItemClickListener {
    private static final String TAG = "ImParticipantsActivity";

    /**
     * Values of the "action" extra. onCreate compares only against ACTION_DROP, so any other
     * value, or no extra at all, gives call mode.
     */
    public static final String ACTION_DROP = "action_drop";
    public static final String ACTION_CALL = "action_call";

    /**
     * Ids under which dialog builders are registered and later shown with showRegisteredDialog.
     */
    private static final int DROP_CONFIRM_DIALOG = 15911;
    private static final int DROP_FAILED_DIALOG = 13061989;

    private ImParticipantsListAdapter adapter;
    private ImSessionImpl imSession;
    private ImService imService;
    private SessionRegistryImpl sessionManager;
    protected ProgressDialog progressDialog;
    /**
     * onCreate overwrites this from the intent before initList passes it to the adapter, so the
     * default only holds until then.
     */
    private boolean dropAction = true;

    /**
     * Set by onContactSelected just before the confirmation dialog opens, and read by performDrop
     * when the user confirms.
     */
    private IContact selectedContact = null;
    private final List<IContact> registeredContacts = new ArrayList<IContact>();
    private Button cancelButton;

    /**
     * Created with the activity, so it posts to the looper of the thread that constructed it.
     */
    private Handler handler = new Handler();

    private void startCall(IContact contact) {
        // A null contact places no call.
        if (contact == null) return;
        getMyICApplication().getMakeCallHelper().makeCallToNumber(this, contact.getOfficeNumber());
    }

    /**
     * Shared by every registered participant, so one instance can later be removed from each of
     * them. The refresh is posted through handler instead of touching the adapter directly.
     */
    private IContact.ContactUpdateListener contactListener = new IContact.ContactUpdateListener() {
        @Override
        public void onContactUpdated(IContact contact) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Yes runs performDrop and No only dismisses. The registered builder reports isCancelable
     * false.
     */
    private Dialog buildDropDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.chat_header_title);
        builder.setMessage(R.string.drop_im_participant_confirmation_msg);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                performDrop();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    private void displayContactDetails(IContact contact) {
        LoggerHolder.getLogger().verbose(TAG, "> displayContactDetails");
        Intent startIntent = new Intent(this, ContactDetailsActivity.class);
        // The contact object goes through the static ContactDetailsActivity.putContact. The intent
        // itself carries only its hashCode, under "contactHashCode".
        ContactDetailsActivity.putContact(contact);
        startIntent.putExtra("contactHashCode", contact.hashCode());
        startActivity(startIntent);
    }

    private void initList() {
        // Row actions go to onContactSelected, while whole-row taps go to onItemClick. dropAction
        // tells the adapter which mode it is in.
        adapter = new ImParticipantsListAdapter(this, new ContactRowBinder.ContactActionListener() {
            @Override
            public void onContactAction(IContact contact) {
                onContactSelected(contact);
            }
        }, dropAction);
        // Participants are handed over once. Later changes reach the list only through
        // notifyDataSetChanged from contactListener.
        adapter.setParticipants(imSession.getParticipants());

        ListView list = (ListView) findViewById(android.R.id.list);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);
    }

    /**
     * onDestroy removes the listener from every contact recorded here. Contacts added to the
     * session after this point never get a listener.
     */
    private void registerContactListeners() {
        for (IContact contact : imSession.getParticipants()) {
            contact.addContactUpdateListener(contactListener);
            registeredContacts.add(contact);
        }

    }

    private void onContactSelected(IContact contact) {
        //If we have dropAction active set, we want to drop the contact
        if (dropAction) {
            this.selectedContact = contact;
            // The chosen contact is stored first because the dialog's Yes button reaches
            // performDrop with no argument.
            showRegisteredDialog(DROP_CONFIRM_DIALOG);
        } else {
        	//Otherwise we will just start a call to the selected contact
            startCall(contact);
        }
    }

    // Registers the dialog shown when dropping a participant fails
    public void showDropError() {
        // Only registers the failure dialog and does not show it. The onResult callback in
        // performDrop shows it.
        registerDialog(DROP_FAILED_DIALOG,
                new MyICDialogBuilder(R.string.im_error_title,
                        R.string.drop_im_participant_dialog_failed_message));

    }

    @Override
    protected void initBeforeCreate() {
    	LoggerHolder.getLogger().debug(TAG, ">registerDialogBuilders");
        // Registered before creation so onContactSelected can show it by id.
        registerDialog(DROP_CONFIRM_DIALOG, new IDialogBuilder() {

            @Override
            public boolean isCancelable() {
                return false;
            }

            @Override
            public Dialog createDialog(AlertDialog.Builder builder) {
                return buildDropDialog(builder);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        imService = getInfrastructure().getInstantMessaging();
        sessionManager = getInfrastructure().getImConversations();
        Intent intent = getIntent();
        // The session is resolved before super.onCreate; a name with no matching session leaves
        // imSession null.
        imSession = sessionManager.findSessionByName(intent.getStringExtra("imSessionId"));

        // Must be set before initList, which reads dropAction.
        dropAction = ACTION_DROP.equals(intent.getStringExtra("action"));

        // finish only schedules the close, so the layout and cancel button below are still set up.
        if (imSession == null) finish();

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.im_participants_activity);

        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // without a session there is nothing to list; the activity is already finishing
        if (imSession == null) return;

        initList();
        registerContactListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With no session, registerContactListeners never ran and registeredContacts is empty.
        if (imSession != null) {
            for (IContact contact : registeredContacts) {
                contact.removeContactUpdateListener(contactListener);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps open details and close this screen in both modes.
        displayContactDetails((IContact) adapter.getItem(position));
        finish();
    }

    protected void performDrop() {
        if (selectedContact == null) {
            LoggerHolder.getLogger().warn(TAG, "contact to drop is nil");
            return;

        }
        // Registers the failure dialog before the request, so the callback can show it by id.
        showDropError();
        // Kept in a field so either callback can dismiss it.
        progressDialog = ProgressDialog.show(getContext(),
                getContext().getString(R.string.drop_im_participant_dialog_title),
                getContext().getString(R.string.drop_im_participant_dialog_message));

        // onResult is invoked when the drop fails, onError when it succeeds
        imService.sendMessage(imSession.getName(), selectedContact.getImAddress(), new ImStatusCallback() {
            @Override
            public void onResult(boolean result) {
                LoggerHolder.getLogger().info(TAG, "DROP Participant FAILURE");
                progressDialog.dismiss();
                // Shown straight from the callback, with no handler post.
                showRegisteredDialog(DROP_FAILED_DIALOG);
            }

            @Override
            public void onError(String errorCause) {
                LoggerHolder.getLogger().info(TAG, "DROP Participant SUCCESS");
                progressDialog.dismiss();
                finish();
            }
        });
    }

}
