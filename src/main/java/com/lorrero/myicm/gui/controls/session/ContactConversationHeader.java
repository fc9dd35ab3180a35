/*
 * Shows the header of a call or conference: one contact's name, subtitle, avatar, presence colour
 * and local or favourite icons, or an avatar group and a joined name line for several
 * participants. Each public setter first removes the listener from the old contact or
 * participants, stores the new ones, adds a fresh listener and redraws at once. Listener callbacks
 * may arrive off the UI thread, so they only post a redraw through the Handler made at
 * construction. A blinking recording icon uses one lazily built animation that is cancelled on
 * detach.
 */
package com.lorrero.myicm.gui.controls.session;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.AvatarView;
import com.lorrero.myicm.gui.controls.CallDurationControl;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Header for a call or conference. It shows either one contact (setContactAndNumber) or a
 * participant list (setParticipants), and keeps the text current through contact listeners that
 * are removed when the view leaves the window and added again when it comes back.
 */
public class ContactConversationHeader extends RelativeLayout {
    /**
     * Shows the call duration passed to setCallDuration.
     */
    private CallDurationControl callDurationControl;

    private ImageView favoriteIcon;
    private ImageView localIcon;

    private TextView contactNameView;
    private TextView jobTitleView;
    private TextView conferenceView;

    /**
     * Built on the first setCallRecordInProgress call and reused after that; null until then.
     */
    private Animation recordingAnimation = null;
    private ImageView callRecordingIcon;
    private AvatarView photoAvatar;

    private View presenceView;

    private static final String TAG = "ContactDetailsHeader";

    private static final float ALPHA_START = 1.0f;
    private static final float ALPHA_END = 0.1f;
    private static final String PARTICIPANT_SEPARATOR = " / ";

    /**
     * Listener on the single contact; it is kept so the same instance can be removed again.
     */
    private IContact.ContactUpdateListener contactListener;

    /**
     * One shared listener added to every participant's contact, so any participant update redraws
     * the whole conference line.
     */
    private IContact.ContactUpdateListener participantListener;

    private IContact contact;

    /**
     * Number or text shown under the name; getFullName also uses it as the fallback name.
     */
    private String contactSubtitle;

    private Participant[] participants;

    private Handler handler;

    /**
     * Starts false, so the first attach adds nothing; the setters add the listeners. It is set on
     * detach so the next attach knows to add them again.
     */
    private boolean detachedFromWindow;

    public ContactConversationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.contact_conversation_header, this);

        favoriteIcon = (ImageView) findViewById(R.id.imageViewFavorite);
        localIcon = (ImageView) findViewById(R.id.imageViewLocal);
        callDurationControl = (CallDurationControl) findViewById(R.id.communicationTypeAndDuration);
        callRecordingIcon = (ImageView) findViewById(R.id.callRecordingIV);
        contactNameView = (TextView) findViewById(R.id.contactDetailsName);
        jobTitleView = (TextView) findViewById(R.id.contactDetailsJobTitle);
        photoAvatar = (AvatarView) findViewById(R.id.contactDetailsPhoto);
        presenceView = findViewById(R.id.contactDetailsPresence);
        conferenceView = (TextView) findViewById(R.id.contactDetailsConference);

        photoAvatar.setUseBigAvatar(true);
        photoAvatar.setUsePresence(false);
        photoAvatar.setUseRoundImages(false);

        // Created on the constructing thread, normally the UI thread, so posted Runnables touch
        // the views there.
        handler = new Handler();
    }

    /**
     * Does nothing until setContactAndNumber has stored a contact. Each call creates a new
     * listener object and overwrites the field, so the previous one must already be removed.
     */
    private void registerContactListener() {
        if (contact == null) {
            return;
        }
        contactListener = new IContact.ContactUpdateListener() {
            @Override
            public void onContactUpdated(IContact aContact) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshContactName();
                    }
                });
            }
        };
        contact.addContactUpdateListener(contactListener);
    }

    /**
     * Does nothing while no participant array is set.
     */
    private void registerParticipantListeners() {
        if (participants == null) {
            return;
        }
        participantListener = new IContact.ContactUpdateListener() {
            @Override
            public void onContactUpdated(IContact aContact) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshParticipants();
                    }
                });
            }
        };
        for (Participant participant : participants) {
            participant.getContact().addContactUpdateListener(participantListener);
        }
    }

    /**
     * Joins one label per participant with " / ", putting the separator before every entry except
     * the first. Anonymous participants get the anonymous string. The others use their contact's
     * full name, with the display number as fallback, or the unknown-name string when that number
     * is empty. For three participants A, B and C the result is "A / B / C"; an empty array gives
     * "".
     */
    private String getParticipantsDisplayName() {
        StringBuilder fullName = new StringBuilder();
        Participant participant;
        String key;
        for (int i = 0; i < participants.length; i++) {
            participant = participants[i];
            if (i != 0) {
                fullName.append(PARTICIPANT_SEPARATOR);
            }
            if (participant.isAnonymous()) {
                fullName.append(getContext().getString(R.string.anonymous));
            } else {
                key = participant.getDisplayNumber();
                if (StringUtils.isEmpty(key)) {
                    key = getContext().getString(R.string.unknown_name);
                }
                fullName.append(participant.getContact().getFullName(key));
            }
        }
        return fullName.toString();
    }

    /**
     * Removes the listener from the contact currently stored, so it must run before the contact
     * field is replaced.
     */
    private void unregisterContactListener() {
        if (contactListener != null && contact != null) {
            contact.removeContactUpdateListener(contactListener);
        }
    }

    private void unregisterParticipantListeners() {
        if (participantListener != null && participants != null) {
            for (Participant participant : participants) {
                participant.getContact().removeContactUpdateListener(participantListener);
            }
        }
    }

    /**
     * Needs a non-null contact; it is reached only after setContactAndNumber has stored one. A
     * null or empty full name falls back to the service string.
     */
    private void refreshContactName() {
        String fullName = contact.getFullName(contactSubtitle);
        if (StringUtils.isNullOrEmpty(fullName)) {
            fullName = getResources().getString(R.string.opentouch_service);
        }
        displayContactInfo(fullName);
    }

    /**
     * In conference mode the presence square is always painted busy, whatever each participant's
     * state is.
     */
    private void refreshParticipants() {
        List<IContact> contacts = new ArrayList<IContact>();
        for (Participant part : participants) {
            contacts.add(part.getContact());
        }
        photoAvatar.setContacts(contacts);
        conferenceView.setText(getParticipantsDisplayName());
        presenceView.setBackgroundResource(R.color.presence_busy);
    }

    public void setCallDuration(int duration) {
        callDurationControl.setDuration(duration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-registers the listeners dropped on detach.
        if (detachedFromWindow) {
            detachedFromWindow = false;
            registerContactListener();
            registerParticipantListeners();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachedFromWindow = true;
        unregisterContactListener();
        unregisterParticipantListeners();
        // Stops the infinite pulse while the view is off screen; setCallRecordInProgress(true)
        // starts it again.
        if (recordingAnimation != null) {
            recordingAnimation.cancel();
        }
    }

    public void setAnonymous() {
        displayContactInfo(getContext().getString(R.string.anonymous));
    }

    /**
     * Fades the icon from full to 0.1 alpha over 1000 ms and back, without end, so one full pulse
     * takes 2 s. When recording stops, the icon becomes INVISIBLE rather than GONE, so the layout
     * keeps its space.
     */
    public void setCallRecordInProgress(boolean inProgress) {
        if (recordingAnimation == null) {
            recordingAnimation = new AlphaAnimation(ALPHA_START, ALPHA_END);
            recordingAnimation.setDuration(1000);
            recordingAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            recordingAnimation.setRepeatCount(Animation.INFINITE);
            recordingAnimation.setRepeatMode(Animation.REVERSE);
        }

        if (inProgress) {
            callRecordingIcon.setVisibility(VISIBLE);
            callRecordingIcon.startAnimation(recordingAnimation);
        } else {
            callRecordingIcon.setVisibility(INVISIBLE);
            recordingAnimation.cancel();
        }
    }

    /**
     * A null contact is logged and ignored, and the previous contact stays shown. Order matters:
     * the old listener is removed while the old contact is still stored, and the redraw runs last
     * so it reads the new subtitle.
     */
    public void setContactAndNumber(IContact aContact, String number) {
        if (aContact == null) {
            LoggerHolder.getLogger().error(TAG, "setContact : contact is null!");
            return;
        }
        LoggerHolder.getLogger().info(TAG, "> setContact " + aContact.getOfficeNumber());
        unregisterContactListener();
        this.contact = aContact;
        this.contactSubtitle = number;
        registerContactListener();
        refreshContactName();
    }

    /**
     * A null array is logged and ignored. Otherwise the same swap happens: remove from the old
     * participants, store, add, redraw.
     */
    public void setParticipants(Participant[] participants) {
        if (participants == null) {
            LoggerHolder.getLogger().error(TAG, "setParticipants : participants is null!");
            return;
        }
        LoggerHolder.getLogger().info(TAG, "> setParticipants");

        unregisterParticipantListeners();
        this.participants = participants;
        registerParticipantListeners();
        refreshParticipants();
    }

    /**
     * The title replaces the joined names that setParticipants has just written. A later
     * participant update runs refreshParticipants again and writes the joined names over the
     * title.
     */
    public void setParticipantsAndTitle(Participant[] participants, String title) {
        setParticipants(participants);
        conferenceView.setText(title);
    }

    public void setPhotoClickListener(OnClickListener onClickListener) {
        photoAvatar.setOnClickListener(onClickListener);
    }

    /**
     * Also used by setAnonymous, which leaves the stored contact as it is. In that case the avatar
     * and icons keep reflecting that contact, or stay empty when none was ever set.
     */
    private void displayContactInfo(String fullName) {
        LoggerHolder.getLogger().debug(TAG, ">displayContactInfo");
        photoAvatar.setContact(contact);
        contactNameView.setText(fullName);
        // The subtitle is shown only when it differs from the name, so a number used as the name
        // is not repeated. When they are equal, the job title is cleared.
        if (!fullName.equals(this.contactSubtitle)) {
            jobTitleView.setText(this.contactSubtitle);
        } else {
            jobTitleView.setText("");
        }

        // A presence colour is shown only when the user's routing profile is enabled. Otherwise,
        // and for any state not listed, the square is transparent.
        if (contact != null && MyIcContext.getInfrastructure().getUser().isRoutingProfileEnabled()) {
            switch (contact.getTelephonicPresence()) {
            case OFFLINE:
                presenceView.setBackgroundResource(R.color.presence_offline);
                break;
            case ONLINE:
                presenceView.setBackgroundResource(R.color.presence_free);
                break;
            case BE_RIGHT_BACK:
            case AWAY:
            case OUT_TO_LUNCH:
                presenceView.setBackgroundResource(R.color.presence_coming_soon);
                break;
            case BUSY:
            case ON_THE_PHONE:
                presenceView.setBackgroundResource(R.color.presence_busy);
                break;
            default:
                presenceView.setBackgroundResource(android.R.color.transparent);
                break;
            }
        } else {
            presenceView.setBackgroundResource(android.R.color.transparent);
        }

        if (contact != null && contact.isNative()) {
            localIcon.setVisibility(View.VISIBLE);
        } else {
            localIcon.setVisibility(View.INVISIBLE);
        }

        if (contact != null && contact.isFavorite()) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.INVISIBLE);
        }
    }
}
