package com.lorrero.myic.opentouch.sip;

/**
 * <p>
 * Java class for sipphoneInformationOrigin.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="sipphoneInformationOrigin">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="stack"/>
 *     &lt;enumeration value="service"/>
 *     &lt;enumeration value="user"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
public enum SipphoneInformationOrigin
{

    STACK("stack"),
    SERVICE("service"),
    USER("user");
    protected String m_origin;

    SipphoneInformationOrigin(String str)
    {
        m_origin = str;
    }

    /**
     * Matches the constant name (e.g. "STACK") case-sensitively and throws
     * IllegalArgumentException if unknown. Use valueOfByOrigin for wire values.
     */
    public static SipphoneInformationOrigin fromValue(String v)
    {
        return valueOf(v);
    }


    /**
     * Returns a statically constant instance of this class whose contents match the target string.
     *
     * @param target a string which is a valid value for a OriginValue
     * @return a SipphoneInformationOrigin illustrating the static value, or null if the string is not valid
     */
    public static SipphoneInformationOrigin valueOfByOrigin(final String target)
    {
        if (target == null)
        {
            return null;
        }

        for (SipphoneInformationOrigin element : SipphoneInformationOrigin.values())
        {
            // Case-insensitive match on the wire value, e.g. "Stack" gives STACK.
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
        return m_origin;
    }

    /**
     * Returns the constant name, whereas toString returns the lowercase wire value.
     */
    public String value()
    {
        return name();
    }

    String getWireValue()
    {
        return m_origin;
    }
}
