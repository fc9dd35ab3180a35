package com.lorrero.myic.opentouch.sip;

/**
 * <p>
 * Java class for sipphoneInformationState.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="sipphoneInformationState">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="inserv"/>
 *     &lt;enumeration value="outserv"/>
 *     &lt;enumeration value="registerok"/>
 *     &lt;enumeration value="registernok"/>
 *     &lt;enumeration value="unregisterok"/>
 *     &lt;enumeration value="unregisternok"/>
 *     &lt;enumeration value="succeed"/>
 *     &lt;enumeration value="failed"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
public enum SipphoneInformationState
{

    INSERV("inserv"),
    OUTSERV("outserv"),
    REGISTEROK("registerok"),
    REGISTERNOK("registernok"),
    UNREGISTEROK("unregisterok"),
    UNREGISTERNOK("unregisternok"),
    SUCCEED("succeed"),
    FAILED("failed");

    protected String m_state;

    SipphoneInformationState(String str)
    {
        m_state = str;
    }

    /**
     * Exact match on the Java constant name (e.g. "REGISTEROK"). Unknown names throw
     * IllegalArgumentException. Parsing uses valueOfByState instead.
     */
    public static SipphoneInformationState fromValue(String v)
    {
        return valueOf(v);
    }


    /**
     * Returns a statically constant instance of this class whose contents match the target string.
     *
     * @param target a string which is a valid value for a StateValue
     * @return a SipphoneInformationState illustrating the static value, or null if the string is not valid
     */
    public static SipphoneInformationState valueOfByState(final String target)
    {
        if (target == null)
        {
            return null;
        }

        for (SipphoneInformationState element : SipphoneInformationState.values())
        {
            // Wire values are matched ignoring case, so "RegisterOk" gives REGISTEROK. A null or
            // unrecognized state yields null, which the parser stores as is.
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
        return m_state;
    }

    /**
     * Returns the constant name. toString returns the lowercase wire value, so the two differ for
     * every constant.
     */
    public String value()
    {
        return name();
    }

    String getWireValue()
    {
        return m_state;
    }

}
