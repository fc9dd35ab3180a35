package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.logging.LoggerHolder;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogParty;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter dedicated to event list display (missed list, log list)
 */
public abstract class EventItemAdapter {

    private static final String LOG_TAG = "AbstractEventItemAdapter";

    protected Handler handler;
    protected Context context;
    protected String currentUserId;

    /**
     * Running call timers keyed by session id, at most one per id. The map is only changed inside
     * the synchronized add and clear methods.
     */
    protected Map<String, CallDurationTimer> items = new HashMap<String, CallDurationTimer>();

    public EventItemAdapter(Context context) {
        // new Handler() needs a Looper on the constructing thread. Timer ticks and clears run on
        // that thread and update views.
        this.handler = new Handler();
        this.context = context;
        // Read once; isCurrentUser compares against this value for the adapter's whole lifetime.
        currentUserId = MyIcContext.getInfrastructure().getUser().getIcsLogin();

        // Any session change stops every running call timer.
        MyIcContext.getInfrastructure().getSessionManager().addListener(sessionListener);
    }

    /**
     * Uses the subject when it is not blank, otherwise the unknown-name string.
     */
    private void setNameOrUnknown(ICallLogItem item, TextView firstLine) {
        if (!StringUtils.isBlank(item.getPhoneNumber())) {
            firstLine.setText(item.getPhoneNumber());
        } else {
            firstLine.setText(R.string.unknown_name);
        }
    }

    /**
     * A null party gives the unknown-name string and an anonymous party gives the anonymous label.
     * Otherwise the contact's full name is used, with the phone number passed in.
     */
    private String getPartyName(ICallLogParty party) {
        if (party == null) {
            return context.getString(R.string.unknown_name);
        }
        if (party.isAnonymous()) {
            return context.getString(R.string.anonymous);
        }
        return party.getContact().getFullName(party.getPhoneNumber());
    }

    private boolean isCurrentUser(ICallLogItem item) {
        // A null user id never matches, so no item counts as the current user.
        return currentUserId != null && currentUserId.equals(item.getPhoneNumber());
    }

    /**
     * Every event clears all timers, not just the affected one. A timer only runs again when
     * addDurationTimer is called for that row.
     */
    private SessionCollection.SessionListener sessionListener = new SessionCollection.SessionListener() {

        @Override
        public void sessionUpdated(ReadOnlyCallSession session) {
            postClearTimers();
        }

        @Override
        public void sessionRemoved(ReadOnlyCallSession session) {
            postClearTimers();
        }

        @Override
        public void sessionAdded(ReadOnlyCallSession session) {
            postClearTimers();
        }

        @Override
        public void allSessionsRemoved() {
            postClearTimers();
        }
    };

    /**
     * Stops listening to the sessions; the owner calls it when it drops this adapter.
     */
    public void unregisterListener() {
        MyIcContext.getInfrastructure().getSessionManager().removeListener(sessionListener);
    }

    private void postClearTimers() {
        // Posting runs the clear on the handler's thread, the same thread the tick runnables run
        // on.
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        clearTimers();
                    }
                }
        );
    }

    /**
     * Each timer is stopped before the map is emptied. Clearing the map alone would leave tick
     * runnables posted.
     */
    private synchronized void clearTimers() {
        for(CallDurationTimer timer : items.values()) {
            timer.stop();
        }
        items.clear();
    }

    /**
     * Shows the second line
     * @param firstLine
     * @param secondLine
     */
    protected void showSecondLine(TextView firstLine, TextView secondLine) {
        // Two-line mode: the first line is visible and the second line uses the secondary style.
        secondLine.setTextAppearance(context, R.style.ListItemSecondLineText);
        firstLine.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the first line
     * @param firstLine
     * @param secondLine
     */
    protected void showFirstLine(TextView firstLine, TextView secondLine) {
        // One-line mode: the first line is gone and the second line takes the first-line style, so
        // it reads as the title.
        secondLine.setTextAppearance(context, R.style.ListItemFirstLineText);
        firstLine.setVisibility(View.GONE);
    }

    /**
     * Returns the right name to display
     * @param entry
     * @param unknown
     * @return
     */
    protected String getDisplayName(ICallLogItem entry, String unknown){
        return entry.formatName(unknown, context.getString(R.string.anonymous));
    }
    protected boolean hasText(TextView view) {
        // Text that is only whitespace counts as empty.
        return !StringUtils.isBlank(view.getText().toString());
    }

    /**
     * Call this after both lines are bound, because the first line's text decides the mode.
     */
    protected void updateLineStyle(TextView firstLine, TextView secondLine) {
        if (hasText(firstLine)) {
            showSecondLine(firstLine, secondLine);
        } else {
            showFirstLine(firstLine, secondLine);
        }
    }

    /**
     * Sets the status icon depending on the call log entry type
     * @param entry the call log entry
     */
    protected void setStatusIcon(ImageView imgStatus, CallLogEntry entry, boolean isMissed){
        // Checks run in order: missed before deleted, deleted before incoming. A missed entry must
        // be an ICallLogItem or the cast throws. An entry matching no branch keeps the reused
        // view's previous icon.
        if(entry.isMissed()){
            ICallLogItem item = (ICallLogItem) entry;
            switch(item.getCallType()){
                case IM:
                    if(isMissed){
                        imgStatus.setImageResource(R.drawable.missed_im_selector);
                    }else{
                        imgStatus.setImageResource(R.drawable.im_selector);
                    }
                    break;
                // Conference entries get the same icon whatever the value of isMissed.
                case ACSCONF:
                    imgStatus.setImageResource(R.drawable.conf_call_selector);
                    break;
                default:
                    if(isMissed){
                        imgStatus.setImageResource(R.drawable.missed_call_selector);
                    }else{
                        imgStatus.setImageResource(R.drawable.ic_make_call_selector);
                    }
            }
        } else if (entry.isDeferredMessage()) {
            if (isMissed) {
                imgStatus.setImageResource(R.drawable.missed_im_selector);
            } else {
                imgStatus.setImageResource(R.drawable.im_selector);
            }
        } else if (entry.isIncoming()) {
            if (isMissed) {
                imgStatus.setImageResource(R.drawable.unread_voicemail_selector);
            } else {
                imgStatus.setImageResource(R.drawable.play_voicemail_selector);
            }
        }
    }

    /**
     * Applies the row background
     * @param holder the associated view-holder for this adapter
     */
    protected abstract void applyBackground(EventItemViewHolder holder);

    /**
     * Binds the date time
     * @param holder the associated view-holder for this adapter
     * @param date the date to be displayed
     */
    protected void bindDate(EventItemViewHolder holder, Date date) {
        TextView dateTimeView = holder.getDateView();
        // Layouts without a date view skip date binding, including its text color.
        if (dateTimeView == null) {
            return;
        }
        dateTimeView.setText(DateUtil.formatDateOrTime(date));
        applyTextColor(dateTimeView);
    }

    /**
     * Changes the text color
     * @param textView
     */
    protected abstract void applyTextColor(TextView textView);

    /**
     * Bind the favorite and the local buton
     * @param holder the view-holder for this view
     * @param contact the contact object came from {@link IContact} interface
     */
    protected void setFavoriteAndLocalIcons(EventItemViewHolder holder, IContact contact, boolean fShow, boolean white) {
        // Either icon view may be absent and is then skipped. The contact must be non-null
        // whenever a view exists. white selects the white drawable variant.
        ImageView imgBtnFav = holder.getFavoriteView();
        ImageView imgBntLoc = holder.getLocalContactView();
        if(imgBtnFav != null)
        {
            if(contact.isFavorite() && fShow)
            {
                if (white) {
                    imgBtnFav.setImageResource(R.drawable.fav_on_white);
                }
                else {
                    imgBtnFav.setImageResource(R.drawable.fav_on_selector);
                }

                imgBtnFav.setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift.
                imgBtnFav.setVisibility(View.INVISIBLE);
            }
        }
        if(imgBntLoc != null)
        {
            if(contact.isNative() && fShow)
            {
                if (white) {
                    imgBntLoc.setImageResource(R.drawable.local_on_white);
                }
                else {
                    imgBntLoc.setImageResource(R.drawable.local_on_selector);
                }

                imgBntLoc.setVisibility(View.VISIBLE);
            }
            else
            {
                imgBntLoc.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds the contact name depending on the entry type (session, call log ...)
     * @param holder
     */
    protected abstract void bindTitles(EventItemViewHolder holder);

   /**
    * Logic to bind call log names
    *
    * The first line shows the display name, or the messaging title for the current user.
    * In case the first line is empty, the subject is set in it.
    *
    * In the second line, depending on the condition:
    *   <ul>
    *   <li> assistant info                  -> Answered by [assistant]                  </li>
    *   <li> note                            -> [note]                                   </li>
    *   <li> anonymous                       -> Anonymous                                </li>
    *   <li> held:answered                   -> Forwarded to [party] 	                 </li>
    *   <li> held:not answered               -> Destined to [party] 	                 </li>
    *   <li> not held:emergency              -> Not Answered by [party]                  </li>
    *   <li> not held:otherwise              -> Answered by [party] 	                 </li>
    *   </ul>
    *
    * @param item the CallLogItem
    * @param firstLine the first line in the list item
    * @param secondLine the second line in the list item
    */
    protected void bindCallLogTexts(ICallLogItem item, TextView firstLine, TextView secondLine){

        if(isCurrentUser(item)) {
            firstLine.setText(context.getString(R.string.messaging_dialog_title));
        }
        else {

            // An empty fallback leaves an unnamed item's first line blank, and later branches test
            // for that.
            String displayName = getDisplayName(item, "");

            // With assistant info, an anonymous item shows the anonymous label and a blank name
            // falls back to the subject.
            if(item.getAssistantInfo() != null) {
                if (item.isAnonymous()) {
                    displayName = context.getString(R.string.anonymous);
                } else {
                    if (StringUtils.isBlank(displayName)) {
                        displayName = item.getPhoneNumber();
                    }
                }
            }

            firstLine.setText(displayName);
        }

        // Bind names
        if(item.getAssistantInfo() != null){
            //Answered by [Assistant Name]
            secondLine.setText(context.getString(R.string.answered_by) + " " + item.getAssistantInfo().getDisplayName());
        }
        else if(item.getNote() != null){
            //Display note when available
            secondLine.setText(item.getNote());
        }
        else if(item.isAnonymous()) {
            // Clearing the first line makes updateLineStyle switch to one-line mode, with the
            // anonymous label as the title.
            firstLine.setText("");
            secondLine.setText(context.getString(R.string.anonymous));
        }
        else if(item.getParty() != null) {
            String name = item.getParty().getContact().getFullName(item.getParty().getPhoneNumber());
            if(StringUtils.isNullOrEmpty(name)) {
                name = context.getString(R.string.unknown_name);
            }
            // The subject only fills the first line if nothing above put text there.
            if(firstLine.getText().length() == 0){
                setNameOrUnknown(item, firstLine);
            }
            if(item.isHeld()){
                if (item.isAnswered()) {
                    //Held and forwarded
                    secondLine.setText(context.getString(R.string.forwarded_to)+" "+name);
                } else {
                    //Held and not answered
                    secondLine.setText(context.getString(R.string.destined_to)+" "+name);
                }
            }
            else {
                if (item.isMissedCall()) {
                    //Not answered
                    secondLine.setText(context.getString(R.string.not_answered_by)+" "+name);
                } else {
                    //Answered by [Username]
                    secondLine.setText(context.getString(R.string.answered_by)+" "+name);
                }
            }
        }
        else{
            // Without a party, the subject or unknown-name string goes to the second line and the
            // first line keeps its text.
            setNameOrUnknown(item, secondLine);
        }

        //Set the line style, if there is text, first line is meaningful as well
        updateLineStyle(firstLine, secondLine);
    }

    /**
     * Logic to bind outgoing call log
     * @param item the CallLogItem
     * @param firstLine the first line in the list item
     * @param secondLine the second line in the list item
     */
    protected void bindOutgoingTexts(ICallLogItem item, TextView firstLine, TextView secondLine){
        // Requires at least one party, since get(0) on an empty list throws. The first party is
        // shown as the called one and getParty() as the one who answered.
        ICallLogParty initialParty = item.getParties().get(0);
        ICallLogParty currentParty = item.getParty();

        // Both branches put the initial party on the first line; only the second line's prefix
        // differs.
        if(item.isOutgoing()){
            LoggerHolder.getLogger().debug(LOG_TAG, "OutgoingCall");

            // Display who answered the call
            String answerBy = context.getString(R.string.answered_by)+" "+getPartyName(currentParty);

            firstLine.setText(getPartyName(initialParty));
            secondLine.setText(answerBy);
        }
        else{
            firstLine.setText(getPartyName(initialParty));

            if(item.isAnswered()){
                  LoggerHolder.getLogger().debug(LOG_TAG, "User is the initial Called Party");
                  //Display who answered the call
                  secondLine.setText(context.getString(R.string.answered_by)+" "+getPartyName(currentParty));
            }
            else{
                  LoggerHolder.getLogger().debug(LOG_TAG, "User is NOT the initial Called Party");
                  secondLine.setText(context.getString(R.string.destined_to)+" "+getPartyName(currentParty));
            }
        }

        //Set the line style, if there is text, first line is meaningful as well
        updateLineStyle(firstLine, secondLine);

    }

    /**
     * Displays a badge over the avatar image
     * @param value the value to be displayed
     */
    protected void setCountBadge(EventItemViewHolder holder, int value) {
        // The badge view must exist here, unlike in hideCountBadge, which tolerates null.
        TextView numberView = holder.getMissedNumberView();
        numberView.setVisibility(View.VISIBLE);
        numberView.setText(String.valueOf(value));
    }

    /**
     * Hides the missed event bubble and shows normal content
     * @param holder the view-holder for this list item
     */
    protected void hideCountBadge(EventItemViewHolder holder) {
        View badgeView = holder.getMissedNumberView();
        if (badgeView != null) {
            badgeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the contact avatar
     * @param holder
     * @param contact the associated contact, could be a dummy one
     */
    protected void setAvatarContact(EventItemViewHolder holder, IContact contact){
        holder.getAvatarView().setContact(contact);
    }

    /**
     * Apply the proper text color, based on the missed status
     * and the first line visibility (some rows has 2 lines, first line high lights)
     * @param firstLine
     * @param secondLine
     * @param isMissed
     */
    protected void applyTextColors(TextView firstLine, TextView secondLine, boolean isMissed){
        // Missed rows get red on the title line. In one-line mode the second line is the title, so
        // it gets the red.
        if(isMissed) {
            if(hasText(firstLine)) {
                firstLine.setTextColor(context.getResources().getColorStateList(R.color.red_text_selector));
                secondLine.setTextColor(context.getResources().getColorStateList(R.color.second_line_text_selector));
            }
            else {
                secondLine.setTextColor(context.getResources().getColorStateList(R.color.red_text_selector));
            }
        } else {
            if(hasText(firstLine)) {
                firstLine.setTextColor(context.getResources().getColorStateList(R.color.read_text_selector));
                secondLine.setTextColor(context.getResources().getColorStateList(R.color.second_line_text_selector));
            } else {
                secondLine.setTextColor(context.getResources().getColorStateList(R.color.read_text_selector));
            }
        }
    }

    /**
     * Add a call timer for a session
     * @param holder
     * @param session
     */
    protected synchronized void addDurationTimer(EventItemViewHolder holder, ReadOnlyCallSession session) {
        // The new timer starts from the session's current duration. Any timer already stored for
        // the same id is stopped, so each session has only one tick chain posted.
        CallDurationTimer timer = new CallDurationTimer(holder, session.getDurationSeconds());
        timer.start();
        if(items.containsKey(session.getSessionId())) {
            items.get(session.getSessionId()).stop();
            items.remove(session.getSessionId());
        }
        items.put(session.getSessionId(), timer);
    }

    /**
     * Timer class thet measures ongoing call time
     */
    protected final class CallDurationTimer {

        /**
         * Counts up from the initial seconds, one tick per second on the adapter's handler, for as
         * long as the holder stays selected.
         */
        private EventItemViewHolder holder;
        private int seconds = 0;
        private boolean timerRunning = false;

        protected CallDurationTimer(EventItemViewHolder holder, int seconds) {
            this.holder = holder;
            this.seconds = seconds;
        }

        // increments time in log rows, to show call duration
        private Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Once the holder is not selected, ticking stops and the last shown value stays.
                if(holder.isSelected()) {
                    seconds++;
                    holder.getDateView().setText(DateUtil.formatDuration(seconds));

                    // Reposting adds handler delay on each tick, so over a long call the count can
                    // fall behind wall-clock time.
                    handler.postDelayed(this, 1000);
                } else {
                    stop();
                }
            }
        };

        protected void start() {
            // The initial value shows at once; the first increment comes one second later.
            applyTextColor(holder.getDateView());
            holder.getDateView().setText(DateUtil.formatDuration(seconds));
            // Guards against posting a second tick chain when start is called twice.
            if(!timerRunning) {
                handler.postDelayed(tickRunnable, 1000);
                timerRunning=true;
            }
        }

        protected void stop() {
            if(timerRunning) {
                handler.removeCallbacks(tickRunnable);
                timerRunning = false;
            }
        }
    }
}
