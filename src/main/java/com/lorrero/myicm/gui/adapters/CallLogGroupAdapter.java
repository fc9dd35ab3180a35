/*
 * Fills one event-list row from a call-log group, reading every displayed detail from the group's
 * first entry. bind stores the group and its sort key, then runs these steps in order: background,
 * avatar, titles, action icon, date, favorite icons and count badge. The private helpers read the
 * stored callLogGroup rather than a parameter, so bind must run before any of them. Each helper
 * branches the same way: missed entries (cast to ICallLogItem), then deferred messages, then
 * incoming entries (cast to IMessageItem); an entry matching none of these skips that helper's
 * branch-specific work.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogParty;
import com.lorrero.ics_frk.proxy.instantmessaging.IDeferredMsgItem;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.EmoteStringMgr;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.controls.AvatarView;
import app.logging.LoggerHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CallLogGroupAdapter extends EventItemAdapter {

    /**
     * Count taken from the group's sort key in bind; zero hides the badge, and any positive value
     * changes the text colors and the status icon.
     */
    private int groupSize = 0;

    final private EmoteStringMgr emoteMgr = new EmoteStringMgr();
    final private ItemClickListener actions;
    final private CallLogGroupingAdapter.ItemActionListener listener;

    /**
     * Group currently being bound; the adapter holds only the last one passed to bind, and all
     * helpers read it through this field.
     */
    private ICallLogGroup callLogGroup;

    private static final String LOG_TAG = "CallLogGroupAdapter";

    public CallLogGroupAdapter(Context context, CallLogGroupingAdapter.ItemActionListener listener, ItemClickListener actions) {
		super(context);
        this.listener = listener;
        this.actions = actions;
	}

    private void bindSecondary(TextView nameTv, TextView numberTv) {
        super.showSecondLine(nameTv, numberTv);
    }

    /**
     * Only the third flag varies: it is false for a missed multi-party call and true for
     * single-party missed calls, deferred messages and incoming entries.
     */
    private void bindParty(EventItemViewHolder target) {
        CallLogEntry entry = callLogGroup.getItems().get(0);
        if (entry.isMissed()) {
            ICallLogItem itemCI = (ICallLogItem) entry;
            super.setFavoriteAndLocalIcons(target, entry.getContact(), !itemCI.isMultiParty(), false);
        }
        else if (entry.isDeferredMessage()) {
            super.setFavoriteAndLocalIcons(target, entry.getContact(), true, false);
        }
        else if (entry.isIncoming()) {
            super.setFavoriteAndLocalIcons(target, entry.getContact(), true, false);
        }

    }

    /**
     * Returns early when the row has no direct-action view, leaving the icon, listener and
     * clickability untouched.
     */
    private void bindIconClick(EventItemViewHolder target,
                               final ICallLogGroup group) {
        ImageView actionIv = target.getDirectActionView();
        if (actionIv == null) {
            return;
        }

        // The status icon depends on the first entry and on whether the group count is positive.
        setStatusIcon(actionIv, this.callLogGroup.getItems().get(0), this.groupSize > 0);

        // The listener is attached for every entry kind; whether it fires is decided by the
        // clickability set below.
        actionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommLogAction(group);
            }
        });

        // A multi-party missed call is never clickable, a single-party one only if its contact has
        // phone numbers, a deferred message only with a non-empty IM address, and an incoming
        // entry always; any other kind keeps the view's existing clickable state.
        CallLogEntry entry = callLogGroup.getItems().get(0);
        if (entry.isMissed()) {
            ICallLogItem entryCI = (ICallLogItem) entry;
            if (entryCI.isMultiParty()) {
                actionIv.setClickable(false);
            } else {
                actionIv.setClickable(entry.getContact().hasPhoneNumbers());
            }
        }
        else if (entry.isDeferredMessage()) {
            actionIv.setClickable(!StringUtils.isEmpty(entry.getContact().getImAddress()));
        }
        else if (entry.isIncoming()) {
            actionIv.setClickable(true);
        }

    }

    /**
     * Falls back to the contact's IM address when the resolved display name is empty.
     */
    private void bindDeferredMessage(IDeferredMsgItem deferredMessage, TextView nameTv, TextView numberTv) {
        String assistantName = deferredMessage.getDisplayName("", this.context.getString(R.string.anonymous));
        if (!StringUtils.isEmpty(assistantName)) {
            nameTv.setText(assistantName);
        }
        else {
            nameTv.setText(deferredMessage.getContact().getImAddress());
        }
        String contentStg = String.valueOf(deferredMessage.getMessage());
        numberTv.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The text size in pixels, truncated to an int (42.7f becomes 42), is passed as the height
        // for the spannable built from the message text.
        int height = (int)(numberTv.getTextSize());
        LoggerHolder.getLogger().info(LOG_TAG, "messageTv height = " + String.valueOf(height));
        numberTv.setText(emoteMgr.getSpannableStrgFromCommonStrg(contentStg, this.context.getResources(), height));

        updateLineStyle(nameTv, numberTv);
    }


    /**
     * The name line may be blank while the second line shows the sender; unknown_name appears only
     * when both the name and the sender are blank.
     */
    private void bindMessage(IMessageItem message, TextView nameTv, TextView numberTv) {
        String displayName = message.getContactProperty("");
        String sender = message.getSender();
        nameTv.setText(displayName);
        if (StringUtils.isBlank(displayName) && StringUtils.isBlank(sender)) {
            numberTv.setText(R.string.unknown_name);
        }
        else {
            numberTv.setText(sender);
        }

        updateLineStyle(nameTv, numberTv);
    }

    /**
     * Title is the conference string followed by the call time in the locale's short time format
     * in parentheses; the second line prefers the answering assistant's name and otherwise uses
     * the entry's display name, with unknown_name as the fallback.
     */
    private void bindConference(ICallLogItem entry, TextView nameTv, TextView numberTv) {
        SimpleDateFormat timeFmt = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);
        String confer = this.context.getString(R.string.conference) + " (" + timeFmt.format(entry.getDate() ) + ")";
        nameTv.setText(confer);

        if(entry.getAssistantInfo() != null) {
            numberTv.setText(this.context.getString(R.string.answered_by) +" " +
                    entry.getAssistantInfo().getDisplayName());
        }
        else {
            String displayName = getDisplayName(entry, this.context.getString(R.string.unknown_name));
            numberTv.setText(displayName);
        }
        this.bindSecondary(nameTv, numberTv);
    }

    /**
     * Steps after the first assignment depend on callLogGroup and groupSize already being set.
     */
    public void bind(EventItemViewHolder target, ICallLogGroup item) {
        this.callLogGroup = item;
        this.groupSize = this.callLogGroup.getSortKey();

        applyBackground(target);

        bindAvatar(target, this.callLogGroup);

        bindTitles(target);

        bindIconClick(target, this.callLogGroup);

        super.bindDate(target, this.callLogGroup.getItems().get(0).getDate());

        bindParty(target);

        // Zero hides the badge; any other value is shown as the count.
        if (this.groupSize == 0) {
            hideCountBadge(target);
        }
        else {
            super.setCountBadge(target, this.groupSize);
        }

	}

    /**
     * For a missed multi-party call, each party's contact goes to the avatar view so all of them
     * are shown; every other handled kind sets the single entry contact.
     */
    protected  void bindAvatar (final EventItemViewHolder target,
                                final ICallLogGroup item) {
        AvatarView avatarView = target.getAvatarView();
        if (avatarView == null) {
            return;
        }

        CallLogEntry entry = item.getItems().get(0);
        if (entry.isMissed()) {
            ICallLogItem itemCI = (ICallLogItem) entry;
            if (itemCI.isMultiParty()) {
                List<IContact> contacts = new ArrayList<IContact> ();
                for (ICallLogParty party : itemCI.getParties()) {
                    contacts.add(party.getContact());
                }
                avatarView.setContacts(contacts);
            }
            else {
                super.setAvatarContact(target, entry.getContact());
            }
        }
        else if (entry.isDeferredMessage()) {
            super.setAvatarContact(target, entry.getContact());
        }
        else if (entry.isIncoming()) {
            super.setAvatarContact(target, entry.getContact());
        }

        // A tap reports the whole group together with the row view, which is the avatar's parent.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.onItemClick(item, (View) target.getAvatarView().getParent());
            }
        });
	}

    @Override
    protected void applyBackground(EventItemViewHolder target) {
        View itemLayout = target.getItemLayout();
        if (itemLayout != null) {
            itemLayout
                    .setBackgroundResource(R.drawable.listitem_background_selector);
        }
    }

    @Override
    protected void applyTextColor(TextView target) {
        target.setTextColor(this.context.getResources().getColor(R.color.white));
    }

	/**
	 * Returns before any text work unless both the name view and the number view exist.
	 */
	@Override
	protected void bindTitles(EventItemViewHolder target) {
		TextView nameTv = target.getNameView();
		TextView numberTv = target.getNumberView();
		if ( nameTv == null || numberTv == null) {
			return;
		}

        // The cast requires RelativeLayout params; all margins on the name view are then reset to
        // zero.
        RelativeLayout.LayoutParams myLayout = (RelativeLayout.LayoutParams) nameTv.getLayoutParams();
        myLayout.setMargins(0, 0, 0, 0);

        CallLogEntry entry = callLogGroup.getItems().get(0);
        if (entry.isMissed()){
            ICallLogItem itemCI = (ICallLogItem) entry;
            // A transferred call that has parties is checked before the multi-party case, so it
            // takes the outgoing-text layout even when several parties are present.
            if (itemCI.isTransferred() && !itemCI.getParties().isEmpty()) {
                bindOutgoingTexts(itemCI, nameTv, numberTv);
            }
            else if(itemCI.isMultiParty()) {
                bindConference(itemCI, nameTv, numberTv);
            }
            else {
                bindCallLogTexts(itemCI, nameTv, numberTv);
            }
        }
        else if (entry.isDeferredMessage()) {
            bindDeferredMessage((IDeferredMsgItem)entry, nameTv, numberTv);
        }
        else if (entry.isIncoming()) {
            bindMessage((IMessageItem)entry, nameTv, numberTv);
        }

        // Colors depend on whether the group count is positive.
        this.applyTextColors(nameTv, numberTv, this.groupSize > 0);
    }
}
