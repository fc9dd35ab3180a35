package com.lorrero.ics_frk.infrastructure;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactFactory;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.list.DataChangeListener;
import com.lorrero.ics_frk.list.ItemList;
import com.lorrero.ics_frk.proxy.communicationlog.CallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogGroup;
import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;
import com.lorrero.ics_frk.proxy.communicationlog.ICallLogItem;
import com.lorrero.ics_frk.proxy.instantmessaging.IDeferredMsgItem;
import com.lorrero.ics_frk.proxy.instantmessaging.ImService;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.ics_frk.proxy.messaging.MessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Merges call logs, deferred IM items and messages into groups. primaryLogs holds every group.
 * secondaryLogs holds the groups with at least one unread item. Both are rebuilt together.
 */
public class CallLogGrouper implements CallLogGrouping {
    private Timer refreshTimer;
    private ArrayItemList<ICallLogGroup> primaryLogs = new ArrayItemList();
    private ArrayItemList<ICallLogGroup> secondaryLogs = new ArrayItemList();
    private CommunicationLogService callLogManager;
    private ImService imManager;
    private MessageService messagingManager;

    public CallLogGrouper(CommunicationLogService callLogManager, ImService imManager, MessageService messagingManager) {
        this.callLogManager = callLogManager;
        this.imManager = imManager;
        this.messagingManager = messagingManager;
        // One listener serves all three sources, so a change in any of them schedules a full
        // regroup.
        DataChangeListener dataChangeListener = new DataChangeListener() {
            @Override
            public void dataChanged() {
                CallLogGrouper.this.scheduleRegroup();
            }
        };
        callLogManager.getCallLogItems().addListener(dataChangeListener);
        imManager.getDeferredMessages().addListener(dataChangeListener);
        this.messagingManager.getList().addListener(dataChangeListener);
    }

    /**
     * Field-by-field match. Two contacts for one person that differ in any field, such as a
     * missing email, land in separate groups.
     */
    private static boolean isSameContact(IContact contact1, IContact contact2) {
        return (Objects.equals(Integer.valueOf(contact1.getLocalContactId()), Integer.valueOf(contact2.getLocalContactId()))) && Objects.equals(contact1.getPhoneNumbers(), contact2.getPhoneNumbers()) && Objects.equals(contact1.getFirstName(), contact2.getFirstName()) && Objects.equals(contact1.getLastName(), contact2.getLastName()) && Objects.equals(contact1.getEmail(), contact2.getEmail()) && Objects.equals(contact1.getImAddress(), contact2.getImAddress()) && Objects.equals(contact1.getCompanyName(), contact2.getCompanyName()) && Objects.equals(contact1.getJobTitle(), contact2.getJobTitle()) && Objects.equals(contact1.getCountry(), contact2.getCountry()) && Objects.equals(contact1.getLocationTown(), contact2.getLocationTown()) && Objects.equals(contact1.getPhotoPrivateUrl(), contact2.getPhotoPrivateUrl()) && Objects.equals(contact1.getPhotoPublicUrl(), contact2.getPhotoPublicUrl()) && Objects.equals(contact1.getNickName(), contact2.getNickName()) && (Objects.equals(Integer.valueOf(contact1.getLocalContactId()), Integer.valueOf(contact2.getLocalContactId()))) && Objects.equals(Boolean.valueOf(contact1.isFavorite()), Boolean.valueOf(contact2.isFavorite())) && Objects.equals(Boolean.valueOf(contact1.isXmppType()), Boolean.valueOf(contact2.isXmppType()));
    }

    /**
     * Anonymous, recorded and contactless calls never merge. Each one gets its own group with no
     * contact set.
     */
    private void addCallItem(ICallLogItem icallLogItem, ArrayList<ICallLogGroup> primaryTempList, ArrayList<ICallLogGroup> unreadTempList) {
        if (isDirectCall(icallLogItem)) {
            ICallLogGroup group = new CallLogGroup();
            group.getItems().addItem(icallLogItem);
            primaryTempList.add(group);
            if (icallLogItem.isUnread()) {
                unreadTempList.add(group);
            }
        } else {
            addContactItem(icallLogItem, primaryTempList, unreadTempList);
        }
    }

    private boolean isDirectCall(ICallLogItem icallLogItem) {
        return (icallLogItem.isAnonymous() || icallLogItem.isMultiParty() || icallLogItem.getContact() == ContactFactory.EMPTY_CONTACT);
    }

    /**
     * Messages without a contact get their own group. Contactless groups are skipped by findGroup,
     * so nothing joins them later.
     */
    private void addMessageItem(IMessageItem imessageItem, ArrayList<ICallLogGroup> primaryTempList, ArrayList<ICallLogGroup> unreadTempList) {
        if (imessageItem.getContact() == ContactFactory.EMPTY_CONTACT) {
            ICallLogGroup group = new CallLogGroup();
            group.getItems().addItem(imessageItem);
            primaryTempList.add(group);
            if (imessageItem.isUnread()) {
                unreadTempList.add(group);
            }
        } else {
            addContactItem(imessageItem, primaryTempList, unreadTempList);
        }
    }

    private void addCallItems(List<ICallLogItem> icallLogItems, ArrayList<ICallLogGroup> primaryTempList, ArrayList<ICallLogGroup> unreadTempList) {
        for (ICallLogItem icallLogItem : icallLogItems) {
            addCallItem(icallLogItem, primaryTempList, unreadTempList);
        }
    }

    /**
     * Deferred IM items always go to contact grouping, with no empty-contact check.
     */
    private void addDeferredItems(List<IDeferredMsgItem> deferredMsgItems, ArrayList<ICallLogGroup> primaryTempList, ArrayList<ICallLogGroup> unreadTempList) {
        for (IDeferredMsgItem imsgItem : deferredMsgItems) {
            addContactItem(imsgItem, primaryTempList, unreadTempList);
        }
    }

    private void addMessageItems(List<IMessageItem> messageItems, ArrayList<ICallLogGroup> primaryTempList, ArrayList<ICallLogGroup> unreadTempList) {
        for (IMessageItem imessageItem : messageItems) {
            addMessageItem(imessageItem, primaryTempList, unreadTempList);
        }
    }

    /**
     * Joins the first group with a matching contact, or starts one. A group enters the unread list
     * at most once, however many unread items it holds.
     */
    private void addContactItem(CallLogEntry logItem, ArrayList<ICallLogGroup> primaryTempList, ArrayList<ICallLogGroup> unreadTempList) {
        CallLogGroup group = findGroup(primaryTempList, logItem.getContact());
        if (group != null) {
            group.getItems().addItem(logItem);
        } else {
            group = new CallLogGroup();
            group.getItems().addItem(logItem);
            group.setContact(logItem.getContact());
            primaryTempList.add(group);
        }
        if (logItem.isUnread()) {
            if(!unreadTempList.contains(group)){
                unreadTempList.add(group);
            }
        }
    }

    private CallLogGroup findGroup(ArrayList<ICallLogGroup> primaryTempList, IContact contact) {
        for (ICallLogGroup group2 : primaryTempList) {
            // The cast holds because every group built in this class is a CallLogGroup.
            CallLogGroup group = (CallLogGroup) group2;
            if (group.getContact() != null && isSameContact(group.getContact(), contact)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Builds both lists in temporaries and swaps them in only after sorting. Unread groups are the
     * same objects as the primary ones, so their items are shared.
     */
    private void regroup() {
        ArrayList<ICallLogGroup> primaryTempList = new ArrayList();
        ArrayList<ICallLogGroup> unreadTempList = new ArrayList();
        ItemList callLogItems = this.callLogManager.getCallLogItems();
        ItemList immsgItems = this.imManager.getDeferredMessages();
        ItemList messageItems = this.messagingManager.getList();
        addCallItems(callLogItems.getItems(), primaryTempList, unreadTempList);
        addDeferredItems(immsgItems.getItems(), primaryTempList, unreadTempList);
        addMessageItems(messageItems.getItems(), primaryTempList, unreadTempList);
        sortLogs(primaryTempList);
        sortLogs(unreadTempList);
        this.primaryLogs.setItems(primaryTempList);
        this.secondaryLogs.setItems(unreadTempList);
    }

    /**
     * Sorts each group's items before the groups themselves, both in reverse natural order.
     */
    private void sortLogs(ArrayList<ICallLogGroup> callLogGroup2List) {
        for (ICallLogGroup group : callLogGroup2List)
            Collections.sort(group.getItems().getAllItems(), Collections.reverseOrder());
        Collections.sort(callLogGroup2List, Collections.reverseOrder());
    }

    // Debounces regrouping: each change restarts a 100 ms timer.
    private synchronized void scheduleRegroup() {
        // Cancelling the old Timer also ends its thread. Five changes within 100 ms therefore lead
        // to one regroup and leave one timer thread alive.
        Timer timer = this.refreshTimer;
        if (timer != null) timer.cancel();

        Timer timer1 = new Timer("RefreshCallLogGroupingTimer");
        this.refreshTimer = timer1;
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                CallLogGrouper.this.regroup();
            }
        }, 100L);
    }

    @Override
    public ArrayItemList<ICallLogGroup> getSecondaryLogs() {
        return this.secondaryLogs;
    }

    @Override
    public ArrayItemList<ICallLogGroup> getPrimaryLogs() {
        return this.primaryLogs;
    }

    @Override
    public void refreshGrouping() {
        // Below application data version 8.1, deferred messages are not refreshed.
        if (MyIcContext.getConfiguration().getApplicationData().getServerVersion() < 8.1F) {
            return;
        }
        this.imManager.getDeferredMessages().notifyChanged();
    }

    @Override
    public synchronized ItemList<CallLogEntry> getLogsFor(IContact contact) {
        for (ICallLogGroup group2 : this.primaryLogs.getItems()){
            if (group2 instanceof CallLogGroup) {
                CallLogGroup group = (CallLogGroup) group2;
                if (group.getContact() == contact) {
                    return group.getItems();
                }
            }
        }
        return new ArrayItemList();
    }

    @Override
    public void refreshRecents() {
        this.callLogManager.getCallLogItems().notifyChanged();
    }

}
