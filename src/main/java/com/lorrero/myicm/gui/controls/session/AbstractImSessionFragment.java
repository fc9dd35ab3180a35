/*
 * Base for instant-message session screens: subclasses supply the layout and conversation through
 * bindViews and initConversation, and this class wires the message list, the typing field, the
 * send and emoticon buttons and the activity results around them. In onCreateView the display
 * helper and host activity are captured before the subclass hooks run. Then initializeSession
 * binds the current session to the list through setSession and sets up the input views. Typing
 * toggles the send state through setSendEnabled, guarded by the shared hasText flag so the hook
 * fires only when the text turns empty or non-empty. Sending first registers the failure dialog,
 * then hands off to sendInputText.
 */
package com.lorrero.myicm.gui.controls.session;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessage;
import com.lorrero.ics_frk.proxy.instantmessaging.ImMessageType;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.dialogs.MyICDialogBuilder;
import com.lorrero.myic.opentouch.util.DisplayImHelper;
import com.lorrero.myic.opentouch.util.EmoteStringMgr;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;
import com.lorrero.myicm.gui.activities.EmoActivity;
import com.lorrero.myicm.gui.activities.IMStatusListener;
import com.lorrero.myicm.gui.activities.SearchContactActivity;
import com.lorrero.myicm.gui.adapters.ImMessageListAdapter;
import com.lorrero.myicm.gui.adapters.ImMessageBinder;
import com.lorrero.myicm.gui.controls.NextPageFooterView;
import com.lorrero.myicm.phone.MakeCallHelper;

import app.logging.LoggerHolder;

/**
 * Parent class for IM session fragments,
 * this class handles all common parts
 *
 */
public abstract class AbstractImSessionFragment extends Fragment {

    protected static final int firstDialogId = 11379379;

    protected static final int sendFailedDialogId = 97397311;

    protected static final int addParticipantFailedDialogId = 13061989;

    protected static final int addParticipantExistsDialogId = 28121989;

    protected static final int thirdDialogId = 19173379;

    /**
     * Plain field rather than a constant, so a subclass can assign its own tag for the log lines
     * written here.
     */
    protected String logTag = "AbstractIMFragment";

    protected ViewGroup rootView;

    private static final int messageBatchSize = 7;

    protected ListView conversationList;

    protected AbstractMyICActivity activity;

    protected ImSessionImpl session;

    protected String imTitle;

    protected Handler handler = new Handler();

    protected EditText inputField;

    protected ImageView sendButton;

    /**
     * Mirrors whether the typing field holds non-empty text; each method that changes it also
     * calls setSendEnabled, so the hook sees only changes of state.
     */
    protected boolean hasText = false;

    private static final int retryLimit = 3;

    protected ImageView emoButton;

    private EmoteStringMgr emoteStringMgr = new EmoteStringMgr();

    /**
     * Height of the typing field, measured once on the first emoticon result and reused to size
     * every later emoticon image; 0 means not yet measured.
     */
    private int cachedEditHeight = 0;

    /**
     * When true, initializeSession reports the session to the host activity as opened.
     */
    protected boolean shouldOpenSession = false;

    protected ProgressDialog progressDialog;

    protected int sessionIndex;

    protected DisplayImHelper displayImHelper;

    protected MakeCallHelper makeCallHelper;

    protected ImMessageListAdapter conversationAdapter;

    protected NextPageFooterView footerView;

    protected abstract void onImSelected(String im);

    protected abstract void sendInputText();

    protected abstract void initConversation();

    protected abstract void setSendEnabled(boolean hasText);

    protected abstract void onMessageClicked(ImMessage message, View menuCaller);

    protected abstract void onLoadMoreClicked();

    protected abstract void bindViews();

    public AbstractImSessionFragment() {

        super();
    }

    /**
     * Returns if we handle the home button
     */
    public boolean shouldEnableHome() {

        return true;
    }

    public abstract void sendMessage(String destination, String text);

    /**
     * The failure dialog is registered before the subclass sends, so a failed send can show it by
     * id. Clearing hasText here means the next non-empty text is again seen as a change and
     * re-enables sending.
     */
    private void onSendRequested() {

        registerSendFailedDialog();

        sendButton.setEnabled(false);
        if (hasText) {
            hasText = false;
            setSendEnabled(false);
        }

        sendInputText();
    }

    /**
     * Rebinds the list to the session already held; does nothing until a session has been set.
     */
    protected void refreshSession() {

        if (session != null) {
            setSession(session);
        }
    }

    /**
     * The last adapter position is the newest message; with an empty adapter the position is -1.
     */
    public void scrollToBottom() {

        if (conversationList != null) {
            conversationList.setSelection(conversationAdapter.getCount() - 1);
        }
    }

    /**
     * Only the Done action of the soft keyboard sends; returning false for other actions leaves
     * them to the default handling.
     */
    protected void setupInputViews() {

        inputField = (EditText) rootView.findViewById(R.id.typingArea);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSendRequested();
                    return true;
                }
                return false;
            }
        });

        hasText = false;

        inputField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field itself instead of the Editable argument; setSendEnabled is
                // called only when the text goes from empty to non-empty or back, not on every
                // keystroke.
                if (!StringUtils.isEmpty(inputField.getText().toString())) {
                    if (!hasText) {
                        hasText = true;
                        setSendEnabled(true);
                    }
                } else {
                    if (hasText) {
                        hasText = false;
                        setSendEnabled(false);
                    }
                }

            }
        });

        sendButton = (ImageView) rootView.findViewById(R.id.sendButton);

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onSendRequested();
            }
        });
        emoButton = (ImageView) rootView.findViewById(R.id.emoButton);
        emoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LoggerHolder.getLogger().info(logTag, "emo clicked");
                Intent intent = new Intent(activity, EmoActivity.class);
                // Request code 1024 is what onActivityResult checks to insert the chosen emoticon.
                startActivityForResult(intent, 1024);
            }

        });
        // The emoticon button is hidden on OXO nodes and shown otherwise.
        if (MyIcContext.getConfiguration().getClientManagementConfig().isOxoNode()) {
            emoButton.setVisibility(View.GONE);
        } else {
            emoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one plain-text block per merged message: a line with the formatted date, " - " and
     * the sender's full name, then the event text (joined, left, offline) or the message text,
     * then a blank line. Other message types get only the header line. Nothing is copied when no
     * session or helper exists.
     */
    protected void copyChatToClipboard() {

        if (session != null && displayImHelper != null) {
            StringBuilder sb = new StringBuilder();
            for (ImMessage message : displayImHelper.getMergeMessagesFromSameUser(session)) {

                sb.append(DateUtil.formatDateOrTime(message.getDate()));
                sb.append(" - ");
                sb.append(message.getContact().getFullName(message.getContact().getImAddress()));
                sb.append("\n");

                if (message.getType() == ImMessageType.JOINED) {
                    sb.append(getString(R.string.im_event_joined));
                }

                if (message.getType() == ImMessageType.LEFT) {
                    sb.append(getString(R.string.im_event_left));
                }

                if (message.getType() == ImMessageType.OFFLINE) {
                    sb.append(getString(R.string.is_off_line));
                }

                if (message.getType() == ImMessageType.TEXT) {
                    sb.append(message.getText());
                }

                sb.append("\n\n");
            }
            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(getString(R.string.chat_header_title), sb.toString());
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(getActivity(), getString(R.string.export_chat_success), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Dials the contact's office number; a null contact is ignored.
     */
    protected void callContact(IContact contact) {

        if (contact == null) {
            return;

        }
        makeCallHelper.makeCallToNumber(activity, contact.getOfficeNumber());
    }

    /**
     * Also resets the send state, since the keyboard is hidden when the user leaves the input.
     */
    public void hideKeyboard() {

        if (hasText) {
            hasText = false;
            setSendEnabled(false);
        }
        if (inputField != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first because the soft input is shown for the focused field.
     */
    protected void showKeyboard() {

        if (inputField != null) {
            inputField.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(inputField,
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Finds the list on each call but adds the load-more view only once, guarded by footerView, so
     * repeated refreshes do not stack it. It is added as a list header, above the
     * stacked-from-bottom messages, and is visible only while the session is not active. A new
     * adapter is built on each call and then filled with the messages merged by sender.
     */
    private void setSession(ImSessionImpl session) {

        LoggerHolder.getLogger().debug(logTag, ">setSession");
        if (session == null) return;
        this.session = session;

        conversationList = (ListView) this.rootView
                .findViewById(R.id.im_conversation_list);

        if (conversationList != null) {
            if (footerView == null) {
                footerView = new NextPageFooterView(activity.getContext(),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                onLoadMoreClicked();

                            }
                        });
                conversationList.addHeaderView(footerView);
                footerView.setFooterVisible(!this.session.isActive());
            }
            conversationAdapter = new ImMessageListAdapter(activity,
                    new ImMessageBinder.MessageClickListener() {

                        @Override
                        public void onMessageClick(ImMessage msg, View menuCaller) {

                            onMessageClicked(msg, menuCaller);
                        }
                    }, this.session);
            conversationList.setAdapter(conversationAdapter);
            scrollToBottom();
            conversationList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            conversationList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            conversationList.setStackFromBottom(true);
        }

        conversationAdapter.setMessages(displayImHelper.getMergeMessagesFromSameUser(session));
    }

    /**
     * Order matters: the list is bound before the input views are set up, and the host activity is
     * told of the session only after both. The host must implement IMStatusListener, or the cast
     * fails.
     */
    protected void initializeSession() {

        refreshSession();
        setupInputViews();
        if (session != null && shouldOpenSession) {
            ((IMStatusListener) activity).onImStatusChanged(session, sessionIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LoggerHolder.getLogger().info(logTag, ">onActivityResult");
        if (requestCode == 1024) {
            if (resultCode == Activity.RESULT_OK) {
                // The emoticon screen returns a drawable resource id in the "result" extra; 0 is
                // the default when it is missing.
                int rid = data.getIntExtra("result", 0);
                if (cachedEditHeight == 0) {
                    // Measured on demand because the field may not yet have a laid-out height; the
                    // value is cached so later inserts skip the measure.
                    inputField.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cachedEditHeight = inputField.getMeasuredHeight();
                }
                Drawable drawable = activity.getResources().getDrawable(rid);
                // Each side is three sevenths of the field height; a 70-pixel field gives a 30 by
                // 30 emoticon, computed in integer math.
                drawable.setBounds(0, 0, cachedEditHeight * 3 / 7, cachedEditHeight * 3 / 7); //scale emo drawable to the edit text height
                SpannableStringBuilder ssb = emoteStringMgr.getSpannableString(inputField.getText(), rid, drawable);
                if (ssb != null) {
                    // A trailing space follows the emoticon and the cursor moves to the end, so
                    // typing continues after it.
                    inputField.setText(ssb.append(" "));
                    inputField.setSelection(inputField.getText().length());
                }
            } else {
                LoggerHolder.getLogger().debug(logTag, "No result");
            }
            // The keyboard is reopened after a short delay for both a chosen and a cancelled
            // result, letting the fragment regain its window first.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    showKeyboard();
                }
            }, 10L);
        } else if (requestCode == 1) {

            // Compares against RESULT_SELECTED (1), not Activity.RESULT_OK (which is -1), so the
            // picker must return RESULT_SELECTED with an "im" extra.
            if (resultCode == SearchContactActivity.RESULT_SELECTED) {
                String selectedImAddress = data.getStringExtra("im");

                if (!StringUtils.isEmpty(selectedImAddress)) {
                    LoggerHolder.getLogger().debug(logTag, "Pass with im; " + selectedImAddress);
                    onImSelected(selectedImAddress);
                }
            } else {
                LoggerHolder.getLogger().debug(logTag, "No result");

            }
        }
    }

    /**
     * rootView is not inflated here; bindViews or initConversation in the subclass must set it,
     * since it is returned as is. The helper and activity are assigned before those hooks run, so
     * they may use both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        LoggerHolder.getLogger().userAction("Creating IM Fragment");

        displayImHelper = new DisplayImHelper(getActivity());

        super.onCreateView(inflater, parent, savedInstanceState);

        activity = (AbstractMyICActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(shouldEnableHome());
        }
        setHasOptionsMenu(true);
        bindViews();
        initConversation();
        makeCallHelper = activity.getMyICApplication().getMakeCallHelper();

        return rootView;
    }

    /**
     * Detaches the adapter's listener so the destroyed view stops receiving message updates.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        if (conversationAdapter != null) {
            conversationAdapter.unregisterListener();
        }
    }

    /**
     * Broadcast is limited to one package and carries the session name, which the receiver uses to
     * pick the notification to clear.
     */
    protected void removeImNotification() {

        if (session != null) {
            Intent intent = new Intent("act_myic2_remove_im_notification");
            intent.setPackage("com.lorrero.myic.opentouch");
            intent.putExtra("imSessionId", session.getName());
            activity.sendBroadcast(intent);
        }
    }

    protected void registerAddParticipantDialogs() {

        activity.registerDialog(
                addParticipantFailedDialogId,
                new MyICDialogBuilder(R.string.im_error_title, R.string.add_im_participant_dialog_failed_message));

        activity.registerDialog(
                addParticipantExistsDialogId,
                new MyICDialogBuilder(R.string.im_error_title, R.string.add_im_participant_already_present_dialog_message));
    }

    protected void registerSendFailedDialog() {

        activity.registerDialog(
                sendFailedDialogId,
                new MyICDialogBuilder(R.string.im_error_title, R.string.im_dialog_sending_failed_message));
    }

    /**
     * Keyboard and notification are handled before finish, while the activity and its window are
     * still live.
     */
    protected void closeSession() {

        hideKeyboard();
        removeImNotification();
        activity.finish();
    }

    /**
     * Copies the request code into the intent as "requestCode", so the started screen can read
     * which request opened it.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        intent.putExtra("requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    public void setShouldOpenSession(boolean shouldOpenSession) {

        this.shouldOpenSession = shouldOpenSession;
    }
}
