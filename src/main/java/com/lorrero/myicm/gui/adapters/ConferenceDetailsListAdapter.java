/*
 * Shows the parties of a call-log entry as list rows. Each row has an avatar, name and number
 * lines, favourite and local-contact icons, and an action button that hands the party to a
 * PartyClickListener. getView reuses a recycled row or inflates a new one, then bindParty fills
 * it. applyNameStyle then picks one-line or two-line styling from what bindParty left in the first
 * line. setParties must run before the list is drawn or subscribePresence is called, because both
 * read the list directly. subscribePresence asks the presence service to watch the parties'
 * contacts and redraws the list on the handler's thread after each update.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogParty;
import com.lorrero.ics_frk.proxy.presence.PresenceService;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.AvatarView;
import app.logging.LoggerHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConferenceDetailsListAdapter extends BaseAdapter {

    /**
     * Stays null until setParties is called. It holds the caller's list itself, so later changes
     * to that list show up only after notifyDataSetChanged.
     */
    private List<ICallLogParty> parties;
    
    private int layoutId;
    private LayoutInflater inflater;
    private PartyClickListener listener;
    /**
     * Built in the constructor, so it posts to the looper of the thread that created the adapter.
     */
    private Handler handler;
    private Context context;
    protected static final String TAG = "ConferenceDetailsListAdapter > ";

    public ConferenceDetailsListAdapter(Context context, PartyClickListener eventListener) {
        LoggerHolder.getLogger().verbose(TAG, "ConferenceDetailsListAdapter");
        // Every row uses this one layout, so any recycled row can be rebound to any party.
        layoutId = R.layout.listitem_contact_control;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listener = eventListener;
        this.handler = new Handler();
    }

    private void applySecondLineStyle(TextView header, TextView txtSecondLine) {
        txtSecondLine.setTextAppearance(context,R.style.ListItemSecondLineText);
        header.setVisibility(View.VISIBLE);
        header.setTextColor(context.getResources().getColorStateList(R.color.read_text_selector));
        txtSecondLine.setTextColor(context.getResources().getColorStateList(R.color.second_line_text_selector));
    }

    private void applyFirstLineStyle(TextView header, TextView txtSecondLine) {
        txtSecondLine.setTextAppearance(context,R.style.ListItemFirstLineText);
        header.setVisibility(View.GONE);
        txtSecondLine.setTextColor(context.getResources().getColorStateList(R.color.read_text_selector));
    }

    private void bindParty(View view, final ICallLogParty party) {

        // Hidden first so a recycled row does not keep its old icon state; updateIcons sets its
        // final visibility at the end of the bind.
        final ImageView localContactImage = (ImageView) view.findViewById(R.id.ImageViewLocalContact);
        // @formatter:off
        localContactImage.setVisibility(View.INVISIBLE);
        // @formatter:on

        final IContact contact = party.getContact();

        final TextView txtSecondLine = (TextView) view.findViewById(R.id.TextViewNumber);
        // The number goes on the second line; it may be replaced below by the name when the party
        // has no number.
        txtSecondLine.setText(party.getPhoneNumber());

        final AvatarView imgAvatar = (AvatarView) view.findViewById(R.id.ImageViewContact);
        imgAvatar.setContact(contact);

        // Name or Number
        final TextView txtFirstLine = (TextView) view.findViewById(R.id.TextViewName);
        TextView primaryNameTextView = txtFirstLine;

        // With no phone number, the first line is blanked and the name moves to the second line.
        // For example, an anonymous party with an empty number gets first line "" and second line
        // the anonymous label. applyNameStyle then sees the empty first line and uses the one-line
        // style.
        if (StringUtils.isEmpty(party.getPhoneNumber())) {
            txtFirstLine.setText("");
            primaryNameTextView = txtSecondLine;
        }

        if (party.isAnonymous()) {
            primaryNameTextView.setText(context.getString(R.string.anonymous));
        } else {
            // The localized unknown-name string is passed to getFullName for contacts whose name
            // it cannot supply.
            primaryNameTextView.setText(contact.getFullName(context.getString(R.string.unknown_name)));
        }
        // Must run after both texts are set, because the style is chosen from the first line's
        // current text.
        applyNameStyle(txtFirstLine, txtSecondLine);

        ImageView actionButton = (ImageView) view.findViewById(R.id.ImageViewDirectAction);
        actionButton.setImageResource(R.drawable.favorites_badge_selector);
        // A new listener is set on every bind, so a recycled row always reports the party it
        // currently shows, not the one it was first built for.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPartyClick(party);
            }
        });

        // The button is disabled for parties with no number, matching the case above where the
        // name fills the second line.
        actionButton.setEnabled(!StringUtils.isEmpty(party.getPhoneNumber()));

        updateIcons(view, contact);

    }

    /**
     * A non-empty first line gives the two-line look: name header visible, number in the secondary
     * style. An empty first line hides the header and styles the second line as the main line.
     */
    private void applyNameStyle(TextView txtFirstLine, TextView txtSecondLine) {
        if (!StringUtils.isEmpty(txtFirstLine.getText().toString())) {
            applySecondLineStyle(txtFirstLine, txtSecondLine);
        } else {
            applyFirstLineStyle(txtFirstLine, txtSecondLine);
        }
    }

    private View inflateItemView(ViewGroup parent)
    {
        // attachToRoot is false because the list adds the returned row to its parent itself.
        return inflater.inflate(layoutId, parent, false);
    }

    /**
     * Update favorite/phone book icon.
     *
     * @param view
     *            , the contact view (list item)
     * @param contact
     *            the corresponding contact
     */
    private void updateIcons(View view, final IContact contact) {
        // Either icon may be absent from the inflated layout; a missing one is only logged, and
        // the other is still updated.
        ImageView favoriteIcon = (ImageView) view.findViewById(R.id.ImageViewFavoriteContact);
        ImageView localContactImage = (ImageView) view.findViewById(R.id.ImageViewLocalContact);

        if (favoriteIcon != null) {
            if (contact.isFavorite()) {
                favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                favoriteIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            LoggerHolder.getLogger().warn(TAG, "setFavoriteAndLocalIconsIfNecessary ; favoriteIcon is null");
        }

        if (localContactImage != null) {
            if (contact.isNative()) {
                localContactImage.setVisibility(View.VISIBLE);
            } else {
                localContactImage.setVisibility(View.INVISIBLE);
            }
        } else {
            LoggerHolder.getLogger().warn(TAG, ">setFavoriteAndLocalIconsIfNecessary ; localIcon is null");
        }
    }

    @Override
    public int getCount() {
        return parties.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null here and id 0 below instead of an exception; getView
        // below does not catch this.
        try {
            return parties.get(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        try {
            // The id comes from the party's hashCode, so with hasStableIds true, ids stay the same
            // across setParties calls only if the parties' hashCode does.
            return parties.get(position).hashCode();
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        if (view == null)
        {
            view = inflateItemView(parent);
        }

        bindParty(view, parties.get(position));

        return view;
    }

    public void setParties(List<ICallLogParty> parties) {
        LoggerHolder.getLogger().verbose(TAG, "setCallParties");
        this.parties = parties;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Subscribe to presence events for all contacts.
     */
    public void subscribePresence() {
        // A set is used so a contact shared by several parties is requested once, going by
        // IContact equality.
        Set<IContact> contacts = new HashSet<IContact>();
        for (ICallLogParty party : parties) {
            contacts.add(party.getContact());
        }
        // The update callback may arrive on the presence service's thread, so the redraw is posted
        // to the handler's thread instead of being run in place.
        MyIcContext.getInfrastructure().getPresence().requestPhonePresence(contacts, new PresenceService.UpdateListener() {
            
            @Override
            public void onUpdate() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Implemented by the owning screen; called with the row's party when its action button is
     * tapped.
     */
    public static interface PartyClickListener {
        void onPartyClick(ICallLogParty party);
    }

}
