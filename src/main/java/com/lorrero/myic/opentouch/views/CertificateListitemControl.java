/*
 * Row view that inflates a certificate layout and shows one certificate's 1-based list number,
 * subject name and validity dates, taken from either a SIP certificate or an X.509 certificate.
 * Both constructors run initViews, which looks up every TextView, so either setCertificate
 * overload can be called on any constructed instance.
 */
package com.lorrero.myic.opentouch.views;

import android.content.Context;
import android.net.http.SslCertificate;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.sip.SipCertificate;
import com.lorrero.myic.util.DateUtil;

import java.security.cert.X509Certificate;
import java.sql.Date;

public class CertificateListitemControl extends TableLayout {

	public CertificateListitemControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CertificateListitemControl(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Inflates into this layout and caches the child views; the fields are declared at the end of
	 * the class.
	 */
	private void initViews(Context context) {
		View.inflate(context, R.layout.certificate_listitem_control, this);
		commonNameView = (TextView)findViewById(R.id.common_name);
		organizationView = (TextView)findViewById(R.id.organization);
		organizationUnitView = (TextView)findViewById(R.id.organization_unit);
		emitDateView = (TextView)findViewById(R.id.emit_date);
		expireDateView = (TextView)findViewById(R.id.expire_date);
		certificateIdView = (TextView)findViewById(R.id.certificate_id);
	}


    /**
     * Fills only the number, subject and dates; the organization and unit views keep whatever they
     * held before.
     */
    public void setCertificate(SipCertificate certificate, int position) {
    	// The label is 1-based: position 0 is formatted as 1.
    	String certificateId = getContext().getString(R.string.certificate_id, position+1);
        certificateIdView.setText(certificateId);
    	
        String subject = certificate.getSubject();
        commonNameView.setText(subject);
        // The begin and expiry values are converted through java.sql.Date.valueOf before
        // formatting.
        java.sql.Date beginDate = Date.valueOf(certificate.getBeginDate());
        emitDateView.setText(DateUtil.formatDefaultDate(beginDate));
        java.sql.Date expiryDate = Date.valueOf(certificate.getExpiryDate());
        expireDateView.setText(DateUtil.formatDefaultDate(expiryDate));
    }


	public void setCertificate(X509Certificate certificate, int position) {
    	String certificateId = getContext().getString(R.string.certificate_id, position+1);
        certificateIdView.setText(certificateId);
        
        // SslCertificate splits the X.509 subject into named parts, and the issued-to name
        // supplies CN, O and OU.
        SslCertificate sslCertificate = new SslCertificate(certificate);
        SslCertificate.DName issuedTo = sslCertificate.getIssuedTo();
        String cn = issuedTo.getCName();
        commonNameView.setText(cn);
        String o = issuedTo.getOName();
        organizationView.setText(o);
        String u = issuedTo.getUName();
        organizationUnitView.setText(u);
        // Validity comes straight from the certificate's notBefore and notAfter.
        java.util.Date notBefore = certificate.getNotBefore();
        emitDateView.setText(DateUtil.formatDefaultDate(notBefore));
        java.util.Date notAfter = certificate.getNotAfter();
        expireDateView.setText(DateUtil.formatDefaultDate(notAfter));
    }

    /**
     * Common Name
     */
    private TextView commonNameView;

    /**
     * Organization (O)
     */
    private TextView organizationView;

    /**
     * Organization Unit (OU)
     */
    private TextView organizationUnitView;

    /**
     * Emit Date
     */
    private TextView emitDateView;

    /**
     * Expire Date
     */
    private TextView expireDateView;

    /**
     * Certificate ID
     */
    private TextView certificateIdView;
}
