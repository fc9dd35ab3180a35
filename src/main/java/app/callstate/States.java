package app.callstate;

import com.lorrero.myicm.phone.PhoneStateAdapter;

/**
 * The states of the phone state machine, one instance each. The machine compares states by
 * identity (a state timer fires only while its state is current), so these instances are the only
 * ones used. Names that stand for the same step of a call share one instance.
 */
public final class States {
    /** Idle: no call. */
    public static final PhoneStateAdapter Init = new Init();
    /** A make call is in progress, no call before it. */
    public static final PhoneStateAdapter InitMakeCall = new InitMakeCall();
    /** A make call is in progress while in conversation. */
    public static final PhoneStateAdapter InitSecondMakeCall = new InitSecondMakeCall();
    /** A business call rings in on the server, the device does not ring yet. */
    public static final PhoneStateAdapter RingingIncomingEvs = new RingingIncomingEvs();
    /** A second business call rings in on the server. */
    public static final PhoneStateAdapter IncomingRing = new DoubleRingingIncomingEvsState();
    /** Two business calls ring in and the device rings. */
    public static final PhoneStateAdapter SecondHeld = new DoubleIncomingRingState();
    /** The device rings with no server event yet; waiting for the server's. */
    public static final PhoneStateAdapter IncomingRingEvs = new WaitEvsInitActiveState();
    /** The device rings for a business call (incoming, or the server calling back a make call). */
    public static final PhoneStateAdapter MakeCallRinging = new CallbackState();
    /** The device went off hook; waiting for the server to report the call active. */
    public static final PhoneStateAdapter Ringing = new WaitEvsConversActiveState();
    /** The server reports the call active; waiting for the device to go off hook. */
    public static final PhoneStateAdapter OutgoingActive = new WaitGsmConversActiveState();
    /** The device went off hook during a make call; waiting for the server's outgoing ringing. */
    public static final PhoneStateAdapter OffHook = new WaitEvsOutgoingRingingState();
    /** The server reports the outgoing call ringing; waiting for the device to go off hook. */
    public static final PhoneStateAdapter Unknown = new WaitGsmOutgoingRingingState();
    /** The device is off hook and the called party rings. */
    public static final PhoneStateAdapter OutgoingRinging = new RingingOutgoingEvs();
    /** One business call in conversation. */
    public static final PhoneStateAdapter Conversation = new SimpleConversState();
    /** The second incoming call is taken: back to one conversation. */
    public static final PhoneStateAdapter SecondIncomingRing = Conversation;
    /** The device is in a call the server does not report (yet). */
    public static final PhoneStateAdapter PrivateRelease = new SimpleDirectConversState();
    /** A second call rings out while in conversation. */
    public static final PhoneStateAdapter SecondOutgoingRing = new SecondOutgoingRingState();
    /** Two calls, one active and one held. */
    public static final PhoneStateAdapter Held = new DoubleConversState();
    /** The second incoming call is active on the server; waiting for the device to go off hook. */
    public static final PhoneStateAdapter Other = new WaitGsmSecondIncomingActiveState();
    /** The device took the second incoming call; waiting for the server to report it active. */
    public static final PhoneStateAdapter Handover = new WaitSecondIncomingActiveState();
    /** The call was released on the server; waiting for the device to hang up. */
    public static final PhoneStateAdapter Dialing = new WaitIdleState();
    /** A private call on the device's own line. */
    public static final PhoneStateAdapter PrivateCall = new PrivateCall();
    /** The user dials a private call on the device's own line. */
    public static final PhoneStateAdapter MakePrivateCall = PrivateCall;
    /** Handover of the conversation from VoIP to the cellular line. */
    public static final PhoneStateAdapter Timer = new HandoverState();
    /** The cellular line rings for the handover. */
    public static final PhoneStateAdapter HandoverRinging = new HandoverRinging();
    /** The conversation is being transferred to the desk phone. */
    public static final PhoneStateAdapter Ended = new TransferToDeskphoneState();

    private States() {
    }
}
