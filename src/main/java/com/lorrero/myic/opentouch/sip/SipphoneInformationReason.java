package com.lorrero.myic.opentouch.sip;

/**
 * <p>
 * Java class for sipphoneInformationReason.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="sipphoneInformationReason">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="network"/>
 *     &lt;enumeration value="remotenetwork"/>
 *     &lt;enumeration value="networkquality"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
public enum SipphoneInformationReason
{
    NETWORK("network"),
    REMOTENETWORK("remotenetwork"),
    NETWORKQUALITY("networkquality");

    protected String m_reason;

    SipphoneInformationReason(String str)
    {
        m_reason = str;
    }

    /**
     * Matches the Java constant name (e.g. "NETWORK") exactly and throws IllegalArgumentException
     * for anything else, unlike valueOfByReason.
     */
    public static SipphoneInformationReason fromValue(String v)
    {
        return valueOf(v);
    }


    /**
     * Returns a statically constant instance of this class whose contents match the target string.
     *
     * @param target a string which is a valid value for a ReasonValue
     * @return a SipphoneInformationReason illustrating the static value, or null if the string is not valid
     */
    public static SipphoneInformationReason valueOfByReason(final String target)
    {
        if (target == null)
        {
            return null;
        }

        for (SipphoneInformationReason element : SipphoneInformationReason.values())
        {
            // Compares against the lowercase wire value ignoring case, so "NetworkQuality"
            // resolves to NETWORKQUALITY. Unknown or null input gives null.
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
        return m_reason;
    }

    /**
     * Returns the constant name. toString and the wire value give the lowercase form.
     */
    public String value()
    {
        return name();
    }

    String getWireValue()
    {
        return m_reason;
    }
}
