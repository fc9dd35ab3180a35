/*
 * Serializable holder for a certificate's begin date, expiry date, fingerprint and subject, all
 * kept as plain strings. SipphoneInformationParser fills it from a certificate element's
 * attributes, and each field stays null until its setter is called.
 */
package com.lorrero.myic.opentouch.sip;

import java.io.Serializable;

public class SipCertificate implements Serializable
{
	private static final long serialVersionUID = 8550702480233413171L;

	private String m_beginDate;
	private String m_expiryDate;
	private String m_fingerprint;
	private String m_subject;

	/**
	 * Default constructor
	 */
	public SipCertificate()
	{		
	}

	public String getBeginDate()
	{
		return m_beginDate;
	}
	
	public String getExpiryDate()
	{
		return m_expiryDate;
	}
	
	public String getFingerprint()
	{
		return m_fingerprint;
	}

	public String getSubject()
	{
		return m_subject;
	}

	public void setBeginDate(String m_beginDate)
	{
		this.m_beginDate = m_beginDate;
	}

	public void setExpiryDate(String m_expiryDate)
	{
		this.m_expiryDate = m_expiryDate;
	}

	public void setFingerprint(String m_fingerprint)
	{
		this.m_fingerprint = m_fingerprint;
	}

	public void setSubject(String m_subject)
	{
		this.m_subject = m_subject;
	}
}
