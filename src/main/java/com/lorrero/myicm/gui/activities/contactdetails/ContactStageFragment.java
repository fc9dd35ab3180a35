package com.lorrero.myicm.gui.activities.contactdetails;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.logging.LoggerHolder;
import com.lorrero.ice_ws.types.CalendarPresenceType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.presence.CalendarPresenceInfo;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.ContactDetailsActivity;
import com.lorrero.myicm.localcontact.ContactPhotoSetter;
import com.lorrero.myicm.phone.MakeCallHelper;

/**
 * Second page of the contact details screen. It shows the contact's name, photo, presence and
 * quick action buttons, and refreshes them when the contact changes. The host must be a
 * ContactDetailsActivity because onCreateView casts to it.
 */
public class ContactStageFragment extends Fragment {
    protected static final String TAG = "ContactStageFragment";

    private TextView nameView;
    private ImageView photoView;

    private ImageButton mailButton;
    private ImageButton smsButton;
    private ImageButton mobileButton;
    private ImageButton phoneButton;
    private ImageButton imButton;

    private View presenceView;
    private TextView presenceTextView;

    private ImageView favoriteView;
    private ImageView localView;
    private ImageView xmppView;

    private ContactDetailsActivity activity;

    private MakeCallHelper makeCallHelper;

    private IContact contact;

    /**
     * Created on the thread that builds the fragment. Contact update callbacks are posted through
     * it, so view changes run on that thread and not on whichever thread fires the update.
     */
    private Handler handler = new Handler();
    private IContact.ContactUpdateListener contactListener;

    /**
     * Fill the contact details view with the information about the
     * contact that this activity represents.
     */
    private void fillContactDetailsView() {
        // Refreshes also arrive later through the handler, possibly after the fragment is
        // detached. getActivity() then returns null, and getString() below would fail, so the
        // refresh is dropped.
        Activity activity = getActivity();

        if (activity == null) {
            LoggerHolder.getLogger().warn(TAG, "Fragment no more attached to activity ");
            return;
        }

        LoggerHolder.getLogger().info(TAG, "> fillContactDetailsView");

        // getPhoto() is cast to Bitmap, so it must return a Bitmap or null; any other type throws
        // ClassCastException here.
        Bitmap bitmap  = (Bitmap) contact.getPhoto();
        String title   = contact.getFullName(getString(R.string.unknown_name));
        ContactPhotoSetter.setBigAvatar(activity, bitmap, contact.getDefaultAvatar(), photoView, false);

        nameView.setText(title);
        // Order matters: updatePresenceStatus overwrites the presence text in every branch, and
        // updatePresenceText then appends the calendar part to it. Swapped, the calendar part
        // would be lost.
        updatePresenceStatus();    // Update the presence status of the contact
        updatePresenceText();      // Update the presence text
        updatePresenceIcons();     // Update the presence icon (set up with local/favorite/xmpp flag)
        updateButtons();
    }

    private void bindClickListeners() {
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEmail();
            }
        });

        imButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIm();
            }
        });

        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSms();
            }
        });

        mobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMobileCall();
            }
        });

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhoneCall();
            }
        });

        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggleFavorite();
            }
        });
    }


    /**
     * Create and register a contact listener for this activity to
     * be updated when the contact is being modified by an external
     * agent.
     */
    private void registerContactListener() {
        // Removes any earlier listener first, so calling this twice never leaves two listeners
        // refreshing the same view.
        if (contactListener != null) {
            contact.removeContactUpdateListener(contactListener);
        }
        contactListener = new IContact.ContactUpdateListener() {

            @Override
            public void onContactUpdated(IContact contact) {
                // Posted rather than run directly because the update may arrive off the UI thread.
                // The refresh reads the contact field, not the callback argument.
                handler.post(new Runnable() {
                    public void run() {
                        fillContactDetailsView();
                    }
                });
            }
        };
        contact.addContactUpdateListener(contactListener);
    }

    /**
     * Build and start the most appropriate ActionIem for an email
     * action.
     */
    private void startEmail() {
        EmailAddressItem action = new EmailAddressItem(contact.getEmail(), getActivity());
        action.run();
    }

    /**
     * Build and start the most appropriate ActionIem for an IM action.
     */
    private void startIm() {
        // Uses the cached host activity because ImAddressItem needs a MyICActivityHost, which
        // ContactDetailsActivity is passed as.
        ImAddressItem action = new ImAddressItem(contact, contact.getImAddress(), activity);
        action.run();
    }

    /**
     * Build and start the most appropriate ActionIem for a phone call
     * on the mobile number.
     */
    private void startMobileCall() {
        MobilePhoneItem action = new MobilePhoneItem(contact.getMobileNumber(), makeCallHelper, activity);
        action.run();
    }

    /**
     * Build and start the most appropriate ActionIem for a phone call
     * on the office line.
     */
    private void startPhoneCall() {
        PhoneNumberItem action = new PhoneNumberItem(contact.getOfficeNumber(), makeCallHelper, activity);
        action.run();
    }

    /**
     * Build and start the most appropriate ActionIem for an sms action.
     */
    private void startSms() {
        SmsItem action = new SmsItem(contact.getMobileNumber(), getActivity());
        action.run();
    }


    /**
     * Check the actions that are available to this contact represent and
     * set the activation/deactivation status of the corresponding buttons
     * accordingly.
     */
    private void updateButtons() {
        // Each button is evaluated independently from the current contact data, and all five are
        // recomputed on every contact update.
        updatePhoneButton();
        updateMobileButton();
        updateSmsButton();
        updateMailButton();
        updateImButton();
    }


    /**
     * Decide if the contact's presence text is to be modified, and help build it.
     */
    private void updatePresenceText() {
        // Without calendar presence, the text set by updatePresenceStatus is left as is. Only FREE
        // and IN_A_MEETING add to it; other calendar types rewrite the same text unchanged.
        CalendarPresenceInfo calendarPresenceInfo = contact.getCalendarPresence();

        if (calendarPresenceInfo != null) {
            StringBuilder strBuilder = new StringBuilder(presenceTextView.getText());

            if (calendarPresenceInfo.getPresenceType() == CalendarPresenceType.FREE) {
                appendPresenceText(strBuilder, R.string.calendar_free_until, R.string.calendar_free);
            }
            else if (calendarPresenceInfo.getPresenceType() == CalendarPresenceType.IN_A_MEETING) {
                appendPresenceText(strBuilder, R.string.calendar_busy_until, R.string.calendar_busy);
            }

            presenceTextView.setText(strBuilder);
        }
    }


    /**
     * Build the entire string for the presence test box when the
     * contact is in a calendar-driven presence state.
     *
     * @param strBuilder
     *            String to append the presence text to. The string
     *            already contains the telephonic presence state.
     * @param stringIdUntil
     *            String resource id for when the calendar event is finishing today.
     * @param stringIdTotal
     *            String resource id for when the calendar event is an all-day event.
     */
    private void appendPresenceText(StringBuilder strBuilder, int stringIdUntil, int stringIdTotal) {
        CalendarPresenceInfo calendarPresence = contact.getCalendarPresence();

        // Separator only when telephonic text is already present, giving "<telephonic> -
        // <calendar>"; with empty text the calendar part stands alone.
        if (strBuilder.length() > 0) {
            strBuilder.append(" - ");
        }

        // A null timestamp, or one not falling today, uses the string without a time.
        if (calendarPresence.getTimestamp() != null && DateUtil.isToday(calendarPresence.getTimestamp())) {
            // The event is happening today and it is not an all-day event
            strBuilder.append(getString(stringIdUntil, DateUtil.formatTime(calendarPresence.getTimestamp())));
        } else {
            // The event is spanning over more than one day or is an all-day event
            strBuilder.append(getString(stringIdTotal));
        }
    }


    /**
     * Set the activation status of the mail button depending on the information
     * known about this contact.
     */
    private void updateMailButton() {
        String email = contact.getEmail();
        // Null or blank disables the button; otherwise any value with "@" enables it, e.g. "a@b"
        // enabled, "ab" disabled.
        boolean isMissingEmail = StringUtils.isBlank(email);

        // This check is not great, but until we have made the email field
        // more structured it will have to do
        if (!isMissingEmail) {
            mailButton.setEnabled(email.contains("@"));
        } else {
            mailButton.setEnabled(false);
        }
    }


    /**
     * Update some informative icons according to the status of
     * the contact.
     */
    private void updatePresenceIcons() {
        if (contact.isNative()) {
            localView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so neighbouring icons do not
            // shift.
            localView.setVisibility(View.INVISIBLE);
        }

        if (contact.isFavorite()) {
            favoriteView.setImageResource(R.drawable.fav_on_selector);
        } else {
            favoriteView.setImageResource(R.drawable.fav_grey);
        }

        if (contact.isXmppType()) {
            xmppView.setVisibility(View.VISIBLE);
        } else {
            xmppView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Set the activation status of the IM call button depending on the
     * information known about this contact.
     */
    private void updateImButton() {
        // Builds a throwaway item only to ask canStartIm, so the button state follows the same
        // rules that run() checks on click.
        ImAddressItem imAction = new ImAddressItem(contact, contact.getImAddress(), activity);
        imButton.setEnabled(imAction.canStartIm());
    }

    /**
     * Update the phone presence of this contact.
     */
    private void updatePresenceStatus() {

        // The presence area is shown only when the signed-in user's isCollaborationEnabled() returns true;
        // otherwise it is cleared and the switch is skipped.
        if (!MyIcContext.getInfrastructure().getUser().isCollaborationEnabled()) {
            presenceView.setBackgroundResource(android.R.color.transparent);
            presenceTextView.setText("");
            return;
        }

        // ON_THE_PHONE shares BUSY's colour and text; AWAY, OUT_TO_LUNCH and BE_RIGHT_BACK share
        // one. Any other state clears the area like the early return.
        switch (contact.getTelephonicPresence()) {
        case ONLINE:
            presenceView.setBackgroundResource(R.color.presence_free);
            presenceTextView.setText(R.string.im_available);
            break;
        case ON_THE_PHONE:
        case BUSY:
            presenceView.setBackgroundResource(R.color.presence_busy);
            presenceTextView.setText(R.string.im_busy);
            break;

        case AWAY:
        case OUT_TO_LUNCH:
        case BE_RIGHT_BACK:
            presenceView.setBackgroundResource(R.color.presence_coming_soon);
            presenceTextView.setText(R.string.im_away);
            break;

        case OFFLINE:
            presenceView.setBackgroundResource(R.color.presence_offline);
            presenceTextView.setText(R.string.im_offline_stage);
            break;

        default:
            presenceView.setBackgroundResource(android.R.color.transparent);
            presenceTextView.setText("");
            break;
        }
    }

    /**
     * Set the activation status of the mobile call button depending on the
     * information known about this contact.
     */
    private void updateMobileButton() {
        boolean mobileSet = !StringUtils.isEmpty(contact.getMobileNumber());
        mobileButton.setEnabled(mobileSet);
    }

    /**
     * Set the activation status of the SMS button depending on the information
     * known about this contact.
     */
    private void updateSmsButton() {
        // SMS needs both an available GSM phone and a non-empty mobile number.
        boolean canSendSms = MyIcContext.getConfiguration().getGsmPhone().isPhoneAvailable();

        boolean mobileSet = !StringUtils.isEmpty(contact.getMobileNumber());
        smsButton.setEnabled(canSendSms && mobileSet);
    }

    /**
     * Set the activation status of the phone call button depending on the
     * information known about this contact.
     */
    private void updatePhoneButton() {
        boolean phoneSet = !StringUtils.isEmpty(contact.getOfficeNumber());
        phoneButton.setEnabled(phoneSet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LoggerHolder.getLogger().info(TAG, "> onCreate");
        LoggerHolder.getLogger().userAction("Opening Contact Details Activity");

        // Pick up the contact from the hosting activity
        activity = (ContactDetailsActivity) getActivity();
        // contact may be null. Views are still inflated and listeners bound, but nothing is filled
        // and no update listener is registered.
        contact = activity.getContact();
        makeCallHelper = activity.getMyICApplication().getMakeCallHelper();

        ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.contact_stage_view, container, false);

        // Assign the local view object's sub views here
        nameView = (TextView) fragmentView.findViewById(R.id.contactDetailsName);
        presenceTextView = (TextView) fragmentView.findViewById(R.id.contactDetailsPresenceText);
        photoView = (ImageView) fragmentView.findViewById(R.id.contactDetailsPhoto);
        presenceView = fragmentView.findViewById(R.id.contactDetailsPresence);
        mailButton = (ImageButton) fragmentView.findViewById(R.id.contactDetailsMail);
        imButton = (ImageButton) fragmentView.findViewById(R.id.contactDetailsIM);
        smsButton = (ImageButton) fragmentView.findViewById(R.id.contactDetailsSMS);
        mobileButton = (ImageButton) fragmentView.findViewById(R.id.contactDetailsMobile);
        phoneButton = (ImageButton) fragmentView.findViewById(R.id.contactDetailsPhone);

        favoriteView = (ImageView) fragmentView.findViewById(R.id.imageViewFavorite);
        localView = (ImageView) fragmentView.findViewById(R.id.imageViewLocal);
        xmppView = (ImageView) fragmentView.findViewById(R.id.imageViewXmpp);

        bindClickListeners();

        // Fill up the view with the details about the contact when one is available.
        if (contact != null) {
            registerContactListener();
            fillContactDetailsView();
        }

        // Called last, once the views are populated.
        activity.onPageSelectedIfActive(1);

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // Unregisters so the contact stops posting refreshes for a destroyed fragment. The null
        // check matches the registration, which only happens with a contact.
        if(contact != null){
            contact.removeContactUpdateListener(contactListener);
        }
        super.onDestroy();
    }
}
