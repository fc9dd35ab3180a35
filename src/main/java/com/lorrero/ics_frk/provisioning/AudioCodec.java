/*
 * Serializable bean for one audio codec's settings, all held as strings with plain getters and
 * setters.
 */
package com.lorrero.ics_frk.provisioning;

import java.io.Serializable;

public class AudioCodec implements Serializable{
	
	private static final long serialVersionUID = -8418145900114708687L;
	
	private String m_bitRate;	
	private String m_framing;
	/**
	 * Enabled starts as "0" and payload type as an empty string, while bit rate, framing and name
	 * start null until set.
	 */
	private String m_isEnabled = "0";
	private String m_name;
	private String m_payloadType = "";
	
	/**
     * @return bit rate
     */
    public String getBitRate() {
        return m_bitRate;
    }

    /**
     * @return frameing
     */
    public String getFraming() {
        return m_framing;
    }
    
    /**
     * @return enabled
     */
    public String getEnabled() {
        return m_isEnabled;
    }

    /**
     * @return payload Type
     */
    public String getPayloadType() {
        return m_payloadType;
    }

    public void setBitRate(String bitrate) {
        m_bitRate = bitrate;
    }

    public String getName() {
		return m_name;
	}

	public void setFraming(String framing) {
        m_framing = framing;
    }
    
    public void setEnabled(String enabled) {
        m_isEnabled = enabled;
    }

    public void setName(String name) {
        m_name = name;
    }
    
    public void setPayloadType(String payLoadtype) {
        m_payloadType = payLoadtype;
    }

}
