/*
 * Checks whether DER or PEM certificate bytes form a chain that validates against the Android CA
 * store, returning true on success and false on any exception thrown inside the try.
 */
package com.cyrero.squale.api.impl;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;

public class SqualeCertificate {

	public static boolean checkCertificate(byte[] data)
	{
		// data must not be null: its length is read before the try, so null throws instead of
		// returning false.
		Log.d("SqualeLibrary","checkCertificate len="+data.length);
		
		try
		{
	        KeyStore trusted = KeyStore.getInstance("AndroidCAStore");
	        // Loading AndroidCAStore with a null stream and password yields the device's installed
	        // CA certificates, which PKIXParameters below uses as trust anchors.
	        trusted.load(null, null);
	        
	        CertificateFactory cf = CertificateFactory.getInstance("X.509");
	        
	        // generate certificate path, prepare to verify the certificate trusted
	        InputStream stream = new ByteArrayInputStream(data);
	        // Several concatenated certificates are accepted here. Their order in the bytes
	        // becomes the path order, which PKIX expects to run from the end-entity certificate
	        // toward the CA.
	        Collection <? extends Certificate> certs = cf.generateCertificates(stream);
	        PKIXParameters param = new PKIXParameters(trusted);
	        // Revocation is not checked, so no CRL or OCSP lookup happens. Only signatures,
	        // validity dates and chaining to an anchor are tested.
	        param.setRevocationEnabled(false);	        
	        CertPath certPath = cf.generateCertPath( new ArrayList<Certificate> (certs));
	        
	        // Validate the certificate
	        CertPathValidator pathValidate = CertPathValidator.getInstance(CertPathValidator.getDefaultType());
	        CertPathValidatorResult result = pathValidate.validate(certPath, param);

	        // get trusted name & issuer name
	        TrustAnchor trustAnchor = ((PKIXCertPathValidatorResult)result).getTrustAnchor();
	        X509Certificate trustCert = trustAnchor.getTrustedCert();
	        Log.d("SqualeLibrary","checkCertificate  trustName="+trustAnchor.getCAName()+",issuerDN="+trustCert.getIssuerDN());
			
			// Reaching this line means validate did not throw.
			return true;
		}
		catch(Exception ex)  // CertPathValidatorException, NoSuchAlgorithmException, CertificateException
		{
			Log.e("SqualeLibrary","checkCertificate  failed ",ex);
			return false;
		}		
	}
}
