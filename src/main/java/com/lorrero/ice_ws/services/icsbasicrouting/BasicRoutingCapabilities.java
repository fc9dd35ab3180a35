package com.lorrero.ice_ws.services.icsbasicrouting;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

import org.w3c.dom.Element;

/**
 *    Holds information about the capabilities of a specified user. The capabilities are a list of Boolean values which are true
 *    if the capability is usable and false if it is not. The class BasicRoutingCapabilities is used in the getCapabilitiesResponse
 *    in the capabilities field.
 *    This class is a mapping of a complex WSDL type.
 */ 
public class BasicRoutingCapabilities extends XmlSerializable {
    /**
     * Indicates if basic routing supports immediate forwarding.
     */
    private Boolean immediateForward;

    /**
     * Indicates if basic routing can forward on busy.
     */
    private Boolean forwardOnBusy;

    /**
     * Indicates if basic routing supports forwarding the user if there is no answer.
     */
    private Boolean forwardOnNoAnswer;

    /**
     * Indicates if basic routing supports forwarding the user on busy or if there is no answer.
     */
    private Boolean forwardOnBusyOrNoAnswer;

    /**
     * Indicates if basic routing supports canceling forwarding of the user.
     */
    private Boolean cancelForward;

    /**
     * Indicates if basic routing supports forwarding the user to voice mail.
     */
    private Boolean forwardToVoicemail;

    /**
     * Indicates if basic routing supports the overflow of the user on busy.
     */
    private Boolean overflowOnBusy;

    /**
     * Indicates if basic routing supports the overflow of the user if there is no answer.
     */
    private Boolean overflowOnNoAnswer;

    /**
     * Indicates if basic routing supports the overflow of the user on busy or if there is no answer.
     */
    private Boolean overflowOnBusyOrNoAnswer;

    /**
     * Indicates if basic routing supports canceling overflow of the user.
     */
    private Boolean cancelOverflow;

    /**
     * Indicates if basic routing supports setting the user as not to be disturbed.
     */
    private Boolean doNotDisturb;

    /**
     * Reads the corresponding element and creates a new instance of this class(i.e., deserialize it)
     */
    public static BasicRoutingCapabilities fromElement(Element e) throws Exception {
        // A null element returns null instead of a capabilities object with every flag null.
        if(e == null)
            return null;

        BasicRoutingCapabilities clazz = new BasicRoutingCapabilities();
        clazz.readFields(e);
        return clazz;
    }

    /**
     * Creates the XML representation of this object.
     */
    @Override
    public void serialize(Element e) {
        // Each field is unboxed, so all eleven must be non-null before this runs. A freshly
        // constructed instance, or one where a setter stored null, throws NullPointerException at
        // the first null flag. Every flag is always written, in this fixed order, unlike
        // BasicRoutingState, which skips null values.
        DomHelper.appendText(e, "immediateForward", immediateForward ? "true" : "false", false);
        DomHelper.appendText(e, "forwardOnBusy", forwardOnBusy ? "true" : "false", false);
        DomHelper.appendText(e, "forwardOnNoAnswer", forwardOnNoAnswer ? "true" : "false", false);
        DomHelper.appendText(e, "forwardOnBusyOrNoAnswer", forwardOnBusyOrNoAnswer ? "true" : "false", false);
        DomHelper.appendText(e, "cancelForward", cancelForward ? "true" : "false", false);
        DomHelper.appendText(e, "forwardToVoicemail", forwardToVoicemail ? "true" : "false", false);
        DomHelper.appendText(e, "overflowOnBusy", overflowOnBusy ? "true" : "false", false);
        DomHelper.appendText(e, "overflowOnNoAnswer", overflowOnNoAnswer ? "true" : "false", false);
        DomHelper.appendText(e, "overflowOnBusyOrNoAnswer", overflowOnBusyOrNoAnswer ? "true" : "false", false);
        DomHelper.appendText(e, "cancelOverflow", cancelOverflow ? "true" : "false", false);
        DomHelper.appendText(e, "doNotDisturb", doNotDisturb ? "true" : "false", false);
    }

    /**
     * Wrap this object in an element (with root as parent element)
     */
    @Override
    public Element toElement(Element root) {
        // Only root's owner document is used; the element is not appended to root.
        Element e = root.getOwnerDocument().createElement("BasicRoutingCapabilities");
        serialize(e);
        return e;
    }

    /*
     * Getters
     */

    public Boolean getCancelForward() {
        // The getters return the boxed value, which is null until readFields or a setter assigns
        // it; unboxing a null result throws NullPointerException.
        return cancelForward;
    }

    public Boolean getCancelOverflow() {
        return cancelOverflow;
    }

    public Boolean getDoNotDisturb() {
        return doNotDisturb;
    }

    public Boolean getForwardOnBusy() {
        return forwardOnBusy;
    }

    public Boolean getForwardOnBusyOrNoAnswer() {
        return forwardOnBusyOrNoAnswer;
    }

    public Boolean getForwardOnNoAnswer() {
        return forwardOnNoAnswer;
    }

    public Boolean getForwardToVoicemail() {
        return forwardToVoicemail;
    }

    public Boolean getImmediateForward() {
        return immediateForward;
    }

    public Boolean getOverflowOnBusy() {
        return overflowOnBusy;
    }

    public Boolean getOverflowOnBusyOrNoAnswer() {
        return overflowOnBusyOrNoAnswer;
    }

    public Boolean getOverflowOnNoAnswer() {
        return overflowOnNoAnswer;
    }

    /*
     * Setters
     */

    protected void readFields(Element e) throws Exception {
        // Element names here must match the names written in serialize(Element); renaming one side alone
        // breaks the round trip.
        setImmediateForward(DomHelper.readBoolean(e, "immediateForward", false));

        setForwardOnBusy(DomHelper.readBoolean(e, "forwardOnBusy", false));

        setForwardOnNoAnswer(DomHelper.readBoolean(e, "forwardOnNoAnswer", false));

        setForwardOnBusyOrNoAnswer(DomHelper.readBoolean(e, "forwardOnBusyOrNoAnswer", false));

        setCancelForward(DomHelper.readBoolean(e, "cancelForward", false));

        setForwardToVoicemail(DomHelper.readBoolean(e, "forwardToVoicemail", false));

        setOverflowOnBusy(DomHelper.readBoolean(e, "overflowOnBusy", false));

        setOverflowOnNoAnswer(DomHelper.readBoolean(e, "overflowOnNoAnswer", false));

        setOverflowOnBusyOrNoAnswer(DomHelper.readBoolean(e, "overflowOnBusyOrNoAnswer", false));

        setCancelOverflow(DomHelper.readBoolean(e, "cancelOverflow", false));

        setDoNotDisturb(DomHelper.readBoolean(e, "doNotDisturb", false));
    }


    /**
     * The setters accept null, but serialize(Element) cannot serialize a null flag.
     */
    public void setCancelForward(Boolean cancelForward) {
        this.cancelForward = cancelForward;
    }

    public void setCancelOverflow(Boolean cancelOverflow) {
        this.cancelOverflow = cancelOverflow;
    }

    public void setDoNotDisturb(Boolean doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public void setForwardOnBusy(Boolean forwardOnBusy) {
        this.forwardOnBusy = forwardOnBusy;
    }

    public void setForwardOnBusyOrNoAnswer(Boolean forwardOnBusyOrNoAnswer) {
        this.forwardOnBusyOrNoAnswer = forwardOnBusyOrNoAnswer;
    }

    public void setForwardOnNoAnswer(Boolean forwardOnNoAnswer) {
        this.forwardOnNoAnswer = forwardOnNoAnswer;
    }

    public void setForwardToVoicemail(Boolean forwardToVoicemail) {
        this.forwardToVoicemail = forwardToVoicemail;
    }

    public void setImmediateForward(Boolean immediateForward) {
        this.immediateForward = immediateForward;
    }

    public void setOverflowOnBusy(Boolean overflowOnBusy) {
        this.overflowOnBusy = overflowOnBusy;
    }

    public void setOverflowOnBusyOrNoAnswer(Boolean overflowOnBusyOrNoAnswer) {
        this.overflowOnBusyOrNoAnswer = overflowOnBusyOrNoAnswer;
    }

    public void setOverflowOnNoAnswer(Boolean overflowOnNoAnswer) {
        this.overflowOnNoAnswer = overflowOnNoAnswer;
    }

}
