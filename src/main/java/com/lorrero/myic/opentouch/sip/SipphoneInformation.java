/*
 * Mutable result of SipphoneInformationParser. It holds the info element's source, the origin
 * element's value and state, the reason element's value and comment, and an optional certificate.
 * A field stays null when the XML lacks its element or attribute, or when the attribute text
 * matches none of the enum wire values, so readers must null-check the getters.
 */
package com.lorrero.myic.opentouch.sip;

public class SipphoneInformation
{
    private String comment;
    private SipphoneInformationOrigin origin;
    private SipphoneInformationReason reason;
    /**
     * Set from each certificate element parsed; a later certificate element replaces an earlier
     * one.
     */
    private SipCertificate sipCertificate;
    private SipphoneInformationSource source;
    private SipphoneInformationState state;

    /**
     * Default constructor
     */
    public SipphoneInformation()
    {
    }

    public String getComment()
    {
        return comment;
    }

    public SipphoneInformationOrigin getOrigin()
    {
        return origin;
    }

    public SipphoneInformationReason getReason()
    {
        return reason;
    }

    public SipCertificate getSipCertificate()
    {
        return sipCertificate;
    }

    public SipphoneInformationSource getSource()
    {
        return source;
    }

    public SipphoneInformationState getState()
    {
        return state;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public void setOrigin(SipphoneInformationOrigin origin)
    {
        this.origin = origin;
    }

    public void setReason(SipphoneInformationReason reason)
    {
        this.reason = reason;
    }

    public void setSipCertificate(SipCertificate sipCertificate)
    {
        this.sipCertificate = sipCertificate;
    }

    public void setSource(SipphoneInformationSource source)
    {
        this.source = source;
    }

    public void setState(SipphoneInformationState state)
    {
        this.state = state;
    }
}
