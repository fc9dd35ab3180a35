/*
 * Central point for obtaining actions: each method hands back an action typed by the interface its
 * caller configures it through. The caller then sets any parameters through that interface and
 * calls execute.
 */
package com.lorrero.ics_frk.internal.action;

public interface ActionFactory {

    /**
     * Parameterless types such as this one, GetCallLogAction and GetMessagesAction have no setters
     * and can be executed as soon as they are returned.
     */
    GetCurrentCallInfoAction createGetCurrentCallInfoAction();

    ITransferCall createTransferCall();

    /**
     * The implementation returns a start-record action here, so the method name alone does not
     * tell which action constant is sent; ActionFactoryImpl shows each mapping.
     */
    IParameterizedTask createParameterizedTask();

    IStopDirectorySearch createStopDirectorySearch();

    GetMessagesAction createGetMessages();

    IDeleteCurrentMessage createDeleteCurrentMessage();

    IForwardSettings createForwardSettings();

    /**
     * The implementation publishes null for an unset callee or deviceId and false for an unset
     * dialable flag.
     */
    MakeCallAction createMakeCall();

    ConferenceCallAction createConferenceCall();

    IDeviceIdentity createDeviceIdentity();

    GetCallLogAction createGetCallLog();

    SessionAction createSession();

    IDeleteAllCallbackRequests createDeleteAllCallbackRequests();

    IMediaAction createMedia();

    SessionBoundAction createSessionBound();

    ReconnectAction createReconnect();

    ICallLogItemSetter createCallLogItemSetter();

    ICallbackRequestSetter createCallbackRequestSetter();

    IOtherDeviceSetter createOtherDeviceSetter();

    ITransferConferenceCall createTransferConferenceCall();

    GetTelephonicStateAction createGetTelephonicState();

    InvokeCallbackAction createInvokeCallback();

    IUpdateEventSummary createUpdateEventSummary();

    IDeflectCallToVoiceMail createDeflectCallToVoiceMail();

    AcknowledgeAllCallLogItemAction createAcknowledgeAllCallLogItem();

    NextPageCallLogAction createNextPageCallLog();

    ITakeCall createTakeCall();

    ICallLogGroupSetter createCallLogGroupSetter();

    OverflowToVoiceMailAction createOverflowToVoiceMail();

    IDeleteAllReadVoiceMail createDeleteAllReadVoiceMail();

    DeflectCallAction createDeflectCall();

    HoldCallAction createHoldCall();

    CallLogItemAction createCallLogItem();

    IDirectorySearch createDirectorySearch();

    IVoiceMailSettings createVoiceMailSettings();

    BlindTransferAction createBlindTransfer();

    IContactSettings createContactSettings();

    IClearSecondCall createClearSecondCall();

    IParticipantSetter createParticipantSetter();

    IMessageSetter createMessageSetter();

    IDeleteMissedCallLogs createDeleteMissedCallLogs();

    IDeleteAllCallLogs createDeleteAllCallLogs();
}
