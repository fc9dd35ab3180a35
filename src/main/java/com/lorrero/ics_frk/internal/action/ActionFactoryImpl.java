/*
 * Builds each action by passing the one queue given at construction into a new instance, so every
 * call returns a separate object with its own settings. Where the returned class is shown, the
 * comments below name the Actions constant it publishes and its keys.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class ActionFactoryImpl implements ActionFactory {

    /**
     * The single queue handed to every action built here.
     */
    private IQueue queue;

    public ActionFactoryImpl(IQueue queue) {
        this.queue = queue;
    }

    @Override
    public GetCurrentCallInfoAction createGetCurrentCallInfoAction() {
        return new GetCurrentCallInfoActionImpl(queue);
    }

    @Override
    public ITransferCall createTransferCall() {
        return new TransferCallAction(queue);
    }

    /**
     * Returns the start-record action, which publishes START_RECORD_ACTION with a sessionId key.
     */
    @Override
    public IParameterizedTask createParameterizedTask() {
        return new StartRecordActionImpl(queue);
    }

    @Override
    public IStopDirectorySearch createStopDirectorySearch() {
        return new StopDirectorySearchAction(queue);
    }

    @Override
    public GetMessagesAction createGetMessages() {
        return new GetMessagesActionImpl(queue);
    }

    @Override
    public IDeleteCurrentMessage createDeleteCurrentMessage() {
        return new DeleteCurrentMessageAction(queue);
    }

    /**
     * Returns SetStateActionImpl, which publishes SET_STATE with a forward type under state and a
     * number under number.
     */
    @Override
    public IForwardSettings createForwardSettings() {
        return new SetStateActionImpl(queue);
    }

    @Override
    public MakeCallAction createMakeCall() {
        return new MakeCallActionImpl(queue);
    }

    /**
     * Publishes CONFERENCE_CALL with activeSessionId and onHoldSessionId.
     */
    @Override
    public ConferenceCallAction createConferenceCall() {
        return new ConferenceCallActionImpl(queue);
    }

    /**
     * Returns the restart-login action: setPhoneNumber fills the login key and setDeviceId fills
     * the password key of the RESTART_LOGIN event.
     */
    @Override
    public IDeviceIdentity createDeviceIdentity() {
        return new RestartLoginActionImpl(queue);
    }

    @Override
    public GetCallLogAction createGetCallLog() {
        return new GetCallLogActionImpl(queue);
    }

    @Override
    public SessionAction createSession() {
        return new GetCallbackRequestsAction(queue);
    }

    @Override
    public IDeleteAllCallbackRequests createDeleteAllCallbackRequests() {
        return new DeleteAllCallbackRequestsAction(queue);
    }

    /**
     * Returns StopRecordActionImpl, which publishes STOP_RECORD_ACTION with a sessionId.
     */
    @Override
    public IMediaAction createMedia() {
        return new StopRecordActionImpl(queue);
    }

    @Override
    public SessionBoundAction createSessionBound() {
        return new ClearCallAction(queue);
    }

    /**
     * Publishes RECONNECT with activeSessionId and onHoldSessionId, like the conference action.
     */
    @Override
    public ReconnectAction createReconnect() {
        return new ReconnectActionImpl(queue);
    }

    @Override
    public ICallLogItemSetter createCallLogItemSetter() {
        return new DeleteCallLogItemAction(queue);
    }

    @Override
    public ICallbackRequestSetter createCallbackRequestSetter() {
        return new DeleteCallbackRequestAction(queue);
    }

    @Override
    public IOtherDeviceSetter createOtherDeviceSetter() {
        return new SwitchDeviceAction(queue);
    }

    @Override
    public ITransferConferenceCall createTransferConferenceCall() {
        return new TransferConferenceCallAction(queue);
    }

    @Override
    public GetTelephonicStateAction createGetTelephonicState() {
        return new GetTelephonicStateActionImpl(queue);
    }

    @Override
    public InvokeCallbackAction createInvokeCallback() {
        return new InvokeCallbackActionImpl(queue);
    }

    @Override
    public IUpdateEventSummary createUpdateEventSummary() {
        return new UpdateEventSummaryAction(queue);
    }

    @Override
    public IDeflectCallToVoiceMail createDeflectCallToVoiceMail() {
        return new DeflectCallToVoiceMailAction(queue);
    }

    @Override
    public AcknowledgeAllCallLogItemAction createAcknowledgeAllCallLogItem() {
        // Publishes ACKNOWLEDGE_ALL_CALL_LOG_ITEM with no parameters.
        return new AcknowledgeAllCallLogItemActionImpl(queue);
    }

    @Override
    public NextPageCallLogAction createNextPageCallLog() {
        // Publishes NEXT_PAGE_CALLLOG_ACTION with no parameters.
        return new NextPageCallLogActionImpl(queue);
    }

    @Override
    public ITakeCall createTakeCall() {
        return new TakeCallAction(queue);
    }

    @Override
    public ICallLogGroupSetter createCallLogGroupSetter() {
        return new DeleteCallLogGroupAction(queue);
    }

    @Override
    public OverflowToVoiceMailAction createOverflowToVoiceMail() {
        return new OverflowToVoiceMailActionImpl(queue);
    }

    @Override
    public IDeleteAllReadVoiceMail createDeleteAllReadVoiceMail() {
        return new DeleteAllReadVoiceMailAction(queue);
    }

    /**
     * Publishes DEFLECT_CALL with sessionId and target.
     */
    @Override
    public DeflectCallAction createDeflectCall() {
        return new DeflectCallActionImpl(queue);
    }

    /**
     * Publishes HOLD_CALL with only a sessionId.
     */
    @Override
    public HoldCallAction createHoldCall() {
        return new HoldCallActionImpl(queue);
    }

    /**
     * Returns the acknowledge action, which publishes ACKNOWLEDGE_CALL_LOG_ITEM with itemToAck,
     * itemsToAck, both or neither.
     */
    @Override
    public CallLogItemAction createCallLogItem() {
        return new AcknowledgeCallLogItemActionImpl(queue);
    }

    /**
     * Returns RefreshEventSummaryActionImpl, which publishes
     * REFRESH_EVENTSUMMARY_AND_CALLROUTING_STATE with an empty map.
     */
    @Override
    public IDirectorySearch createDirectorySearch() {
        return new RefreshEventSummaryActionImpl(queue);
    }

    /**
     * Returns RetrieveActionImpl, which publishes RETRIEVE with a sessionId.
     */
    @Override
    public IVoiceMailSettings createVoiceMailSettings() {
        return new RetrieveActionImpl(queue);
    }

    /**
     * Publishes BLINDTRANSFER_CALL with sessionId and transferToPhoneNumber.
     */
    @Override
    public BlindTransferAction createBlindTransfer() {
        return new BlindTransferActionImpl(queue);
    }

    /**
     * Returns DirectorySearchActionImpl, which publishes DIRECTORY_SEARCH_ACTION with a filter
     * value, a contact and two boolean flags.
     */
    @Override
    public IContactSettings createContactSettings() {
        return new DirectorySearchActionImpl(queue);
    }

    @Override
    public IClearSecondCall createClearSecondCall() {
        return new ClearSecondCallAction(queue);
    }

    @Override
    public IParticipantSetter createParticipantSetter() {
        return new DropParticipantAction(queue);
    }

    @Override
    public IMessageSetter createMessageSetter() {
        return new DeleteMessageAction(queue);
    }

    @Override
    public IDeleteMissedCallLogs createDeleteMissedCallLogs() {
        return new DeleteMissedCallLogsAction(queue);
    }

    @Override
    public IDeleteAllCallLogs createDeleteAllCallLogs() {
        return new DeleteAllCallLogsAction(queue);
    }
}
