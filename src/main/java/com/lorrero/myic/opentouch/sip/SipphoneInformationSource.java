package com.lorrero.myic.opentouch.sip;

/**
 * <p>
 * Java class for sipphoneInformationSource.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="sipphoneInformationSource">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="sip"/>
 *     &lt;enumeration value="rtp"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
public enum SipphoneInformationSource
{
    SIP("sip"),
    RTP("rtp");
    protected String m_source;

    SipphoneInformationSource(String str)
    {
        m_source = str;
    }

    /**
     * Expects the constant name ("SIP" or "RTP") exactly. Any other value throws
     * IllegalArgumentException.
     */
    public static SipphoneInformationSource fromValue(String v)
    {
        return valueOf(v);
    }


    /**
     * Returns a statically constant instance of this class whose contents match the target string.
     *
     * @param target a string which is a valid value for a SourceValue
     * @return a SipphoneInformationSource illustrating the static value, or null if the string is not valid
     */
    public static SipphoneInformationSource valueOfBySource(final String target)
    {
        if (target == null)
        {
            return null;
        }

        for (SipphoneInformationSource element : SipphoneInformationSource.values())
        {
            // Case-insensitive match on the wire value. Null or unrecognized input returns null
            // instead of throwing.
            if (element.getWireValue().equalsIgnoreCase(target))
            {
                return element;
            }
        }

        return null;
    }

    @Override
    public String toString()
    {
        return m_source;
    }

    /**
     * Returns the constant name, not the wire value that toString gives.
     */
    public String value()
    {
        return name();
    }

    String getWireValue()
    {
        return m_source;
    }
}
