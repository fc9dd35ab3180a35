package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.AvatarView;

/**
 * A helper that knows how to display a contact. If the listener is not null, the
 * generic action button on the right side will be displayed and this class will
 * interact with it.
 * 
 * If the drop parameter is set to true, it will be initialized to drop, otherwise
 * it will be a pick-up button.
 */
public class ContactRowBinder {

    /**
     * Only one listener is ever set, depending on the constructor; the other stays null, so the
     * matching bind method leaves the action button untouched.
     */
    private Context context;
    private ContactActionListener contactListener;
    private SessionActionListener sessionListener;
    private boolean dropAction;

    public interface ContactActionListener {
        void onContactAction(IContact contact);
    }

    public interface SessionActionListener {
        void onSessionAction(Participant participant);
    }

    /**
     * Creates a new row binder for sessions, showing a generic button inside the row.
     * The button is using a drop icon.
     * @param context a context
     * @param binder the listener for the click on the button row action
     */
    public ContactRowBinder(Context context, SessionActionListener binder) {
        // Session rows always use the drop icon; contactListener stays null, so bindContact never
        // wires the action button for this binder.
        this.context = context;
        this.sessionListener = binder;
        this.dropAction = true;
    }

    /**
     * Creates a new row binded for contacts, showing a generic button inside the row.
     * @param context a context
     * @param contactListener a listener for the contact actions
     * @param drop true to display a drop button, false to display a pick call one.
     */
    public ContactRowBinder(Context context,ContactActionListener contactListener, boolean drop) {
        // With a null contactListener, bindContact shows the row without binding the action
        // button.
        this.context = context;
        this.contactListener = contactListener;
        this.dropAction = drop;
    }

    /**
     * Binds to the specified view a layout that displays a contact.
     * @param rowView The item view to bind
     * @param contact The item data to display
     */
    public void bindContact(View rowView, final IContact contact) {
        contact.refreshPhoto(false);
        AvatarView avatar = (AvatarView)rowView.findViewById(R.id.ImageViewContact);
        avatar.setContact(contact);

        TextView   firstLine = (TextView)rowView.findViewById(R.id.TextViewName);
        TextView   secondLine = (TextView)rowView.findViewById(R.id.TextViewNumber);
        // The office number goes on the second line; when this name is empty, applyNameStyle hides
        // the name line and the number takes the first-line style.
        String display_name = contact.getFullName(contact.getImAddress());
        firstLine.setText(display_name);
        secondLine.setText(contact.getOfficeNumber());

        this.applyNameStyle(firstLine, secondLine, display_name);
        updateLocalIcon(rowView, contact);
        this.updateFavoriteIcon(rowView, contact);

        if (this.contactListener != null) {
            bindContactAction(rowView, contact);
        }
    }

    public void bindSession(View rowView, final Participant participant) {
        IContact contact = participant.getContact();
        contact.refreshPhoto(false);
        AvatarView avatar = (AvatarView)rowView.findViewById(R.id.ImageViewContact);
        avatar.setContact(contact);

        TextView   firstLine = (TextView)rowView.findViewById(R.id.TextViewName);
        TextView   secondLine = (TextView)rowView.findViewById(R.id.TextViewNumber);
        // Falls back to the unknown-name string when the contact has no IM address, so
        // getDisplayName always receives a non-empty first argument.
        String imName = "";
        if (participant.getContact() != null) {
            imName = participant.getContact().getImAddress();
        }
        if (StringUtils.isEmpty(imName)) {
        	imName = context.getString(R.string.unknown_name);
        }
        String display_name = participant.getDisplayName(imName, context.getString(R.string.anonymous));
        firstLine.setText(display_name);
        secondLine.setText(participant.getDisplayNumber());

        this.applyNameStyle(firstLine, secondLine, display_name);
        this.updateLocalIcon(rowView, contact);
        this.updateFavoriteIcon(rowView, contact);

        if (this.sessionListener != null) {
            bindSessionAction(rowView, participant);
        }
    }

    /**
     * Both branches set the text style and the visibility, so nothing from an earlier bind of the
     * same view is left over.
     */
    private void applyNameStyle(TextView firstLine, TextView secondLine, String display_name) {
        if (StringUtils.isEmpty(display_name)) {
            this.showFirstLine(firstLine, secondLine);
        } else {
            this.showSecondLine(firstLine, secondLine);
        }
    }

    // Without a name, the number takes the first line style and the name line is hidden
    private void showFirstLine(TextView firstLine, TextView secondLine) {
        secondLine.setTextAppearance(context, R.style.ListItemFirstLineText);
        firstLine.setVisibility(View.GONE);
    }

    /**
     * Restores what showFirstLine changed: second-line style for the number and a visible name
     * line.
     */
    private void showSecondLine(TextView firstLine, TextView secondLine) {
        secondLine.setTextAppearance(context, R.style.ListItemSecondLineText);
        firstLine.setVisibility(View.VISIBLE);
    }

    private void updateFavoriteIcon(View view, IContact contact) {
        ImageView favorite = (ImageView)view.findViewById(R.id.ImageViewFavoriteContact);
        if (contact.isFavorite()) {
            favorite.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between favorite and other contacts.
            favorite.setVisibility(View.INVISIBLE);
        }
    }

    private void updateLocalIcon(View rowView, IContact contact) {
        ImageView localIcon = (ImageView)rowView.findViewById(R.id.ImageViewLocalContact);
        if (contact.isNative()) {
            localIcon.setVisibility(View.VISIBLE);
        } else {
            localIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void bindContactAction(View rowView, final IContact contact) {
        ImageView actionButton = (ImageView)rowView.findViewById(R.id.ImageViewDirectAction);

        // Layouts without the action button are skipped without error.
        if (actionButton != null) {
            if (this.dropAction) {
                actionButton.setImageResource(R.drawable.drop);
            } else {
                actionButton.setImageResource(R.drawable.take_call);
            }

            // Each bind replaces the click listener, so a click always reports the contact bound
            // last to this view.
            actionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (contactListener != null) {
                        contactListener.onContactAction(contact);
                    }
                }
            });
        }
    }

    private void bindSessionAction(View rowView, final Participant participant) {
        ImageView actionButton = (ImageView)rowView.findViewById(R.id.ImageViewDirectAction);

        if (actionButton != null) {
        	// Re-enabled first because a reused button may still be disabled from an earlier
        	// participant. Drop is disabled for participants that are not visible; pick-up is
        	// always enabled.
        	actionButton.setEnabled(true);
            if (this.dropAction) {
                actionButton.setImageResource(R.drawable.drop);
                if (!participant.isVisible()) {
                    actionButton.setEnabled(false);
                }
            } else {
                actionButton.setImageResource(R.drawable.take_call);
            }

            actionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (sessionListener != null) {
                        sessionListener.onSessionAction(participant);
                    }
                }
            });
        }
    }
}
